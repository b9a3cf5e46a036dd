/*
 * Supplies the newsfeed and timeline endpoint URLs from the session base URL, plus the fixed key
 * names "lastId", "top", "before" and "count". The keys are plain constants; nothing here attaches
 * them to a URL.
 */
package com.dorderix.app.endpoints;

import com.dorderix.app.session.SessionAccessor;

public class NewsfeedUrls {
    public static String getNewsfeedUrl() {
        return SessionAccessor.getBaseUrl() + "newsfeed";
    }
    
    public static String getTimelineUrl() {
        return SessionAccessor.getBaseUrl() + "timeline";
    }
    
    public static String getLastIdKey() {
        return "lastId";
    }
    
    public static String getTopKey() {
        return "top";
    }
    
    public static String getBeforeKey() {
        return "before";
    }
    
    public static String getCountKey() {
        return "count";
    }
}
