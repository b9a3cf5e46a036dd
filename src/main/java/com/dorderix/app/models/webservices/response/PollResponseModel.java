/*
 * Carries a single Poll, passed unchanged to the ApiResponse superclass constructor.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.Poll;

public class PollResponseModel extends ApiResponse<Poll> {

	public PollResponseModel(final Poll poll) {
		super(poll);
	}
}
