/*
 * Carries one ForumMessage, the same payload type ForumMessageListResponseModel holds in a List,
 * forwarded to ApiResponse.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.forums.ForumMessage;

public class ForumMessagePostResponseModel extends ApiResponse<ForumMessage> {

	public ForumMessagePostResponseModel(ForumMessage forumMessage) {
		super(forumMessage);
	}
}
