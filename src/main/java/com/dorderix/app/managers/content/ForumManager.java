/*
 * Wraps the forum calls of ForumService for the screens. Each method sends one request and turns
 * the reply into one callback call: a body with status "200" gives onFirst its payload, another
 * status gives onSecond an Error from ErrorHandler.fromStatusCodeText, and a transport failure
 * reaches onSecond through ErrorCallbackListener. A single instance is shared through getInstance
 * and keeps no state between calls.
 */
package com.dorderix.app.managers.content;

import com.android.volley.Response;
import com.dorderix.app.api.service.ForumService;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.forums.Forum;
import com.dorderix.app.models.api.forums.ForumMessage;
import com.dorderix.app.models.webservices.response.ForumMessageListResponseModel;
import com.dorderix.app.models.webservices.response.ForumMessagePostResponseModel;
import com.dorderix.app.models.webservices.response.ForumsListResponseModel;
import com.dorderix.app.models.webservices.response.StringResponseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Forums, access requests, pages of forum messages and posting, each answered through a
 * TypedCallback: the payload on onFirst, an Error on onSecond.
 */
public class ForumManager {

    /**
     * The holder class is initialised, and the single instance made, on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static final ForumManager INSTANCE = new ForumManager();
    }

    public static ForumManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The page of forums after the forum whose id is fromId (the first page when empty).
     */
    public void loadForums(String fromId, final TypedCallback<List<Forum>, Error> callback) {
        ForumService.getForums(fromId, new Response.Listener<ForumsListResponseModel>() {
            @Override
            public void onResponse(ForumsListResponseModel response) {
                // Status codes are compared as text with case ignored; any text other than "200"
                // is an error.
                if (response.statusCode.equalsIgnoreCase("200")) {
                    // The reply carries an array; Arrays.asList wraps it in a fixed-size list, so
                    // callers that add or remove must copy it first; a missing array gives an
                    // empty ArrayList instead.
                    callback.onFirst(response.data != null ? Arrays.asList(response.data) : new ArrayList<Forum>());
                } else {
                    callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                }
            }
        }, new ErrorCallbackListener(callback));
    }

    /**
     * Answers true once the server has taken the request.
     */
    public void requestAccess(String forumId, final TypedCallback<Boolean, Error> callback) {
        ForumService.requestForumAccess(forumId, new Response.Listener<StringResponseModel>() {
            @Override
            public void onResponse(StringResponseModel response) {
                if (response.statusCode.equalsIgnoreCase("200")) {
                    // No body data is read; the status alone decides the answer.
                    callback.onFirst(true);
                } else {
                    callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                }
            }
        }, new ErrorCallbackListener(callback));
    }

    /**
     * A page of take messages after cursor, newest first (the newest page when empty).
     */
    public void loadMessages(String forumId, String cursor, int take, final TypedCallback<List<ForumMessage>, Error> callback) {
        ForumService.getForumMessages(forumId, cursor, take, new Response.Listener<ForumMessageListResponseModel>() {
            @Override
            public void onResponse(ForumMessageListResponseModel response) {
                if (response.statusCode.equalsIgnoreCase("200")) {
                    // Here the reply already holds a list, so it is passed on as it is, or
                    // replaced by an empty list when missing.
                    callback.onFirst(response.data != null ? response.data : new ArrayList<ForumMessage>());
                } else {
                    callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                }
            }
        }, new ErrorCallbackListener(callback));
    }

    /**
     * Hands onFirst the message from the reply's data; a "200" body with no data gives onFirst
     * null.
     */
    public void postMessage(String forumId, String message, final TypedCallback<ForumMessage, Error> callback) {
        ForumService.postForumMessage(forumId, message, new Response.Listener<ForumMessagePostResponseModel>() {
            @Override
            public void onResponse(ForumMessagePostResponseModel response) {
                if (response.statusCode.equalsIgnoreCase("200")) {
                    callback.onFirst(response.data);
                } else {
                    callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                }
            }
        }, new ErrorCallbackListener(callback));
    }
}
