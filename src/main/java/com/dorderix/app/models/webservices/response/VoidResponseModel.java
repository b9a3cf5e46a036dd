/*
 * Binds ApiResponse to Void, whose only possible value is null.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;

public class VoidResponseModel extends ApiResponse<Void> {

	public VoidResponseModel(final Void response) {
		super(response);
	}
}
