package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.api.Documentation;

/**
 * Binds ApiResponse2 to a single Documentation object, passed straight to the superclass.
 */
public class DocumentationResponseModel extends ApiResponse2<Documentation> {

	public DocumentationResponseModel(final Documentation documentation) {
		super(documentation);
	}
}
