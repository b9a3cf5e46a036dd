/*
 * Holds process-wide on/off flags in static fields, read and written through static accessors with
 * no persistence.
 */
package com.dorderix.app.config;

/**
 * Features that can be switched off at run time; all are on until switched off.
 */
public class FeatureToggles {

    /**
     * Each flag starts at true on every process start, and only a setter call here changes it.
     */
    private static boolean switchEventEnabled = true;
    private static boolean bookmarksEnabled = true;
    private static boolean attendeesEnabled = true;
    private static boolean notificationsEnabled = true;

    public static void setSwitchEventEnabled(boolean enabled) {
        switchEventEnabled = enabled;
    }

    public static boolean isBookmarksEnabled() {
        return bookmarksEnabled;
    }

    public static void setBookmarksEnabled(boolean enabled) {
        bookmarksEnabled = enabled;
    }

    public static boolean isAttendeesEnabled() {
        return attendeesEnabled;
    }

    public static void setAttendeesEnabled(boolean enabled) {
        attendeesEnabled = enabled;
    }

    public static boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }
}
