/*
 * Carries a company name between screens as a Parcelable: the base class's fields first, then the
 * name.
 */
package com.dorderix.app.models.linkedin;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * The company of a LinkedIn position.
 */
public class LinkedinCompany extends BaseParcelableDataModel {

    @SerializedName("name")
    private String mName;

    /**
     * Returns the raw field, so unlike the getters that use getStringProperty this can be null
     * when LinkedIn sent no name.
     */
    public String getName() {
        return mName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mName);
    }

    /**
     * Reads the name after super(in), matching the write order in writeToParcel.
     */
    protected LinkedinCompany(Parcel in) {
        super(in);
        this.mName = in.readString();
    }

    public static final Parcelable.Creator<LinkedinCompany> CREATOR = new Parcelable.Creator<LinkedinCompany>() {
        public LinkedinCompany createFromParcel(Parcel source) {return new LinkedinCompany(source);}

        public LinkedinCompany[] newArray(int size) {return new LinkedinCompany[size];}
    };
}
