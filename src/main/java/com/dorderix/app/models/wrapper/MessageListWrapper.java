package com.dorderix.app.models.wrapper;

import com.dorderix.app.models._base.BaseDataModel;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Message;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of a message thread, oldest first, with the attendee on the other side.
 */
public class MessageListWrapper extends BaseDataModel {

    @SerializedName("attendee")
    private Attendee mAttendee;

    @SerializedName("messages")
    private List<Message> mMessages;

    public Attendee getAttendee() {
        return mAttendee;
    }

    public List<Message> getMessages() {
        return getCollectionProperty(mMessages);
    }
}
