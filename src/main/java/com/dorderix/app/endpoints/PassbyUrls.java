/*
 * Returns the passby endpoint: the session base URL plus "passby/".
 */
package com.dorderix.app.endpoints;

import com.dorderix.app.session.SessionAccessor;

public class PassbyUrls {
    public static String getPassbyUrl() {
        return SessionAccessor.getBaseUrl() + "passby/";
    }
    
}
