/*
 * A news post on the timeline, with a title, body, link and date on top of FeedPost's id and
 * media. Two news posts count as equal when their ids match. It passes through Parcels after the
 * FeedPost data.
 */
package com.dorderix.app.models.api.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewsFeed extends FeedPost {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("body")
    private String mBody;

    @SerializedName("linkUrl")
    private String mLinkUrl;

    @SerializedName("date")
    private String mDate;

    public NewsFeed() {
    }

    /**
     * These getters return the stored strings as they are, possibly null, unlike the inherited
     * getters that go through getStringProperty.
     */
    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        return mBody;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getDate() {
        return mDate;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on the id alone, so posts with the same id but different titles or media
        // are equal. Two posts whose getId is null are also equal, and hashCode follows the same
        // rule.
        if (this == o) {
            return true;
        }
        if (!(o instanceof NewsFeed)) {
            return false;
        }
        NewsFeed newsFeed = (NewsFeed) o;
        if (getId() != null) {
            return getId().equals(newsFeed.getId());
        }
        if (newsFeed.getId() != null) {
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
        dest.writeString(this.mTitle);
        dest.writeString(this.mBody);
        dest.writeString(this.mLinkUrl);
        dest.writeString(this.mDate);
    }

    protected NewsFeed(Parcel in) {
        super(in);
        this.mTitle = in.readString();
        this.mBody = in.readString();
        this.mLinkUrl = in.readString();
        this.mDate = in.readString();
    }

    public static final Parcelable.Creator<NewsFeed> CREATOR = new Parcelable.Creator<NewsFeed>() {
        public NewsFeed createFromParcel(Parcel source) {return new NewsFeed(source);}

        public NewsFeed[] newArray(int size) {return new NewsFeed[size];}
    };
}
