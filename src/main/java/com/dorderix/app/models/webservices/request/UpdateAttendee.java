package com.dorderix.app.models.webservices.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the profile update.
 */
public class UpdateAttendee {

    @SerializedName("name")
    private String mName;

    @SerializedName("headline")
    private String mHeadline;

    @SerializedName("summary")
    private String mSummary;

    @SerializedName("job")
    private String mJob;

    @SerializedName("company")
    private String mCompany;

    @SerializedName("website")
    private String mWebsite;

    @SerializedName("hasHeadline")
    private boolean mHasHeadline;

    public UpdateAttendee(String name, String headline, String summary, String job, String company, String website, boolean hasHeadline) {
        mName = name;
        mHeadline = headline;
        mSummary = summary;
        mJob = job;
        mCompany = company;
        mWebsite = website;
        mHasHeadline = hasHeadline;
    }
}
