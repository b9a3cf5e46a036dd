package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.api.forums.Forum;

/**
 * The payload is a Forum array, passed straight to ApiResponse2.
 */
public class ForumsListResponseModel extends ApiResponse2<Forum[]> {

	public ForumsListResponseModel(Forum[] forums) {
		super(forums);
	}
}
