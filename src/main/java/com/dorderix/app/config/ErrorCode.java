package com.dorderix.app.config;

/**
 * Status codes of the server that have a message of their own in Error.
 */
public enum ErrorCode {

    MISSING_PARAMETER(400),
    APP_TOKEN_VERSION_NOT_ACCEPTABLE(406),
    INVALID_LOGIN(413),
    SPEAKER_NOT_FOUND(414),
    POLL_NOT_VOTABLE(415),
    ATTENDEE_ALREADY_REGISTERED(423),
    ATTENDEE_NOT_FOUND(424),
    POLL_ALREADY_VOTED(425),
    ATTENDEE_NOT_REGISTERED(432),
    QA_NOT_SUPPORTED(433),
    SESSION_NOT_FOUND(434),
    POLL_QUESTION_NOT_FOUND(444),
    POLL_NOT_FOUND(454),
    OLD_RECOVER_PASSWORD_TOKEN(455),
    POLL_ANSWER_NOT_FOUND(464);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    /**
     * The constant of the code, or null for a code not listed here.
     */
    public static ErrorCode fromCode(int code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return null;
    }
}
