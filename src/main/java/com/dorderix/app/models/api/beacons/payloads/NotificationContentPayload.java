/*
 * Carries a beacon notification's message text in three languages, keyed pt, pt-BR and en in the
 * JSON, and parcels the three strings so the payload can pass between Android components. Each
 * getter routes its raw field through the base class's getStringProperty. Callers choose which
 * language to show.
 */
package com.dorderix.app.models.api.beacons.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

public class NotificationContentPayload extends BaseParcelableDataModel {

    /**
     * pt and pt-BR are kept apart; neither fills in for the other.
     */
    @SerializedName("pt")private String mMessageInPt;
    @SerializedName("pt-BR")private String mMessageInBr;
    @SerializedName("en")private String mMessageInEn;

    public NotificationContentPayload() {
        super();
    }

    public String getMessageInPt()
    {
        return getStringProperty(mMessageInPt);
    }
    public String getMessageInBr()
    {
        return getStringProperty(mMessageInBr);
    }
    public String getMessageInEn()
    {
        return getStringProperty(mMessageInEn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order pt, pt-BR, en must match the read order in the Parcel constructor.
        // Swapping two lines would hand one language's text to another.
        dest.writeString(this.mMessageInPt);
        dest.writeString(this.mMessageInBr);
        dest.writeString(this.mMessageInEn);
    }

    protected NotificationContentPayload(Parcel in) {
        this.mMessageInPt = in.readString();
        this.mMessageInBr = in.readString();
        this.mMessageInEn = in.readString();
    }

    public static final Parcelable.Creator<NotificationContentPayload> CREATOR = new Parcelable.Creator<NotificationContentPayload>() {
        @Override
        public NotificationContentPayload createFromParcel(Parcel source) {
            return new NotificationContentPayload(source);
        }

        @Override
        public NotificationContentPayload[] newArray(int size) {
            return new NotificationContentPayload[size];
        }
    };
}
