/*
 * The payload is a single MessageListWrapper rather than an array, passed unchanged to the
 * ApiResponse superclass constructor.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.wrapper.MessageListWrapper;

public class MessageListResponseModel extends ApiResponse<MessageListWrapper> {

	public MessageListResponseModel(final MessageListWrapper messageListWrapper) {
		super(messageListWrapper);
	}
}
