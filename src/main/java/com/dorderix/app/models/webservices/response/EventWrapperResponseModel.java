package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.wrapper.EventWrapper;

/**
 * The payload is an EventWrapper, not a bare Event, and is handed straight to ApiResponse2.
 */
public class EventWrapperResponseModel extends ApiResponse2<EventWrapper> {

	public EventWrapperResponseModel(final EventWrapper eventWrapper) {
		super(eventWrapper);
	}
}
