package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.Documentation;

/**
 * Binds ApiResponse to a single Documentation object, passed straight to the superclass.
 */
public class DocumentationResponseModel extends ApiResponse<Documentation> {

	public DocumentationResponseModel(final Documentation documentation) {
		super(documentation);
	}
}
