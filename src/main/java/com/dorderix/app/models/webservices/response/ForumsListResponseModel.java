package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.forums.Forum;

/**
 * The payload is a Forum array, passed straight to ApiResponse.
 */
public class ForumsListResponseModel extends ApiResponse<Forum[]> {

	public ForumsListResponseModel(Forum[] forums) {
		super(forums);
	}
}
