package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.api.Attendee;

/**
 * Binds ApiResponse2 to an Attendee array; the constructor forwards the array as given.
 */
public class AttendeeListResponseModel extends ApiResponse2<Attendee[]> {

	public AttendeeListResponseModel(final Attendee[] attendees) {
		super(attendees);
	}
}
