/*
 * Carries a single Event, handed unchanged to the ApiResponse constructor; EventListResponseModel
 * carries arrays.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.Event;

public class EventResponseModel extends ApiResponse<Event> {

	public EventResponseModel(final Event event) {
		super(event);
	}
}
