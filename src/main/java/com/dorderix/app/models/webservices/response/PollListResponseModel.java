/*
 * Carries an array of Poll objects, passed unchanged to the ApiResponse superclass constructor.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.Poll;

public class PollListResponseModel extends ApiResponse<Poll[]> {

	public PollListResponseModel(final Poll[] polls) {
		super(polls);
	}
}
