/*
 * Builds event endpoint URLs from the session base URL. The coded variant adds the code as a query
 * parameter.
 */
package com.dorderix.app.endpoints;

import android.net.Uri;

import com.dorderix.app.session.SessionAccessor;

public class EventUrls {
    public static String getUserEventsUrl() {
        return SessionAccessor.getBaseUrl() + "event/userEvents";
    }
    
    public static String getEventUrl() {
        return SessionAccessor.getBaseUrl() + "event";
    }
    
    /**
     * Builds on the userEvents path, not getEventUrl, so code "X1" gives base +
     * "event/userEvents?code=X1". Uri.Builder percent-encodes the value.
     */
    public static String getEventUrlWithCode(String code) {
        Uri.Builder builder = Uri.parse(getUserEventsUrl()).buildUpon();
        builder.appendQueryParameter("code", code);
        
        return builder.toString();
    }
}
