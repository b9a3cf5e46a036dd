/*
 * Parcels a position as the base fields, then the title, the current flag as one byte, and the
 * company as a nested Parcelable that the company's own CREATOR rebuilds.
 */
package com.dorderix.app.models.linkedin;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * A job of a LinkedIn profile: its title, its company and whether it is the current one.
 */
public class LinkedinPosition extends BaseParcelableDataModel {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("isCurrent")
    private boolean mIsCurrent;

    @SerializedName("company")
    private LinkedinCompany mCompany;

    /**
     * The getters return raw fields: title and company are null when absent, and isCurrent is
     * false.
     */
    public String getTitle() {
        return mTitle;
    }

    public boolean isCurrent() {
        return mIsCurrent;
    }

    public LinkedinCompany getCompany() {
        return mCompany;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTitle);
        // Stored as 1 for true and 0 for false; reading treats any nonzero byte as true.
        dest.writeByte(this.mIsCurrent ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mCompany, flags);
    }

    protected LinkedinPosition(Parcel in) {
        super(in);
        this.mTitle = in.readString();
        this.mIsCurrent = in.readByte() != 0;
        // The class loader lets the Parcel find LinkedinCompany's CREATOR; a null company written
        // above reads back as null.
        this.mCompany = in.readParcelable(LinkedinCompany.class.getClassLoader());
    }

    public static final Parcelable.Creator<LinkedinPosition> CREATOR = new Parcelable.Creator<LinkedinPosition>() {
        public LinkedinPosition createFromParcel(Parcel source) {return new LinkedinPosition(source);}

        public LinkedinPosition[] newArray(int size) {return new LinkedinPosition[size];}
    };
}
