/*
 * Holds the signed-in attendee in one lazily created shared instance. While no attendee has been
 * set, it falls back to the user in the stored login model.
 */
package com.dorderix.app.managers.brand;

import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.models.api.Attendee;

public class AttendeeManager {

    private Attendee attendee;

    private static class AttendeeManagerHolder {
        static final AttendeeManager INSTANCE = new AttendeeManager();
    }

    public static AttendeeManager getInstance() {
        return AttendeeManagerHolder.INSTANCE;
    }

    public boolean isProfileComplete() {
        // Complete only when an attendee is set and both its name and its headline hold non-blank
        // text after trimming.
        return !(attendee == null || attendee.getName().trim().isEmpty() || attendee.getHeadline().trim().isEmpty());
    }

    public Attendee getAttendee() {
        if (attendee == null && AppPreferences.getInstance().getLoginModel() != null) {
            return AppPreferences.getInstance().getLoginModel().getUser();
        }
        return attendee;
    }

    public void setAttendee(Attendee attendee) {
        this.attendee = attendee;
    }
}
