/*
 * Carries an array of InteractiveMap objects, passed as given to the ApiResponse superclass
 * constructor without checks here.
 */
package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.interactiveMaps.InteractiveMap;

public class InteractiveMapsResponseModel extends ApiResponse<InteractiveMap[]> {

	public InteractiveMapsResponseModel(final InteractiveMap[] interactiveMap) {
		super(interactiveMap);
	}
}
