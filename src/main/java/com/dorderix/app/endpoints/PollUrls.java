/*
 * Builds poll and vote URLs from base + "polls/". Each V2 variant is the same path with the query
 * parameter v=2.0 added.
 */
package com.dorderix.app.endpoints;

import android.net.Uri;

import com.dorderix.app.session.SessionAccessor;

public class PollUrls {
    public static String getPollsUrl() {
        return SessionAccessor.getBaseUrl() + "polls/";
    }
    
    public static String getPollsUrlV2() {
        Uri.Builder builder = Uri.parse(getPollsUrl()).buildUpon();
        builder.appendQueryParameter("v", "2.0");
        
        return builder.toString();
    }
    
    public static String getVoteUrl() {
        return getPollsUrl() + "vote";
    }
    
    /**
     * Appends "vote" to the polls path before adding the query, giving base + "polls/vote?v=2.0".
     */
    public static String getVoteUrlV2() {
        Uri.Builder builder = Uri.parse(getVoteUrl()).buildUpon();
        builder.appendQueryParameter("v", "2.0");
        
        return builder.toString();
    }
    
}
