package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ApiResponse2;
import com.dorderix.app.models.api.Session;

/**
 * Carries a single Session, passed straight to ApiResponse2.
 */
public class SessionResponseModel extends ApiResponse2<Session> {

	public SessionResponseModel(final Session session) {
		super(session);
	}
}
