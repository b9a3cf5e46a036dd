/*
 * Holds one place of an event: a title, a description, coordinates kept as text and an optional
 * room. Gson fills it from the event's "places" JSON, and it travels inside the event's parcel.
 * Its fields are written to the parcel and read back in the same order.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

public class EventPlace extends BaseParcelableDataModel {
    @SerializedName("id")
    private String mId;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("latitude")
    private String mLatitude;
    @SerializedName("longitude")
    private String mLongitude;
    /**
     * A nested room object that may be absent; getRoom returns it as it is, possibly null.
     */
    @SerializedName("room")
    private Room mRoom;

    public String getDescription() {
        return getStringProperty(mDescription);
    }

    public String getTitle() {
        return getStringProperty(mTitle);
    }

    public String getLatitude() {
        return getStringProperty(mLatitude);
    }

    public String getLongitude() {
        return getStringProperty(mLongitude);
    }

    public Room getRoom() {
        return mRoom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only this class's own fields, in the order the Parcel constructor reads them.
        dest.writeString(this.mId);
        dest.writeString(this.mDescription);
        dest.writeString(this.mTitle);
        dest.writeString(this.mLatitude);
        dest.writeString(this.mLongitude);
        // writeParcelable also stores the room's class name and accepts a null room.
        dest.writeParcelable(this.mRoom, 0);
    }

    public EventPlace() {
    }

    protected EventPlace(Parcel in) {
        this.mId = in.readString();
        this.mDescription = in.readString();
        this.mTitle = in.readString();
        this.mLatitude = in.readString();
        this.mLongitude = in.readString();
        // The room's class loader lets the nested room be rebuilt, and a null room comes back as
        // null.
        this.mRoom = in.readParcelable(Room.class.getClassLoader());
    }

    /**
     * Android uses this factory to rebuild places from a parcel, for example when
     * createTypedArrayList fills an event's place list.
     */
    public static final Parcelable.Creator<EventPlace> CREATOR = new Parcelable.Creator<EventPlace>() {
        @Override
        public EventPlace createFromParcel(Parcel source) {
            return new EventPlace(source);
        }

        @Override
        public EventPlace[] newArray(int size) {
            return new EventPlace[size];
        }
    };
}
