package com.dorderix.app.models.webservices.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the request for a password reset email.
 */
public class RecoverPasswordRequestModel {

    @SerializedName("email")
    private String mEmail;

    public RecoverPasswordRequestModel(String email) {
        mEmail = email;
    }
}
