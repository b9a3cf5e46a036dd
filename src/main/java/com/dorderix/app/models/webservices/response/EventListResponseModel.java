package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.Event;

/**
 * Binds ApiResponse to an Event array, unlike EventResponseModel, which carries a single Event.
 */
public class EventListResponseModel extends ApiResponse<Event[]> {

	public EventListResponseModel(Event[] events) {
		super(events);
	}
}
