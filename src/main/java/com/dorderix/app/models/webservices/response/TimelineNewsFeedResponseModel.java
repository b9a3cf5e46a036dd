package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.api.timeline.NewsFeed;

import java.util.List;

/**
 * The payload is a List of NewsFeed, even though the parameter name is singular.
 */
public class TimelineNewsFeedResponseModel extends ApiResponse2<List<NewsFeed>> {

	public TimelineNewsFeedResponseModel(final List<NewsFeed> newsFeed) {
		super(newsFeed);
	}
}
