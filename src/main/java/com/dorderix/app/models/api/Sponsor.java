/*
 * Holds a sponsor's id, name, description, image and site as read by Gson from the annotated JSON
 * keys, and carries them through a Parcel. The string getters route every field through the base
 * class's getStringProperty.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

public class Sponsor extends BaseParcelableDataModel {

    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("image")
    private String mImage;
    @SerializedName("site")
    private String mSite;

    public Sponsor() {
    }

    public String getId() {
        return getStringProperty(mId);
    }

    public String getName() {
        return getStringProperty(mName);
    }

    public String getDescription() {
        return getStringProperty(mDescription);
    }

    public String getImage() {
        return getStringProperty(mImage);
    }

    public String getSite() {
        return getStringProperty(mSite);
    }

    /**
     * This is the only setter, so the site is the one field that can be changed after parsing.
     */
    public void setSite(String site) {
        mSite = site;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the five strings after the base class's part, in the order the Parcel constructor
     * reads them back; changing one side without the other misaligns every field that follows.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mDescription);
        dest.writeString(mImage);
        dest.writeString(mSite);
    }

    protected Sponsor(Parcel in) {
        super(in);
        mId = in.readString();
        mName = in.readString();
        mDescription = in.readString();
        mImage = in.readString();
        mSite = in.readString();
    }

    public static final Parcelable.Creator<Sponsor> CREATOR = new Parcelable.Creator<Sponsor>() {
        @Override
        public Sponsor createFromParcel(Parcel source) {
            return new Sponsor(source);
        }

        @Override
        public Sponsor[] newArray(int size) {
            return new Sponsor[size];
        }
    };
}
