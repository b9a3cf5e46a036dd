/*
 * Gson turns this into the JSON body {"forumId": ...}; the field has no getter.
 */
package com.dorderix.app.models.webservices.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body asking to join a forum.
 */
public class ForumAccessRequestModel {

    @SerializedName("forumId")
    private String mForumId;

    public ForumAccessRequestModel(String forumId) {
        mForumId = forumId;
    }
}
