package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.forums.ForumMessage;

import java.util.List;

/**
 * The payload is a List of ForumMessage, passed straight to ApiResponse.
 */
public class ForumMessageListResponseModel extends ApiResponse<List<ForumMessage>> {

	public ForumMessageListResponseModel(List<ForumMessage> forumMessages) {
		super(forumMessages);
	}
}
