/*
 * A user's social post on the timeline: its author, related event, caption, post date, like count
 * and whether the user has liked it, added to FeedPost's id and media. Equality and hashing use
 * only the id. The fields pass through Parcels after the FeedPost data.
 */
package com.dorderix.app.models.api.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models.api.Person;
import com.google.gson.annotations.SerializedName;

public class SocialFeed extends FeedPost {

    @SerializedName("user")
    private Person mUser;

    @SerializedName("eventId")
    private String mEventId;

    @SerializedName("caption")
    private String mCaption;

    @SerializedName("postDate")
    private String mPostDate;

    @SerializedName("numberOfLikes")
    private int mNumberOfLikes;

    /**
     * Filled from the JSON key hasUserLike and read through hasUserVote.
     */
    @SerializedName("hasUserLike")
    private boolean mHasUserVote;

    public SocialFeed() {
    }

    public Person getUser() {
        return mUser;
    }

    /**
     * These three getters go through getStringProperty, while getUser returns the Person as
     * stored.
     */
    public String getEventId() {
        return getStringProperty(mEventId);
    }

    public String getCaption() {
        return getStringProperty(mCaption);
    }

    public String getPostDate() {
        return getStringProperty(mPostDate);
    }

    public int getNumberOfLikes() {
        return mNumberOfLikes;
    }

    public boolean hasUserVote() {
        return mHasUserVote;
    }

    @Override
    public boolean equals(Object o) {
        // Uses the same id rule as NewsFeed: a SocialFeed with an equal id is equal whatever its
        // caption or like count, and two null ids match. hashCode agrees by hashing the id, or by
        // returning 0 when it is null.
        if (this == o) {
            return true;
        }
        if (!(o instanceof SocialFeed)) {
            return false;
        }
        SocialFeed socialFeed = (SocialFeed) o;
        if (getId() != null) {
            return getId().equals(socialFeed.getId());
        }
        if (socialFeed.getId() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return getId() != null ? getId().hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This order must match the Parcel constructor field for field. The user is written with
        // writeParcelable and read back with Person's class loader.
        dest.writeParcelable(this.mUser, flags);
        dest.writeString(this.mEventId);
        dest.writeString(this.mCaption);
        dest.writeString(this.mPostDate);
        dest.writeInt(this.mNumberOfLikes);
        dest.writeByte(mHasUserVote ? (byte) 1 : (byte) 0);

    }

    protected SocialFeed(Parcel in) {
        super(in);
        this.mUser = in.readParcelable(Person.class.getClassLoader());
        this.mEventId = in.readString();
        this.mCaption = in.readString();
        this.mPostDate = in.readString();
        this.mNumberOfLikes = in.readInt();
        this.mHasUserVote = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SocialFeed> CREATOR = new Parcelable.Creator<SocialFeed>() {
        public SocialFeed createFromParcel(Parcel source) {return new SocialFeed(source);}

        public SocialFeed[] newArray(int size) {return new SocialFeed[size];}
    };
}
