/*
 * The payload is a String, passed unchanged to the ApiResponse superclass constructor.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;

public class ResendEmailResponseModel extends ApiResponse<String> {

	public ResendEmailResponseModel(String response) {
		super(response);
	}
}
