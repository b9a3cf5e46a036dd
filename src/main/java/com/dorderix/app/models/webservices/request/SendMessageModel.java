package com.dorderix.app.models.webservices.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a private message from the sender to the receiver.
 */
public class SendMessageModel {

    @SerializedName("message")
    private String mMessage;

    @SerializedName("subject")
    private String mSubject;

    @SerializedName("senderId")
    private String mSenderId;

    @SerializedName("receiverId")
    private String mReceiverId;

    public SendMessageModel(String message, String subject, String senderId, String receiverId) {
        mMessage = message;
        mSubject = subject;
        mSenderId = senderId;
        mReceiverId = receiverId;
    }
}
