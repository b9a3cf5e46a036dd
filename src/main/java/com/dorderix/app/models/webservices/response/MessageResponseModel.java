package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.Message;

/**
 * Carries a single Message, passed straight to ApiResponse.
 */
public class MessageResponseModel extends ApiResponse<Message> {

	public MessageResponseModel(final Message message) {
		super(message);
	}
}
