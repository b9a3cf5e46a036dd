/*
 * Holds a person's profile as Gson parses it from JSON: id, name, email, headline, summary, job,
 * company, website and photo link. It is carried across Android components as a Parcelable. Every
 * getter passes its field through the base class's getStringProperty. There are no setters, so
 * values come only from JSON, from the partial constructor or from a parcel.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

public class Person extends BaseParcelableDataModel {

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("email")
    private String mEmail;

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

    @SerializedName("photoUrl")
    private String mPhotoUrl;

    /**
     * Gives Gson a no-argument constructor. All fields start null.
     */
    public Person(){}

    /**
     * Builds a partial profile locally. Email, headline, summary and website stay null.
     */
    public Person(String id, String name, String photoUrl, String job, String company){
        mId = id;
        mName = name;
        mPhotoUrl = photoUrl;
        mJob = job;
        mCompany = company;
    }

    public String getId() {
        return getStringProperty(mId);
    }

    public String getName() {
        return getStringProperty(mName);
    }

    public String getEmail() {
        return getStringProperty(mEmail);
    }

    public String getHeadline() {
        return getStringProperty(mHeadline);
    }

    public String getSummary() {
        return getStringProperty(mSummary);
    }

    public String getJob() {
        return getStringProperty(mJob);
    }

    public String getCompany() {
        return getStringProperty(mCompany);
    }

    public String getWebsite() {
        return getStringProperty(mWebsite);
    }

    public String getPhotoUrl() {
        return getStringProperty(mPhotoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class data goes first, then the nine strings in a fixed order that the Parcel
        // constructor reads back one for one. A new field must be added at the same position on
        // both sides.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mId);
        dest.writeString(this.mName);
        dest.writeString(this.mEmail);
        dest.writeString(this.mHeadline);
        dest.writeString(this.mSummary);
        dest.writeString(this.mJob);
        dest.writeString(this.mCompany);
        dest.writeString(this.mWebsite);
        dest.writeString(this.mPhotoUrl);
    }

    protected Person(Parcel in) {
        // The base class must consume its own data before these strings are read, or every later
        // read would be shifted.
        super(in);
        this.mId = in.readString();
        this.mName = in.readString();
        this.mEmail = in.readString();
        this.mHeadline = in.readString();
        this.mSummary = in.readString();
        this.mJob = in.readString();
        this.mCompany = in.readString();
        this.mWebsite = in.readString();
        this.mPhotoUrl = in.readString();
    }

    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel source) {
            return new Person(source);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };
}
