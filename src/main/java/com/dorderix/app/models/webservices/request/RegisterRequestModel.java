/*
 * Same shape as the login body, with email and password keys filled as given, but sent for
 * sign-up.
 */
package com.dorderix.app.models.webservices.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the sign-up.
 */
public class RegisterRequestModel {

    @SerializedName("email")
    private String mEmail;

    @SerializedName("password")
    private String mPassword;

    public RegisterRequestModel(String email, String password) {
        mEmail = email;
        mPassword = password;
    }
}
