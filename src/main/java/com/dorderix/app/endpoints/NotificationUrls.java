/*
 * Returns the session base URL plus "notifications/". AuthUrls extends this for device-token
 * registration.
 */
package com.dorderix.app.endpoints;

import com.dorderix.app.session.SessionAccessor;

public class NotificationUrls {
    public static String getNotificationsUrl() {
        return SessionAccessor.getBaseUrl() + "notifications/";
    }
}
