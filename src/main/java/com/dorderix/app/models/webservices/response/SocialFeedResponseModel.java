/*
 * Counterpart of SocialFeedListResponseModel, which binds ApiResponse to a SocialFeed array
 * instead of one SocialFeed.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.timeline.SocialFeed;

/**
 * Carries one SocialFeed, passed straight to ApiResponse.
 */
public class SocialFeedResponseModel extends ApiResponse<SocialFeed> {

	public SocialFeedResponseModel(final SocialFeed socialFeed) {
		super(socialFeed);
	}
}
