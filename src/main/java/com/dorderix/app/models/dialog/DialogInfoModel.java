/*
 * Holds an id and description pair, filled either by the constructor or by Gson from the JSON keys
 * id and description, and passed between Android components as a Parcelable. Both getters route
 * their value through the base class's getStringProperty rather than returning the raw field.
 */
package com.dorderix.app.models.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

public class DialogInfoModel extends BaseParcelableDataModel {

    @SerializedName("id")
    private String mId;

    @SerializedName("description")
    private String mDescription;

    public DialogInfoModel(String id, String description) {
        this.mId = id;
        this.mDescription = description;
    }

    public String getId() { return getStringProperty(mId); }
    public String getDescription() { return getStringProperty(mDescription); }

    @Override
    public int describeContents() { return 0; }

    /**
     * Writes id and then description. The Parcel constructor reads them back in the same order,
     * and the two must stay matched.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mDescription);
    }
    protected DialogInfoModel(Parcel in) {
        this.mId = in.readString();
        this.mDescription = in.readString();
    }
    public static final Parcelable.Creator<DialogInfoModel> CREATOR = new Parcelable.Creator<DialogInfoModel>() {
        @Override
        public DialogInfoModel createFromParcel(Parcel source) {
            return new DialogInfoModel(source);
        }
        @Override
        public DialogInfoModel[] newArray(int size) {
            return new DialogInfoModel[size];
        }
    };
}
