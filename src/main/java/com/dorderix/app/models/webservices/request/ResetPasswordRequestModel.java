package com.dorderix.app.models.webservices.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the password reset: the email, the token the reset email gave and the new password.
 */
public class ResetPasswordRequestModel {

    @SerializedName("email")
    private String mEmail;

    @SerializedName("token")
    private String mToken;

    @SerializedName("password")
    private String mPassword;

    public ResetPasswordRequestModel(String email, String token, String password) {
        mEmail = email;
        mToken = token;
        mPassword = password;
    }
}
