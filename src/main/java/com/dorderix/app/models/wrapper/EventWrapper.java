package com.dorderix.app.models.wrapper;

import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Event;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * An event with the signed-in user's attendee of it, and the time this pair was received or put
 * together.
 */
public class EventWrapper {

    @SerializedName("event")
    private Event mEvent;

    @SerializedName("attendee")
    private Attendee mAttendee;

    private transient Calendar mLastUpdate = Calendar.getInstance();

    public EventWrapper() {
    }

    public EventWrapper(Event event, Attendee attendee) {
        mEvent = event;
        mAttendee = attendee;
    }

    public Event getEvent() {
        return mEvent;
    }

    public Attendee getAttendee() {
        return mAttendee;
    }

    public Calendar getLastUpdate() {
        return mLastUpdate;
    }
}
