package com.dorderix.app.models.webservices.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the request to send the activation email again.
 */
public class ResendEmailRequestModel {

    @SerializedName("email")
    private String mEmail;

    public ResendEmailRequestModel(String email) {
        mEmail = email;
    }
}
