package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.api.forums.ForumMessage;

import java.util.List;

/**
 * The payload is a List of ForumMessage, passed straight to ApiResponse2.
 */
public class ForumMessageListResponseModel extends ApiResponse2<List<ForumMessage>> {

	public ForumMessageListResponseModel(List<ForumMessage> forumMessages) {
		super(forumMessages);
	}
}
