package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.api.forums.ForumMessage;

/**
 * Carries the single ForumMessage, while ForumMessageListResponseModel carries a list.
 */
public class ForumMessagePostResponseModel extends ApiResponse2<ForumMessage> {

	public ForumMessagePostResponseModel(ForumMessage forumMessage) {
		super(forumMessage);
	}
}
