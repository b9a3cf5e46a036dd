package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;

/**
 * The payload is a boxed Boolean, so it can be null as well as true or false.
 */
public class BooleanResponseModel extends ApiResponse2<Boolean> {

	public BooleanResponseModel(Boolean response) {
		super(response);
	}
}
