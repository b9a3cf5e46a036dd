/*
 * Gson fills this from a LinkedIn profile response; it is neither Parcelable nor Serializable,
 * unlike the position and company models it leads to.
 */
package com.dorderix.app.models.linkedin;

import com.dorderix.app.models.wrapper.LinkedinPicturesWrapper;
import com.dorderix.app.models.wrapper.LinkedinPositionsWrapper;
import com.google.gson.annotations.SerializedName;

/**
 * A LinkedIn profile as its people API returns it. Every getter gives null for an absent field.
 */
public class LinkedinProfileModel {

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("lastName")
    private String mLastName;

    @SerializedName("headline")
    private String mHeadline;

    @SerializedName("summary")
    private String mSummary;

    /**
     * Bound to the JSON key publicProfileUrl, so getWebsite returns the profile address, not a
     * personal site.
     */
    @SerializedName("publicProfileUrl")
    private String mWebsite;

    /**
     * Positions and picture addresses arrive in wrapper objects, not plain lists; either is null
     * when its key is missing.
     */
    @SerializedName("positions")
    private LinkedinPositionsWrapper mPositions;

    @SerializedName("pictureUrls")
    private LinkedinPicturesWrapper mPictureUrls;

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public String getSummary() {
        return mSummary;
    }

    /**
     * The public profile address.
     */
    public String getWebsite() {
        return mWebsite;
    }

    public LinkedinPositionsWrapper getPositions() {
        return mPositions;
    }

    public LinkedinPicturesWrapper getPictureUrls() {
        return mPictureUrls;
    }
}
