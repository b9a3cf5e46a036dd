/*
 * Builds forum endpoint URLs under the session base URL plus "forum" and exposes the fixed key
 * names "lastId" and "top". The messages URL takes optional filters as query parameters.
 */
package com.dorderix.app.endpoints;

import android.net.Uri;

import com.sylario.android.util.StringUtils;
import com.dorderix.app.session.SessionAccessor;

public class ForumUrls {
    public static String getLastIdKey() {
        return "lastId";
    }
    
    public static String getTopKey() {
        return "top";
    }
    
    private static String getForumBaseUrl() {
        return SessionAccessor.getBaseUrl() + "forum";
    }
    
    public static String getAllForumsUrl() {
        return getForumBaseUrl() + "/allForums";
    }

    public static String getAddRequesteeUrl() {
        return getForumBaseUrl() + "/addRequestee";
    }
    
    /**
     * Each filter is optional. A forumId or messageIdToStart that StringUtils.isEmpty reports as
     * empty is left out, and so is a take of -1. For example, forumId "7", an empty start id and
     * take 20 give base + "forum/messages?forumId=7&take=20".
     */
    public static String getMessagesUrl(String forumId, String messageIdToStart, int take) {
        Uri.Builder builder = Uri.parse(getForumBaseUrl() + "/messages").buildUpon();
        
        if(!StringUtils.isEmpty(forumId)) {
            builder.appendQueryParameter("forumId", forumId);
        }
        
        if(!StringUtils.isEmpty(messageIdToStart)) {
            builder.appendQueryParameter("messageIdToStart", messageIdToStart);
        }
        
        if(take != -1) {
            builder.appendQueryParameter("take", String.valueOf(take));
        }
        
        return builder.toString();
    }
    
    public static String getSendForumMessageUrl() {
        return getForumBaseUrl() + "/sendMessage";
    }
}
