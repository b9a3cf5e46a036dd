/*
 * Reads and writes forums and their messages with the stored auth headers. The forum list and
 * message list requests merge auth from the reply through saveAuthFromHeaders. Only the forum list
 * decodes through its own Gson, built on each call with a ForumType deserializer. The access
 * request and the message post pass null as the header listener, so nothing from their replies is
 * saved.
 */
package com.dorderix.app.api.service;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.GsonRequest;
import com.sylario.android.util.StringUtils;
import com.dorderix.app.endpoints.ForumUrls;
import com.dorderix.app.network.ApiClient;
import com.dorderix.app.models.api._deserializer.ForumTypesDeserializer;
import com.dorderix.app.models.api.forums.ForumType;
import com.dorderix.app.models.webservices.request.ForumAccessRequestModel;
import com.dorderix.app.models.webservices.request.ForumMessagePostRequestModel;
import com.dorderix.app.models.webservices.response.ForumMessageListResponseModel;
import com.dorderix.app.models.webservices.response.ForumMessagePostResponseModel;
import com.dorderix.app.models.webservices.response.ForumsListResponseModel;
import com.dorderix.app.models.webservices.response.StringResponseModel;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class ForumService {

    public static void getForums(String fromId, Response.Listener<ForumsListResponseModel> listener, Response.ErrorListener errorListener) {
        // The id of the last forum shown goes under the key from getLastIdKey() and is left out
        // when empty. The top parameter is always 12.
        Uri.Builder builder = Uri.parse(ForumUrls.getAllForumsUrl()).buildUpon();
        if(!StringUtils.isEmpty(fromId)) {
            // appendQueryParameter percent-encodes both key and value, so an id with reserved
            // characters reaches the server intact.
            builder.appendQueryParameter(ForumUrls.getLastIdKey(), fromId);
        }
        builder.appendQueryParameter(ForumUrls.getTopKey(), String.valueOf(12));

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ForumType.class, new ForumTypesDeserializer());

        // For fromId f9, the URL is the base followed by ?<last id key>=f9&<top key>=12, in that
        // order; for an empty fromId only the top parameter follows the base.
        ApiClient.get(builder.build().toString(), AuthService.currentAuthHeaders(), ForumsListResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        }, gsonBuilder.create());
    }

    public static void requestForumAccess(String forumId, Response.Listener<StringResponseModel> listener, Response.ErrorListener errorListener) {
        // A PUT whose body object wraps only forumId, with the reply decoded as a
        // StringResponseModel.
        ApiClient.put(ForumUrls.getAddRequesteeUrl(), AuthService.currentAuthHeaders(), new ForumAccessRequestModel(forumId), StringResponseModel.class, listener, errorListener, null);
    }

    public static void getForumMessages(String forumId, String lastId, int numberOfMessages, Response.Listener<ForumMessageListResponseModel> listener, Response.ErrorListener errorListener) {
        // The URL, including lastId and numberOfMessages, is built by ForumUrls.getMessagesUrl,
        // and this request does merge reply auth, unlike the two writes.
        ApiClient.get(ForumUrls.getMessagesUrl(forumId, lastId, numberOfMessages), AuthService.currentAuthHeaders(), ForumMessageListResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }

    public static void postForumMessage(String forumId, String message, Response.Listener<ForumMessagePostResponseModel> listener, Response.ErrorListener errorListener) {
        // Posts forumId and message together in a ForumMessagePostRequestModel; like the access
        // request, it gives no header listener.
        ApiClient.post(ForumUrls.getSendForumMessageUrl(), AuthService.currentAuthHeaders(), new ForumMessagePostRequestModel(forumId, message), ForumMessagePostResponseModel.class, listener, errorListener, null);
    }
}
