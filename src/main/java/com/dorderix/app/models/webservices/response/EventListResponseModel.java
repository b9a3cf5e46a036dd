package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.api.Event;

/**
 * Binds ApiResponse2 to an Event array, unlike EventResponseModel, which carries a single Event.
 */
public class EventListResponseModel extends ApiResponse2<Event[]> {

	public EventListResponseModel(Event[] events) {
		super(events);
	}
}
