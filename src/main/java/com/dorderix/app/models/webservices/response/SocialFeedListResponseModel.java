/*
 * Carries an array of SocialFeed objects, the array form of SocialFeedResponseModel, passed
 * unchanged to ApiResponse.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.timeline.SocialFeed;

public class SocialFeedListResponseModel extends ApiResponse<SocialFeed[]> {

	public SocialFeedListResponseModel(final SocialFeed[] socialFeeds) {
		super(socialFeeds);
	}
}
