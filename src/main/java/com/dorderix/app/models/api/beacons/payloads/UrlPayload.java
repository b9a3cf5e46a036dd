/*
 * Holds the single URL string of a URL beacon action. Gson fills it from the url key, and it
 * passes between Android components as a Parcelable.
 */
package com.dorderix.app.models.api.beacons.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

public class UrlPayload extends BaseParcelableDataModel {

    @SerializedName("url")private String mUrl;

    public UrlPayload()
    {
        super();
    }

    /**
     * Returns the raw field without the base class's getStringProperty, so it is null when the
     * JSON carried no url.
     */
    public String getUrl()
    {
        return mUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The URL is the one field written after the base class's data.
        dest.writeString(this.mUrl);
    }

    protected UrlPayload(Parcel in) {
        this.mUrl = in.readString();
    }

    public static final Parcelable.Creator<UrlPayload> CREATOR = new Parcelable.Creator<UrlPayload>() {
        @Override
        public UrlPayload createFromParcel(Parcel source) {
            return new UrlPayload(source);
        }

        @Override
        public UrlPayload[] newArray(int size) {
            return new UrlPayload[size];
        }
    };
}
