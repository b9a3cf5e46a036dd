package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;

/**
 * The payload is a single String, passed straight to ApiResponse2.
 */
public class StringResponseModel extends ApiResponse2<String> {

	public StringResponseModel(String response) {
		super(response);
	}
}
