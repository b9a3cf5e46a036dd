package com.dorderix.app.models.webservices.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a new social feed post; its image, if any, travels as a separate part.
 */
public class SocialFeedRequest {

    @SerializedName("caption")
    private String mCaption;

    public SocialFeedRequest(String caption) {
        mCaption = caption;
    }
}
