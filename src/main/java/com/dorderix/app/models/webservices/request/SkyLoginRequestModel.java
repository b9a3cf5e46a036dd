package com.dorderix.app.models.webservices.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the login to an event that only checks the email: the email with the event's id and code.
 */
public class SkyLoginRequestModel {

    @SerializedName("email")
    private String mEmail;

    @SerializedName("eventId")
    private String mEventId;

    @SerializedName("eventCode")
    private String mEventCode;

    public SkyLoginRequestModel(String email, String eventId, String eventCode) {
        mEmail = email;
        mEventId = eventId;
        mEventCode = eventCode;
    }
}
