/*
 * An image model that can travel both as an Android Parcelable, written field by field after the
 * base class's fields, and through Java serialization.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An image of a post or of a point of interest.
 */
public class Media extends BaseParcelableDataModel implements Serializable {

    /**
     * Kept fixed; a serialized stream written with a different value fails to deserialize.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("mediaUrl")
    private String mMediaUrl;

    public Media() {
    }

    public String getMediaUrl() {
        return getStringProperty(mMediaUrl);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mMediaUrl);
    }

    /**
     * Must read after super(in) and in the same order writeToParcel writes, or every field shifts.
     */
    protected Media(Parcel in) {
        super(in);
        this.mMediaUrl = in.readString();
    }

    public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
        public Media createFromParcel(Parcel source) {return new Media(source);}

        public Media[] newArray(int size) {return new Media[size];}
    };
}
