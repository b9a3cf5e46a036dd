/*
 * Carries one MessageWrapper, which pairs a Message with an Attendee, passed unchanged to the
 * ApiResponse superclass constructor.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.wrapper.MessageWrapper;

public class MessageWrapperResponseModel extends ApiResponse<MessageWrapper> {

	public MessageWrapperResponseModel(final MessageWrapper messageWrapper) {
		super(messageWrapper);
	}
}
