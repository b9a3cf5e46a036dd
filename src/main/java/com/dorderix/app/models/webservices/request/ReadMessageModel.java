/*
 * Gson turns this into {"messageId": ...}; the field has no getter, so only Gson reads it.
 */
package com.dorderix.app.models.webservices.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body marking a message as read.
 */
public class ReadMessageModel {

    @SerializedName("messageId")
    private String mMessageId;

    public ReadMessageModel(String messageId) {
        mMessageId = messageId;
    }
}
