package com.dorderix.app.endpoints;

import com.dorderix.app.session.SessionAccessor;

public class AttendeeUrls {
    public static String getAttendeesMeUrl() {
        return SessionAccessor.getUserId() + "attendees/me";
    }

    public static String getAttendeeUrl() {
        return getAttendeesMeUrl();
    }

    public static String getEventAttendeesUrl() {
        return SessionAccessor.getUserId() + "attendees/eventAttendees";
    }
}
