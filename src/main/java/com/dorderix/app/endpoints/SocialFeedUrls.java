/*
 * Builds social feed URLs from the session base URL plus "socialFeed" and exposes the fixed key
 * names "lastId" and "top".
 */
package com.dorderix.app.endpoints;

import com.dorderix.app.session.SessionAccessor;

public class SocialFeedUrls {
    public static String getSocialFeedUrl() {
        return SessionAccessor.getBaseUrl() + "socialFeed";
    }
    
    public static String getLastIdKey() {
        return "lastId";
    }
    
    public static String getTopKey() {
        return "top";
    }

    /**
     * Inserts contentId as a path segment exactly as given, so "42" gives
     * ".../socialFeed/42/likes".
     */
    public static String getLikesUrl(String contentId) {
        return getSocialFeedUrl() + "/" + contentId + "/likes";
    }
}
