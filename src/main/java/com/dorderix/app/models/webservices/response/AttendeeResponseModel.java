package com.dorderix.app.models.webservices.response;

import com.dorderix.app.api.request.ErrorEnvelope;
import com.dorderix.app.models.api.Attendee;

/**
 * Extends ErrorEnvelope, not ApiResponse, and declares no constructor, so only the default one
 * exists.
 */
public class AttendeeResponseModel extends ErrorEnvelope<Attendee> {
}
