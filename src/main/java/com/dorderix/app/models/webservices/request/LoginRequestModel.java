/*
 * Gson sends this as a body with email and password keys; the values are stored as given, with no
 * checks.
 */
package com.dorderix.app.models.webservices.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the email and password login.
 */
public class LoginRequestModel {

    @SerializedName("email")
    private String mEmail;

    @SerializedName("password")
    private String mPassword;

    public LoginRequestModel(String email, String password) {
        mEmail = email;
        mPassword = password;
    }
}
