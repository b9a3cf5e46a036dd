package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;

/**
 * The payload is a single String, passed straight to ApiResponse.
 */
public class StringResponseModel extends ApiResponse<String> {

	public StringResponseModel(String response) {
		super(response);
	}
}
