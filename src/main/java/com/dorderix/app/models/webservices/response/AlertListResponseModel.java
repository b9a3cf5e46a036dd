package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.api.Alert;

/**
 * Binds ApiResponse2 to an Alert array; the constructor hands the array straight to the
 * superclass.
 */
public class AlertListResponseModel extends ApiResponse2<Alert[]> {

	public AlertListResponseModel(final Alert[] alerts) {
		super(alerts);
	}
}
