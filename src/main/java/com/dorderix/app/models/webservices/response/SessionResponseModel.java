package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.api.Session;

/**
 * Carries a single Session, passed straight to ApiResponse.
 */
public class SessionResponseModel extends ApiResponse<Session> {

	public SessionResponseModel(final Session session) {
		super(session);
	}
}
