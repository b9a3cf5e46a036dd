/*
 * Returns the filebox endpoint: the session base URL followed by "filebox".
 */
package com.dorderix.app.endpoints;

import com.dorderix.app.session.SessionAccessor;

public class FileboxUrls {
    public static String getFileboxUrl() {
        return SessionAccessor.getBaseUrl() + "filebox";
    }
}
