/*
 * Carries an array of MessageThread objects, forwarded as given to the ApiResponse superclass
 * constructor with no checks here.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.MessageThread;

public class MessageThreadListResponseModel extends ApiResponse<MessageThread[]> {

	public MessageThreadListResponseModel(final MessageThread[] messageThreads) {
		super(messageThreads);
	}
}
