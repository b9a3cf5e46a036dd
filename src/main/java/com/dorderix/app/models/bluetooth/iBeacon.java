/*
 * Models one detected iBeacon: its identity (UUID, major, minor), transmit power, optional device
 * name and address, and a distance estimate that is set after construction through setAccuracy.
 * getDistance sorts that estimate into a TriggerMoment band. equals and hashCode key on UUID,
 * major, minor and address, while compareTo orders by UUID, then minor, then major. The Parcel
 * methods round-trip every field in one fixed order.
 */
package com.dorderix.app.models.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.api.beacons.actions.TriggerMoment;

import java.util.UUID;

public class iBeacon extends BaseParcelableDataModel implements Comparable<iBeacon> {

    private String mName;
    private String mAddress;
    private UUID mUuid;
    private int mMajor;
    private int mMinor;
    private int mTxPower;
    private double mAccuracy;

    public iBeacon(BluetoothDevice bluetoothDevice, String uuid, int minor, int major, int txpower) {
        this(bluetoothDevice.getName(), bluetoothDevice.getAddress(), uuid, minor, major, txpower);
    }
    public iBeacon(String name, String address, String uuid, int minor, int major, int txpower) {
        this(uuid, minor, major, txpower);
        this.mName = name;
        this.mAddress = address;
    }
    /**
     * Arguments take minor before major. UUID.fromString throws IllegalArgumentException for a
     * string that is not in hyphenated UUID form, and NullPointerException for null.
     */
    public iBeacon(String uuid, int minor, int major, int txpower) {
        this.mUuid = UUID.fromString(uuid);
        this.mMinor = minor;
        this.mMajor = major;
        this.mTxPower = txpower;
    }

    /**
     * Gets the name of the iBeacon if known.
     * @return iBeacon Name.
     */
    public String getName() { return getStringProperty(mName); }
    public String getAddress() { return getStringProperty(mAddress); }
    public UUID getUuid() { return mUuid; }
    public int getMajor() { return mMajor; }
    public int getMinor() { return mMinor; }
    public int getTxPower() { return mTxPower; }
    public void setAccuracy(double accuracy) { this.mAccuracy = accuracy; }
    public double getAccuracy() { return this.mAccuracy; }
    /**
     * Uses -1.0 as the unknown marker. Below 1.0 is IMMEDIATE, 1.0 up to below 3.0 is NEAR, and
     * anything else is FAR, so 2.5 gives NEAR and 3.0 gives FAR. If setAccuracy was never called,
     * the field is 0.0 and the result is IMMEDIATE.
     */
    public TriggerMoment getDistance() {
        TriggerMoment triggerMoment = TriggerMoment.UNKNOWN;
        if(mAccuracy != -1.0) {
            if(mAccuracy < 1.0) {
                triggerMoment = TriggerMoment.IMMEDIATE;
            } else if(mAccuracy < 3.0) {
                triggerMoment = TriggerMoment.NEAR;
            } else {
                triggerMoment = TriggerMoment.FAR;
            }
        }
        return triggerMoment;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof iBeacon)) return false;

        iBeacon other = (iBeacon) o;

        // Name, transmit power and accuracy are not compared. The null-safe checks below treat two
        // null UUIDs, or two null addresses, as equal on that field.
        if (mMinor != other.mMinor) return false;
        if (mMajor != other.mMajor) return false;
        if (mUuid != null ? !mUuid.equals(other.mUuid) : other.mUuid != null) return false;
        if (mAddress != null ? !mAddress.equals(other.mAddress) : other.mAddress != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the four fields that equals compares, so equal beacons always share a
        // hash code.
        int result = mUuid != null ? mUuid.hashCode() : 0;
        result = 31 * result + mMajor;
        result = 31 * result + mMinor;
        result = 31 * result + (mAddress != null ? mAddress.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(iBeacon iBeacon) {
        // A null argument makes this beacon sort first. Address is ignored here, so two beacons
        // that differ only in address compare as 0 even though equals reports them as different.
        if(iBeacon == null) return -1;

        int comparison = getUuid().compareTo(iBeacon.getUuid());
        if(comparison == 0) {
            comparison = Integer.valueOf(mMinor).compareTo(iBeacon.getMinor());

            if(comparison == 0) {
                comparison = Integer.valueOf(mMajor).compareTo(iBeacon.getMajor());

                if(comparison == 0) {
                    return 0;
                }
            }
        }

        return comparison;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor exactly, or values
        // such as major and minor come back swapped.
        dest.writeSerializable(this.mUuid);
        dest.writeInt(this.mMajor);
        dest.writeInt(this.mMinor);
        dest.writeInt(this.mTxPower);
        dest.writeString(this.mAddress);
        dest.writeString(this.mName);
        dest.writeDouble(this.mAccuracy);
    }
    protected iBeacon(Parcel in) {
        this.mUuid = (UUID) in.readSerializable();
        this.mMajor = in.readInt();
        this.mMinor = in.readInt();
        this.mTxPower = in.readInt();
        this.mAddress = in.readString();
        this.mName = in.readString();
        this.mAccuracy = in.readDouble();
    }
    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<iBeacon> CREATOR = new Parcelable.Creator<iBeacon>() {
        @Override
        public iBeacon createFromParcel(Parcel source) {
            return new iBeacon(source);
        }
        @Override
        public iBeacon[] newArray(int size) {
            return new iBeacon[size];
        }
    };
}
