/*
 * Returns the interactive map endpoint: the session base URL followed by "interactiveMap".
 */
package com.dorderix.app.endpoints;

import com.dorderix.app.session.SessionAccessor;

public class InteractiveMapUrls {

    public static String getInteractiveMapUrl() {
        return SessionAccessor.getBaseUrl() + "interactiveMap";
    }

}
