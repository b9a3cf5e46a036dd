package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;

/**
 * A Void can only hold null, so the payload is always null.
 */
public class VoidResponseModel extends ApiResponse2<Void> {

	public VoidResponseModel(final Void response) {
		super(response);
	}
}
