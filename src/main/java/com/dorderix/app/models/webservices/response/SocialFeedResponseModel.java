package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.api.timeline.SocialFeed;

/**
 * Carries one SocialFeed, passed straight to ApiResponse2.
 */
public class SocialFeedResponseModel extends ApiResponse2<SocialFeed> {

	public SocialFeedResponseModel(final SocialFeed socialFeed) {
		super(socialFeed);
	}
}
