/*
 * Holds one chat message that Gson fills from JSON through the SerializedName keys, and is passed
 * between Android components as a Parcelable. Each string field is read through the base class's
 * getStringProperty. Only the read and expanded flags can be changed after construction. Equality
 * rests on the message id alone. Writing and reading the parcel must keep the same field order,
 * after the base class's own data.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

public class Message extends BaseParcelableDataModel {

    @SerializedName("message")
    private String mMessage;

    @SerializedName("messageDate")
    private String mMessageDate;

    @SerializedName("senderId")
    private String mSenderId;

    @SerializedName("receiverId")
    private String mReceiverId;

    @SerializedName("isRead")
    private boolean mIsRead;

    /**
     * The local constructor sets this to false. It changes only through setExpandedState and
     * survives a parcel round trip.
     */
    @SerializedName("isExpanded")
    private boolean mIsExpanded;

    @SerializedName("messageId")
    private String mMessageId;

    public String getMessage() {
        return getStringProperty(mMessage);
    }

    public String getMessageDate() {
        return getStringProperty(mMessageDate);
    }

    public String getSenderId() {
        return getStringProperty(mSenderId);
    }

    public String getReceiverId() {
        return getStringProperty(mReceiverId);
    }

    public boolean isRead() {
        return mIsRead;
    }

    /**
     * Returns the value just assigned, so a call yields its own argument rather than the old
     * state.
     */
    public boolean setIsRead(boolean isRead) {
        return mIsRead = isRead;
    }

    public String getMessageId() {
        return getStringProperty(mMessageId);
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    public void setExpandedState(boolean state) {
        mIsExpanded = state;
    }

    /**
     * The message id and read flag keep their defaults, null and false, so a message built here
     * has no id until one comes from JSON or a parcel.
     */
    public Message(String message, String messageDate, String senderId, String receiverId){
        mMessage = message;
        mMessageDate = messageDate;
        mSenderId = senderId;
        mReceiverId = receiverId;
        mIsExpanded = false;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof Message)) {
            return false;
        } else {
            Message message = (Message) obj;
            // Two messages match only when their ids are equal or both ids are null. Every other
            // field is ignored, so two locally built messages with different text compare equal.
            if (mMessageId != null) {
                return mMessageId.equals(message.mMessageId);
            }
            return message.mMessageId == null;
        }
    }

    public int hashCode() {
        // Uses the id alone, with 0 for a null id, which keeps it consistent with equals.
        int result = mMessageId != null ? mMessageId.hashCode() : 0;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mMessage);
        dest.writeString(this.mMessageDate);
        dest.writeString(this.mSenderId);
        dest.writeString(this.mReceiverId);
        dest.writeByte(mIsRead ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsExpanded ? (byte) 1 : (byte) 0);
        dest.writeString(this.mMessageId);
    }

    protected Message(Parcel in) {
        super(in);
        this.mMessage = in.readString();
        this.mMessageDate = in.readString();
        this.mSenderId = in.readString();
        this.mReceiverId = in.readString();
        this.mIsRead = in.readByte() != 0;
        this.mIsExpanded = in.readByte() != 0;
        this.mMessageId = in.readString();
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
