/*
 * Represents a discussion forum as returned by the API, with its id, name, type, participant
 * count, and the user's request and membership flags. Two forums are equal when their ids are
 * equal, so collections deduplicate and look them up by id alone. setRequestee is the only setter,
 * which lets the request flag change locally. The object is Parcelable: it writes the base data,
 * then each field in a fixed order that the Parcel constructor reads back.
 */
package com.dorderix.app.models.api.forums;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

public class Forum extends BaseParcelableDataModel {

    @SerializedName("id")private String mId;
    @SerializedName("name")private String mName;
    @SerializedName("type")private ForumType mType;
    @SerializedName("numParticipants")private int mParticipantsCount;
    @SerializedName("isRequestee")private boolean mIsRequestee;
    @SerializedName("isParticipant")private boolean mIsParticipant;

    public Forum()
    {

    }

    public String getId()
    {
        return getStringProperty(mId);
    }

    public String getName()
    {
        return getStringProperty(mName);
    }

    public ForumType getType()
    {
        return mType;
    }

    public int getParticipantsCount()
    {
        return mParticipantsCount;
    }

    public boolean isRequestee()
    {
        return mIsRequestee;
    }

    public boolean isParticipant()
    {
        return mIsParticipant;
    }

    public void setRequestee(boolean isRequestee)
    {
        mIsRequestee = isRequestee;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Forum)) return false;

        Forum forum = (Forum) o;

        // Compares ids in a null-safe way, so two forums with null ids are equal. Name, type and
        // flags never affect the result.
        return mId != null ? mId.equals(forum.mId) : forum.mId == null;

    }

    @Override
    public int hashCode() {
        // Hashes the id alone so the result stays consistent with equals; a null id hashes to 0.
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
        dest.writeString(this.mName);
        // The type travels as its ordinal, with -1 standing for null. For example, the enum's
        // third constant is written as 2 and read back as ForumType.values()[2].
        dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
        dest.writeInt(this.mParticipantsCount);
        dest.writeByte(this.mIsRequestee ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsParticipant ? (byte) 1 : (byte) 0);
    }

    protected Forum(Parcel in) {
        super(in);
        this.mId = in.readString();
        this.mName = in.readString();
        int tmpMType = in.readInt();
        this.mType = tmpMType == -1 ? null : ForumType.values()[tmpMType];
        this.mParticipantsCount = in.readInt();
        this.mIsRequestee = in.readByte() != 0;
        this.mIsParticipant = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Forum> CREATOR = new Parcelable.Creator<Forum>() {
        @Override
        public Forum createFromParcel(Parcel source) {
            return new Forum(source);
        }

        @Override
        public Forum[] newArray(int size) {
            return new Forum[size];
        }
    };
}
