/*
 * Returns the sponsors endpoint: the session base URL plus "sponsors".
 */
package com.dorderix.app.endpoints;

import com.dorderix.app.session.SessionAccessor;

public class SponsorUrls {
    public static String getSponsorsUrl() {
        return SessionAccessor.getBaseUrl() + "sponsors";
    }
}
