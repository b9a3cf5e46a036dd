/*
 * Returns the speakers endpoint: the session base URL plus "speakers".
 */
package com.dorderix.app.endpoints;

import com.dorderix.app.session.SessionAccessor;

public class SpeakerUrls {

    public static String getSpeakersUrl() {
        return SessionAccessor.getBaseUrl() + "speakers";
    }
}
