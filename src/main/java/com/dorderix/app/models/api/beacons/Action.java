/*
 * Holds one beacon action parsed by Gson, keeping trigger, frequency and action type as raw
 * strings that become enums only when their getters are called. The payload has a generic type and
 * can be replaced after parsing. Instances are identified by id alone, and they travel through a
 * Parcel field by field in a fixed order that the Parcel constructor mirrors.
 */
package com.dorderix.app.models.api.beacons;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.api.beacons.actions.ActionType;
import com.dorderix.app.models.api.beacons.actions.TriggerFrequency;
import com.dorderix.app.models.api.beacons.actions.TriggerMoment;
import com.google.gson.annotations.SerializedName;

public class Action<T> extends BaseParcelableDataModel {

    @SerializedName("id")
    private String mId;

    @SerializedName("trigger")
    private String mTrigger;

    @SerializedName("frequency")
    private String mFrequency;

    @SerializedName("timeout")
    private int mTimeOutInSeconds;

    @SerializedName("isTimeConstrained")
    private boolean mIsTimeConstrained;

    @SerializedName("fireAfter")
    private String mFireAfter;

    @SerializedName("fireBefore")
    private String mFireBefore;

    @SerializedName("actionType")
    private String mActionType;

    /**
     * Written with Parcel.writeValue, so it must be null or a type that method can write, or
     * writeToParcel throws.
     */
    @SerializedName("payload")
    private T mPayload;

    public Action() {
        super();
    }

    public String getId() {
        return getStringProperty(mId);
    }

    public TriggerMoment getTriggerMoment() {
        return TriggerMoment.getTriggerMoment(getStringProperty(mTrigger));
    }

    /**
     * True only for the IMMEDIATE, NEAR and FAR moments; each comparison parses mTrigger again
     * through getTriggerMoment.
     */
    public boolean isTriggerMomentOnRanging() {
        return getTriggerMoment().equals(TriggerMoment.IMMEDIATE) ||
                getTriggerMoment().equals(TriggerMoment.NEAR) ||
                getTriggerMoment().equals(TriggerMoment.FAR);
    }

    public TriggerFrequency getFrequency() {
        return TriggerFrequency.getTriggerFrequency(getStringProperty(mFrequency));
    }

    public ActionType getActionType() {
        return ActionType.getActionType(getStringProperty(mActionType));
    }

    public void setPayload(T payload) {
        this.mPayload = payload;
    }

    public T getPayload() {
        return mPayload;
    }

    public boolean isTimeConstrained() {
        return mIsTimeConstrained;
    }

    public String getFireAfter() {
        return getStringProperty(mFireAfter);
    }

    public String getFireBefore() {
        return getStringProperty(mFireBefore);
    }

    public int getTimeOutInSeconds() {
        return mTimeOutInSeconds;
    }

    /**
     * Equality rests on the id only, so two actions with the same id but different triggers or
     * payloads count as equal; hashCode uses the same field to stay consistent with it.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Action && (mId != null ? mId.equals(((Action) o).mId) : ((Action) o).mId == null);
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
        // The base class writes its state first; every field after it must be read back in exactly
        // this order by Action(Parcel), or values land in the wrong fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mId);
        dest.writeString(this.mTrigger);
        dest.writeString(this.mFrequency);
        dest.writeInt(this.mTimeOutInSeconds);
        // The boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        dest.writeByte(this.mIsTimeConstrained ? (byte) 1 : (byte) 0);
        dest.writeString(this.mFireAfter);
        dest.writeString(this.mFireBefore);
        dest.writeString(this.mActionType);
        dest.writeValue(this.mPayload);
    }

    protected Action(Parcel in) {
        super(in);
        this.mId = in.readString();
        this.mTrigger = in.readString();
        this.mFrequency = in.readString();
        this.mTimeOutInSeconds = in.readInt();
        this.mIsTimeConstrained = in.readByte() != 0;
        this.mFireAfter = in.readString();
        this.mFireBefore = in.readString();
        this.mActionType = in.readString();
        // Read with Action's class loader and cast unchecked to T, so a payload of an unexpected
        // type fails only later, where it is used.
        this.mPayload = (T) in.readValue(Action.class.getClassLoader());
    }

    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        public Action createFromParcel(Parcel source) {
            return new Action(source);
        }

        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}
