package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.api.Poll;

/**
 * The payload is a Poll array; PollResponseModel is the single-poll form.
 */
public class PollListResponseModel extends ApiResponse2<Poll[]> {

	public PollListResponseModel(final Poll[] polls) {
		super(polls);
	}
}
