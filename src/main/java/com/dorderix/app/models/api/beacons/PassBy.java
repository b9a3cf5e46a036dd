/*
 * Records one pass-by reported by the API: which attendee passed which beacon, with the action,
 * trigger and frequency involved and the event it belongs to. Every field is a string filled by
 * Gson, including the date, which is returned as received without parsing. Trigger and frequency
 * stay raw text here, while Action turns the same kinds of values into enums. The class travels
 * through a Parcel using a fixed field order.
 */
package com.dorderix.app.models.api.beacons;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

public class PassBy extends BaseParcelableDataModel {

    @SerializedName("id")
    private String mId;

    @SerializedName("date")
    private String mDate;

    @SerializedName("eventId")
    private String mEventId;

    @SerializedName("beaconId")
    private String mBeaconId;

    @SerializedName("beaconName")
    private String mBeaconName;

    @SerializedName("beaconActionId")
    private String mBeaconActionId;

    @SerializedName("beaconActionName")
    private String mBeaconActionName;

    @SerializedName("trigger")
    private String mTrigger;

    @SerializedName("frequency")
    private String mFrequency;

    @SerializedName("attendeeId")
    private String mAttendeeId;

    @SerializedName("attendeeEmail")
    private String mAttendeeEmail;

    public PassBy() {
        super();
    }

    public String getId() {
        return getStringProperty(mId);
    }

    /**
     * The date is kept in whatever text form the API sent; callers must parse it themselves.
     */
    public String getDate() {
        return getStringProperty(mDate);
    }

    public String getEventId() {
        return getStringProperty(mEventId);
    }

    public String getBeaconId() {
        return getStringProperty(mBeaconId);
    }

    public String getBeaconName() {
        return getStringProperty(mBeaconName);
    }

    public String getBeaconActionId() {
        return getStringProperty(mBeaconActionId);
    }

    public String getBeaconActionName() {
        return getStringProperty(mBeaconActionName);
    }

    /**
     * Returned as raw text, with no mapping to TriggerMoment as Action.getTriggerMoment does.
     */
    public String getTrigger() {
        return getStringProperty(mTrigger);
    }

    public String getFrequency() {
        return getStringProperty(mFrequency);
    }

    public String getAttendeeId() {
        return getStringProperty(mAttendeeId);
    }

    public String getAttendeeEmail() {
        return getStringProperty(mAttendeeEmail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class state goes first, then the eleven strings; PassBy(Parcel) reads them in
        // this same order, so a new field must be added at the same position in both.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mId);
        dest.writeString(this.mDate);
        dest.writeString(this.mEventId);
        dest.writeString(this.mBeaconId);
        dest.writeString(this.mBeaconName);
        dest.writeString(this.mBeaconActionId);
        dest.writeString(this.mBeaconActionName);
        dest.writeString(this.mTrigger);
        dest.writeString(this.mFrequency);
        dest.writeString(this.mAttendeeId);
        dest.writeString(this.mAttendeeEmail);
    }

    protected PassBy(Parcel in) {
        // Parcel stores no field names, so values are matched purely by position; a mismatch with
        // writeToParcel would silently shift every later value.
        super(in);
        this.mId = in.readString();
        this.mDate = in.readString();
        this.mEventId = in.readString();
        this.mBeaconId = in.readString();
        this.mBeaconName = in.readString();
        this.mBeaconActionId = in.readString();
        this.mBeaconActionName = in.readString();
        this.mTrigger = in.readString();
        this.mFrequency = in.readString();
        this.mAttendeeId = in.readString();
        this.mAttendeeEmail = in.readString();
    }

    /**
     * Android finds this field by name to rebuild PassBy objects from a Parcel and to create typed
     * arrays of them.
     */
    public static final Parcelable.Creator<PassBy> CREATOR = new Parcelable.Creator<PassBy>() {
        public PassBy createFromParcel(Parcel source) {
            return new PassBy(source);
        }

        public PassBy[] newArray(int size) {
            return new PassBy[size];
        }
    };
}
