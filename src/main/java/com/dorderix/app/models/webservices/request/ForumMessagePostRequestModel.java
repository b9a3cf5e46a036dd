/*
 * Gson turns this into a body with forumId and message keys; the fields are set once here and have
 * no getters.
 */
package com.dorderix.app.models.webservices.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a message posted to a forum.
 */
public class ForumMessagePostRequestModel {

    @SerializedName("forumId")
    private String mForumId;

    @SerializedName("message")
    private String mMessage;

    public ForumMessagePostRequestModel(String forumId, String message) {
        mForumId = forumId;
        mMessage = message;
    }
}
