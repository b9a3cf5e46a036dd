/*
 * Holds the payload of a go-to beacon action: a destination string, turned into a MenuType on
 * request, plus free-form extra data. Gson fills the fields from the destiny and additionalData
 * keys, and the object moves between Android components as a Parcelable.
 */
package com.dorderix.app.models.api.beacons.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

public class GoToPayload extends BaseParcelableDataModel {

    @SerializedName("destiny")private String mDestiny;
    @SerializedName("additionalData")private String mAdditionalData;

    public GoToPayload()
    {

    }

    public String getDestiny()
    {
        return getStringProperty(mDestiny);
    }

    /**
     * Converts on every call through MenuType.getTypeFromString; nothing is cached.
     */
    public MenuType getDestinyMenuType()
    {
        return MenuType.getTypeFromString(getDestiny());
    }

    public String getAdditionalData()
    {
        return getStringProperty(mAdditionalData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the destination first, then the extra data. The Parcel constructor reads the
        // strings back in this same order, so the two must change together.
        dest.writeString(this.mDestiny);
        dest.writeString(this.mAdditionalData);
    }

    protected GoToPayload(Parcel in) {
        this.mDestiny = in.readString();
        this.mAdditionalData = in.readString();
    }

    public static final Parcelable.Creator<GoToPayload> CREATOR = new Parcelable.Creator<GoToPayload>() {
        @Override
        public GoToPayload createFromParcel(Parcel source) {
            return new GoToPayload(source);
        }

        @Override
        public GoToPayload[] newArray(int size) {
            return new GoToPayload[size];
        }
    };
}
