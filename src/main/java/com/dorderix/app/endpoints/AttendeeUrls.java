/*
 * Builds attendee endpoint URLs by appending fixed paths to the session base URL, which is read
 * again on each call.
 */
package com.dorderix.app.endpoints;

import com.dorderix.app.session.SessionAccessor;

public class AttendeeUrls {
    public static String getAttendeesMeUrl() {
        return SessionAccessor.getBaseUrl() + "attendees/me";
    }

    /**
     * Alias that returns exactly the same URL as getAttendeesMeUrl.
     */
    public static String getAttendeeUrl() {
        return getAttendeesMeUrl();
    }

    public static String getEventAttendeesUrl() {
        return SessionAccessor.getBaseUrl() + "attendees/eventAttendees";
    }
}
