package com.dorderix.app.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Extra data of a server error: the store address of a newer app, when the app must be updated.
 */
public class ErrorData implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("androidAppUrl") private String mAndroidAppUrl;

    /**
     * "" when the server gave no address.
     */
    public String getAndroidAppUrl() {
        return mAndroidAppUrl == null ? "" : mAndroidAppUrl;
    }
}
