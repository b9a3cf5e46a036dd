package com.dorderix.app.api.service;

import android.net.Uri;
import android.util.Pair;

import com.android.volley.Response;
import com.android.volley.toolbox.GsonRequest;
import com.sylario.android.util.StringUtils;
import com.dorderix.app.endpoints.SocialFeedUrls;
import com.dorderix.app.network.ApiClient;
import com.dorderix.app.models.api.timeline.SocialFeed;
import com.dorderix.app.models.webservices.request.SocialFeedRequest;
import com.dorderix.app.models.webservices.response.SocialFeedListResponseModel;
import com.dorderix.app.models.webservices.response.SocialFeedResponseModel;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SocialFeedService {

    /**
     * Pages of 20 posts after lastId, which is left out when empty. Sends the stored auth
     * headers; any auth headers in the reply are merged into the stored auth.
     */
    public static void fetchFeeds(String lastId, Response.Listener<SocialFeedListResponseModel> listener, Response.ErrorListener errorListener) {
        Uri.Builder builder = Uri.parse(SocialFeedUrls.getSocialFeedUrl()).buildUpon();
        if (!StringUtils.isEmpty(lastId)) {
            builder.appendQueryParameter(SocialFeedUrls.getLastIdKey(), lastId);
        }
        builder.appendQueryParameter(SocialFeedUrls.getTopKey(), String.valueOf(20));

        ApiClient.get(builder.build().toString(), AuthService.currentAuthHeaders(), SocialFeedListResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }

    /**
     * Posts the feed as multipart, with one part per attachment (an empty list posts the JSON
     * part alone).
     */
    public static void postFeed(SocialFeedRequest feed, List<Pair<String, File>> attachments, Response.Listener<SocialFeedResponseModel> listener, Response.ErrorListener errorListener) {
        ApiClient.post(SocialFeedUrls.getSocialFeedUrl(), AuthService.currentAuthHeaders(), feed, attachments, SocialFeedResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }

    /**
     * Toggles the current user's like of the post; the reply is the post with its new like count.
     */
    public static void toggleLike(SocialFeed feed, Response.Listener<SocialFeedResponseModel> listener, Response.ErrorListener errorListener) {
        ApiClient.put(SocialFeedUrls.getLikesUrl(feed.getId()), AuthService.currentAuthHeaders(), feed, SocialFeedResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }
}
