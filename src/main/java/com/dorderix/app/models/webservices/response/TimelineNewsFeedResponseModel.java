/*
 * Carries a List of NewsFeed objects, forwarded as given to the ApiResponse superclass constructor
 * with no checks here.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.timeline.NewsFeed;

import java.util.List;

public class TimelineNewsFeedResponseModel extends ApiResponse<List<NewsFeed>> {

	public TimelineNewsFeedResponseModel(final List<NewsFeed> newsFeed) {
		super(newsFeed);
	}
}
