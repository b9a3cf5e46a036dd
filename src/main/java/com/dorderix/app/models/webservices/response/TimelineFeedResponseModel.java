package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.api.timeline.TimelineFeed;

/**
 * Carries one TimelineFeed, passed straight to ApiResponse2.
 */
public class TimelineFeedResponseModel extends ApiResponse2<TimelineFeed> {

	public TimelineFeedResponseModel(final TimelineFeed timelineFeed) {
		super(timelineFeed);
	}
}
