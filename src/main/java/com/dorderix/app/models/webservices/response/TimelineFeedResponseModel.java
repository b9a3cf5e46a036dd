/*
 * Binds ApiResponse to a single TimelineFeed; TimelineNewsFeedResponseModel in the same package
 * carries a List of NewsFeed instead.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.timeline.TimelineFeed;

/**
 * Carries one TimelineFeed, passed straight to ApiResponse.
 */
public class TimelineFeedResponseModel extends ApiResponse<TimelineFeed> {

	public TimelineFeedResponseModel(final TimelineFeed timelineFeed) {
		super(timelineFeed);
	}
}
