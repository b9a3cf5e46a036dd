package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.Attendee;

/**
 * Binds ApiResponse to an Attendee array; the constructor forwards the array as given.
 */
public class AttendeeListResponseModel extends ApiResponse<Attendee[]> {

	public AttendeeListResponseModel(final Attendee[] attendees) {
		super(attendees);
	}
}
