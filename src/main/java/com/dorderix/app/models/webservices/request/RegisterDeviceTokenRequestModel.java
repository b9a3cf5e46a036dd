package com.dorderix.app.models.webservices.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body naming this device to the push service: the OS ("android"), the push token and the device id.
 */
public class RegisterDeviceTokenRequestModel {

    @SerializedName("osType")
    private String mOsType;

    @SerializedName("deviceToken")
    private String mDeviceToken;

    @SerializedName("osToken")
    private String mOsToken;

    public RegisterDeviceTokenRequestModel(String osType, String deviceToken, String osToken) {
        mOsType = osType;
        mDeviceToken = deviceToken;
        mOsToken = osToken;
    }
}
