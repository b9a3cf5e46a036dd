// Part of the stand-in for the app's REST server (tests and local runs only); see StubServer.java.
package com.dorderix.stub.server;

import java.util.Map;

/**
 * An answer other than success. Application errors travel as HTTP 200 with the code in the
 * envelope's statusCode; a few (401, 404, 405) are real HTTP statuses.
 */
final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    final int code;
    final int httpStatus;

    private ApiError(int code, int httpStatus) {
        super(name(code));
        this.code = code;
        this.httpStatus = httpStatus;
    }

    /** An application error: HTTP 200, statusCode = code. */
    static ApiError app(int code) {
        return new ApiError(code, 200);
    }

    /** A transport-level error: HTTP status = code, and the same code in the envelope. */
    static ApiError http(int status) {
        return new ApiError(status, status);
    }

    /** The errorMessage sent with each code (the app matches some of these names). */
    private static final Map<Integer, String> NAMES = Map.ofEntries(
            Map.entry(400, "BAD_REQUEST"), Map.entry(401, "UNAUTHORIZED"), Map.entry(404, "NOT_FOUND"),
            Map.entry(405, "METHOD_NOT_ALLOWED"), Map.entry(413, "INVALID_LOGIN"),
            Map.entry(414, "SPEAKER_NOT_FOUND"), Map.entry(415, "POLL_EXPIRED"),
            Map.entry(423, "ATTENDEE_ALREADY_REGISTERED"), Map.entry(424, "ATTENDEE_NOT_FOUND"),
            Map.entry(425, "POLL_ALREADY_VOTED"), Map.entry(432, "NOT_REGISTERED"),
            Map.entry(433, "QUESTIONS_NOT_SUPPORTED"), Map.entry(434, "SESSION_NOT_FOUND"),
            Map.entry(444, "POLL_QUESTION_NOT_FOUND"), Map.entry(454, "POLL_NOT_FOUND"),
            Map.entry(455, "OLD_RESET_TOKEN"), Map.entry(456, "INVALID_EMAIL"),
            Map.entry(457, "NOT_ALLOWED_TO_SEE_ATTENDEES"), Map.entry(458, "NOT_IN_EVENT"),
            Map.entry(459, "ATTENDEE_NOT_ACTIVATED"), Map.entry(460, "ACTIVATION_EMAIL_RESENT"),
            Map.entry(464, "POLL_ANSWER_NOT_FOUND"), Map.entry(466, "ATTENDEE_NOT_ALLOWED"),
            Map.entry(475, "BEACON_REMOVED"), Map.entry(476, "BEACON_ACTION_REMOVED"),
            Map.entry(480, "NOT_IN_GUEST_LIST"), Map.entry(481, "EVENT_NOT_FOUND"),
            Map.entry(485, "FORUM_ACCESS_DENIED"), Map.entry(486, "FORUM_NOT_FOUND"));

    static String name(int code) {
        return NAMES.getOrDefault(code, "ERROR_" + code);
    }
}
