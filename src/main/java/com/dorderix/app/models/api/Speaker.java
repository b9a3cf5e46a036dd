/*
 * Extends Person with speaker data: a highlight flag, a CV file, the speaker's sessions and files,
 * and a fallback for the photo. It parcels its own fields after Person's part, and the Parcel
 * constructor reads them back in the same order.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Speaker extends Person {

    @SerializedName("isHighlighted")
    private boolean mIsHighlighted;
    @SerializedName("cvFile")
    private String mCvFile;
    @SerializedName("sessions")
    private List<Session> mSessions;
    @SerializedName("files")
    private List<TreeFile> mFiles;

    /**
     * Has no SerializedName, so Gson fills it from a JSON key named exactly picture.
     */
    @Deprecated
    private String picture;

    public boolean isHighlighted() {
        return mIsHighlighted;
    }

    public String getCvFile() {
        return getStringProperty(mCvFile);
    }

    public List<Session> getSessions() {
        return getCollectionProperty(mSessions);
    }

    public List<TreeFile> getFiles() {
        return getCollectionProperty(mFiles);
    }

    /**
     * Uses Person's photo URL when it is non-empty and falls back to the picture field otherwise,
     * so either source can supply the photo.
     */
    @Override
    public String getPhotoUrl() {
        String photoUrl = super.getPhotoUrl();
        return photoUrl.isEmpty() ? getStringProperty(picture) : photoUrl;
    }

    public Speaker() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(mIsHighlighted ? (byte) 1 : (byte) 0);
        dest.writeString(mCvFile);
        // Each nested Session is written in full, including its own speakers list, and comes back
        // on read as a new object.
        dest.writeTypedList(mSessions);
        dest.writeTypedList(mFiles);
        dest.writeString(picture);
    }

    protected Speaker(Parcel in) {
        super(in);
        mIsHighlighted = in.readByte() != 0;
        mCvFile = in.readString();
        mSessions = in.createTypedArrayList(Session.CREATOR);
        mFiles = in.createTypedArrayList(TreeFile.CREATOR);
        picture = in.readString();
    }

    public static final Parcelable.Creator<Speaker> CREATOR = new Parcelable.Creator<Speaker>() {
        @Override
        public Speaker createFromParcel(Parcel source) {
            return new Speaker(source);
        }

        @Override
        public Speaker[] newArray(int size) {
            return new Speaker[size];
        }
    };
}
