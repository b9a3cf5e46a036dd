/*
 * Pairs an action with a time in milliseconds, copying the action's id at construction so the pair
 * compares and hashes by that id alone. Two pairs for the same action at different times are
 * therefore equal. It is parcelable and nests the action through the action's own Parcelable
 * logic.
 */
package com.dorderix.app.models.api.beacons;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;

public class ActionDatePair extends BaseParcelableDataModel {

    private String mId;
    private Action mAction;
    private long mDate;

    public ActionDatePair(Action action, long date) {
        // The action must be non-null because its id is read at once; the id is captured here and
        // kept as a separate field.
        mId = action.getId();
        mAction = action;
        mDate = date;
    }

    public String getId() {
        return getStringProperty(mId);
    }

    public Action getAction() {
        return mAction;
    }

    public long getDateInMillis() {
        return mDate;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ActionDatePair && (mId != null ? mId.equals(((ActionDatePair) o).mId) : ((ActionDatePair) o).mId == null);
    }

    @Override
    public int hashCode() {
        return mId != null ? mId.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mId);
        // writeParcelable stores the action's class with its fields, and the Parcel constructor
        // reads it back with Action's class loader in the same slot, between the id and the date.
        dest.writeParcelable(this.mAction, flags);
        dest.writeLong(this.mDate);
    }

    protected ActionDatePair(Parcel in) {
        super(in);
        this.mId = in.readString();
        this.mAction = in.readParcelable(Action.class.getClassLoader());
        this.mDate = in.readLong();
    }

    public static final Parcelable.Creator<ActionDatePair> CREATOR = new Parcelable.Creator<ActionDatePair>() {
        public ActionDatePair createFromParcel(Parcel source) {
            return new ActionDatePair(source);
        }

        public ActionDatePair[] newArray(int size) {
            return new ActionDatePair[size];
        }
    };
}
