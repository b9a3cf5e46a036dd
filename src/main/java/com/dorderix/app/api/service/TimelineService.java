package com.dorderix.app.api.service;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.GsonRequest;
import com.sylario.android.util.StringUtils;
import com.dorderix.app.endpoints.NewsfeedUrls;
import com.dorderix.app.network.ApiClient;
import com.dorderix.app.models.api._deserializer.TimelineItemDeserializer;
import com.dorderix.app.models.api.timeline.TimelineFeedItem;
import com.dorderix.app.models.webservices.response.TimelineFeedResponseModel;
import com.dorderix.app.models.webservices.response.TimelineNewsFeedResponseModel;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class TimelineService {

    /**
     * Pages of 20 news posts after lastId, which is left out when empty. Sends the stored auth
     * headers; any auth headers in the reply are merged into the stored auth.
     */
    public static void fetchNewsFeed(String lastId, Response.Listener<TimelineNewsFeedResponseModel> listener, Response.ErrorListener errorListener) {
        Uri.Builder builder = Uri.parse(NewsfeedUrls.getNewsfeedUrl()).buildUpon();
        if (!StringUtils.isEmpty(lastId)) {
            builder.appendQueryParameter(NewsfeedUrls.getLastIdKey(), lastId);
        }
        builder.appendQueryParameter(NewsfeedUrls.getTopKey(), String.valueOf(20));

        ApiClient.get(builder.build().toString(), AuthService.currentAuthHeaders(), TimelineNewsFeedResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }

    /**
     * Pages of 20 timeline items dated before the given date, which is left out when empty. The
     * items need their own deserializer, so this request uses a Gson built for it.
     */
    public static void fetchTimeline(String before, Response.Listener<TimelineFeedResponseModel> listener, Response.ErrorListener errorListener) {
        Uri.Builder builder = Uri.parse(NewsfeedUrls.getTimelineUrl()).buildUpon();
        if (!StringUtils.isEmpty(before)) {
            builder.appendQueryParameter(NewsfeedUrls.getBeforeKey(), before);
        }
        builder.appendQueryParameter(NewsfeedUrls.getCountKey(), String.valueOf(20));

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(TimelineFeedItem.class, new TimelineItemDeserializer());

        ApiClient.get(builder.build().toString(), AuthService.currentAuthHeaders(), TimelineFeedResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        }, gsonBuilder.create());
    }
}
