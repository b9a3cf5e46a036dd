/*
 * Wraps a Boolean payload, handed unchanged to the ApiResponse superclass constructor.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;

public class BooleanResponseModel extends ApiResponse<Boolean> {

	public BooleanResponseModel(Boolean response) {
		super(response);
	}
}
