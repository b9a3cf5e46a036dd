/*
 * Lists message threads, loads messages, marks a message read and sends a message. Each request
 * carries the stored auth headers from AuthService.currentAuthHeaders and passes
 * saveAuthFromHeaders as the header listener, so every reply can refresh the stored x-user-id and
 * x-user-token before later requests read them. The reads use GET and the two writes use POST with
 * a request model as body.
 */
package com.dorderix.app.api.service;

import com.android.volley.Response;
import com.android.volley.toolbox.GsonRequest;
import com.dorderix.app.endpoints.MessagingUrls;
import com.dorderix.app.network.ApiClient;
import com.dorderix.app.models.webservices.request.ReadMessageModel;
import com.dorderix.app.models.webservices.request.SendMessageModel;
import com.dorderix.app.models.webservices.response.MessageListResponseModel;
import com.dorderix.app.models.webservices.response.MessageResponseModel;
import com.dorderix.app.models.webservices.response.MessageThreadListResponseModel;
import com.dorderix.app.models.webservices.response.MessageWrapperResponseModel;

import java.util.Map;

public class MessageService {

    public static void getMessageThreads(Response.Listener<MessageThreadListResponseModel> listener, Response.ErrorListener errorListener) {
        ApiClient.get(MessagingUrls.getThreadsUrl(), AuthService.currentAuthHeaders(), MessageThreadListResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }

    /**
     * The URL is used exactly as given, with only the auth headers added, so the caller alone
     * chooses which messages it selects.
     */
    public static void getMessages(String url, Response.Listener<MessageListResponseModel> listener, Response.ErrorListener errorListener) {
        ApiClient.get(url, AuthService.currentAuthHeaders(), MessageListResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }

    public static void markMessageRead(ReadMessageModel readMessage, Response.Listener<MessageResponseModel> listener, Response.ErrorListener errorListener) {
        // Posts a ReadMessageModel and decodes the reply as a MessageResponseModel.
        ApiClient.post(MessagingUrls.getReadMessageUrl(), AuthService.currentAuthHeaders(), readMessage, MessageResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }

    public static void sendMessage(SendMessageModel message, Response.Listener<MessageWrapperResponseModel> listener, Response.ErrorListener errorListener) {
        // Unlike markMessageRead, this reply is decoded as a MessageWrapperResponseModel rather
        // than a MessageResponseModel.
        ApiClient.post(MessagingUrls.getSendMessageUrl(), AuthService.currentAuthHeaders(), message, MessageWrapperResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }
}
