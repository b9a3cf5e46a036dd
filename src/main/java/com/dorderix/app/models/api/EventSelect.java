/*
 * Wraps an event together with a row type and a title, so one list can mix different kinds of
 * rows. getRowType returns the stored adapter type. The wrapper parcels its fields in a fixed
 * order that the Parcel constructor reads back.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.enums.AdapterType;
import com.google.gson.annotations.SerializedName;

public class EventSelect extends BaseParcelableDataModel {
    @SerializedName("adapterType")
    private AdapterType mAdapterType;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("event")
    private Event mEvent;

    /**
     * No argument is checked, so each can be null. The title passes through getStringProperty only
     * when it is read.
     */
    public EventSelect(AdapterType mAdapterType, String mTitle, Event mEvent) {
        this.mEvent = mEvent;
        this.mTitle = mTitle;
        this.mAdapterType = mAdapterType;
    }

    public Event getEvent() {
        return mEvent;
    }

    public AdapterType getRowType() {
        return mAdapterType;
    }

    public String getTitle() {
        return getStringProperty(mTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null adapter type is written as -1 so the reader can restore null; any other value is
        // the enum ordinal.
        dest.writeInt(this.mAdapterType == null ? -1 : this.mAdapterType.ordinal());
        dest.writeString(this.mTitle);
        // Nests the whole event parcel, class name included, which readParcelable uses to rebuild
        // an Event.
        dest.writeParcelable(this.mEvent, flags);
    }

    protected EventSelect(Parcel in) {
        super(in);
        int tmpAdapterType = in.readInt();
        // Relies on AdapterType having the same constant order when written and when read.
        this.mAdapterType = tmpAdapterType == -1 ? null : AdapterType.values()[tmpAdapterType];
        this.mTitle = in.readString();
        this.mEvent = in.readParcelable(Event.class.getClassLoader());
    }

    /**
     * Android uses this factory to rebuild EventSelect rows from a parcel.
     */
    public static final Parcelable.Creator<EventSelect> CREATOR = new Parcelable.Creator<EventSelect>() {
        @Override
        public EventSelect createFromParcel(Parcel source) {
            return new EventSelect(source);
        }

        @Override
        public EventSelect[] newArray(int size) {
            return new EventSelect[size];
        }
    };
}
