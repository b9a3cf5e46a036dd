package com.dorderix.app.models.enums;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This enum indicates what kind of method this device used to log the user in.
 */
public enum LoginType implements Serializable {

    /**
     * Gson reads and writes these lowercase strings instead of the constant names.
     */
    @SerializedName("email")
    EMAIL,
    @SerializedName("linkedin")
    LINKEDIN,
    @SerializedName("none")
    NONE
}
