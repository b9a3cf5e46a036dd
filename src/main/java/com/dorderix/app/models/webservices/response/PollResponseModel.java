package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.api.Poll;

/**
 * Carries one Poll; PollListResponseModel is the array form.
 */
public class PollResponseModel extends ApiResponse2<Poll> {

	public PollResponseModel(final Poll poll) {
		super(poll);
	}
}
