package com.dorderix.app.models.webservices.response.beacons;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.beacons.PassBy;

/**
 * Carries one PassBy, passed straight to ApiResponse.
 */
public class PassByResponseModel extends ApiResponse<PassBy> {

	public PassByResponseModel(final PassBy passBy) {
		super(passBy);
	}
}
