package com.dorderix.app.models.webservices.response.beacons;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.api.beacons.PassBy;

/**
 * Carries one PassBy, passed straight to ApiResponse2.
 */
public class PassByResponseModel extends ApiResponse2<PassBy> {

	public PassByResponseModel(final PassBy passBy) {
		super(passBy);
	}
}
