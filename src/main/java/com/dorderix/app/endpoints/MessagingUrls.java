/*
 * Builds messaging endpoint URLs under the session base URL plus "messaging/". It also provides a
 * query builder for fetching one thread's messages page by page.
 */
package com.dorderix.app.endpoints;

import android.net.Uri;

import com.sylario.android.util.StringUtils;
import com.dorderix.app.session.SessionAccessor;

public class MessagingUrls {
    /**
     * Starts from getThreadMessagesUrl and appends only the filters given. A threadId or
     * messageIdToStart that StringUtils.isEmpty reports as empty is dropped, and so is a take of
     * exactly -1. Any other negative take is still sent. For example, threadId "a1", start "m9"
     * and take 10 give ".../messaging/threadMessages?threadId=a1&messageIdToStart=m9&take=10".
     */
    public static String getThreadMessagesQueryUrl(
            String threadId, String messageIdToStart, int take) {
    
        Uri.Builder builder = Uri.parse(getThreadMessagesUrl()).buildUpon();
    
        if(!StringUtils.isEmpty(threadId)) {
            builder.appendQueryParameter("threadId", threadId);
        }
    
        if(!StringUtils.isEmpty(messageIdToStart)) {
            builder.appendQueryParameter("messageIdToStart", messageIdToStart);
        }
    
        if(take != -1) {
            builder.appendQueryParameter("take", String.valueOf(take));
        }
    
        return builder.toString();
    }
    
    public static String getThreadsUrl() {
        return SessionAccessor.getBaseUrl() + "messaging/threads";
    }
    
    public static String getThreadMessagesUrl() {
        return SessionAccessor.getBaseUrl() + "messaging/threadMessages";
    }
    
    public static String getSendMessageUrl() {
        return SessionAccessor.getBaseUrl() + "messaging/sendMessage";
    }
    
    public static String getReadMessageUrl() {
        return SessionAccessor.getBaseUrl() + "messaging/readMessage";
    }
}
