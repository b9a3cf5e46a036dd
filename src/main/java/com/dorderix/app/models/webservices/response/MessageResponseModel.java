package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.api.Message;

/**
 * Carries a single Message, passed straight to ApiResponse2.
 */
public class MessageResponseModel extends ApiResponse2<Message> {

	public MessageResponseModel(final Message message) {
		super(message);
	}
}
