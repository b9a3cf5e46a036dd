package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.Alert;

/**
 * Binds ApiResponse to an Alert array; the constructor hands the array straight to the
 * superclass.
 */
public class AlertListResponseModel extends ApiResponse<Alert[]> {

	public AlertListResponseModel(final Alert[] alerts) {
		super(alerts);
	}
}
