package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.wrapper.EventWrapper;

/**
 * The payload is an EventWrapper, not a bare Event, and is handed straight to ApiResponse.
 */
public class EventWrapperResponseModel extends ApiResponse<EventWrapper> {

	public EventWrapperResponseModel(final EventWrapper eventWrapper) {
		super(eventWrapper);
	}
}
