/*
 * Describes one beacon: its UUID, major and minor numbers, name, description, event id and the
 * actions it carries, as parsed by Gson. Equality and hash combine the action list and the raw
 * UUID string and ignore the rest. The Parcel writer and the Parcel constructor share one field
 * order, with the event id last.
 */
package com.dorderix.app.models.api.beacons;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class Beacon extends BaseParcelableDataModel {

    @SerializedName("eventId")
    private String mEventId;

    @SerializedName("actions")
    private List<Action> mActions;

    @SerializedName("name")
    private String mName;

    @SerializedName("uuid")
    private String mUuid;

    @SerializedName("major")
    private int mMajor;

    @SerializedName("minor")
    private int mMinor;

    @SerializedName("description")
    private String mDescription;

    public Beacon() {
        super();
    }

    /**
     * Builds a beacon in code; the event id is not set here and stays null.
     */
    public Beacon(List<Action> actions, String name, String uuid, int major, int minor, String description) {
        this.mActions = actions;
        this.mName = name;
        this.mUuid = uuid;
        this.mMajor = major;
        this.mMinor = minor;
        this.mDescription = description;
    }

    public List<Action> getActions() {
        return getCollectionProperty(mActions);
    }

    public String getName() {
        return getStringProperty(mName);
    }

    /**
     * UUID.fromString throws IllegalArgumentException when the stored string is not in UUID form,
     * so callers get an exception rather than a null.
     */
    public UUID getUuid() {
        return UUID.fromString(getStringProperty(mUuid));
    }

    public int getMajor() {
        return mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

    public String getDescription() {
        return getStringProperty(mDescription);
    }

    public String getEventId() {
        return getStringProperty(mEventId);
    }

    @Override
    public boolean equals(Object o) {
        // Comparing the action lists relies on Action.equals, which looks only at ids, so two
        // beacons with the same UUID and the same action ids in the same order are equal even when
        // name, major or minor differ.
        return this == o || o instanceof Beacon
                && (mActions != null ? mActions.equals(((Beacon) o).mActions) : ((Beacon) o).mActions == null)
                && (mUuid != null ? mUuid.equals(((Beacon) o).mUuid) : ((Beacon) o).mUuid == null);
    }

    @Override
    public int hashCode() {
        // For example, with both fields null the result is 0, and with only the list null it is
        // just the UUID string's hash, matching what equals compares.
        int result = mActions != null ? mActions.hashCode() : 0;
        result = 31 * result + (mUuid != null ? mUuid.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Pairs with createTypedArrayList(Action.CREATOR) in the constructor; a null list is
        // written as a marker and read back as null.
        dest.writeTypedList(this.mActions);
        dest.writeString(this.mName);
        dest.writeString(this.mUuid);
        dest.writeInt(this.mMajor);
        dest.writeInt(this.mMinor);
        dest.writeString(this.mDescription);
        // Written last although declared first; the constructor reads it last too, and the two
        // orders must stay in step.
        dest.writeString(this.mEventId);
    }

    protected Beacon(Parcel in) {
        super(in);
        this.mActions = in.createTypedArrayList(Action.CREATOR);
        this.mName = in.readString();
        this.mUuid = in.readString();
        this.mMajor = in.readInt();
        this.mMinor = in.readInt();
        this.mDescription = in.readString();
        this.mEventId = in.readString();
    }

    public static final Parcelable.Creator<Beacon> CREATOR = new Parcelable.Creator<Beacon>() {
        public Beacon createFromParcel(Parcel source) {
            return new Beacon(source);
        }

        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };
}
