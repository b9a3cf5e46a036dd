/*
 * Base for timeline posts that have an id and a list of media, read from JSON and passed through
 * Parcels. NewsFeed and SocialFeed add their own fields after these.
 */
package com.dorderix.app.models.api.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.api.Media;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedPost extends BaseParcelableDataModel {

    @SerializedName("id")
    private String mId;

    @SerializedName("media")
    private List<Media> mMediaList;

    public FeedPost() {
    }

    public String getId() {
        return getStringProperty(mId);
    }

    public List<Media> getMediaList() {
        return getCollectionProperty(mMediaList);
    }

    /**
     * Scans the media in list order and returns the first non-empty URL. With no media, or with
     * only empty URLs, it returns an empty string.
     */
    public String getFirstValidMediaUrl() {
        for (Media media : getMediaList()) {
            if (!media.getMediaUrl().isEmpty()) {
                return media.getMediaUrl();
            }
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mId);
        // writeTypedList pairs with createTypedArrayList using Media.CREATOR. Subclasses write
        // their fields right after these, so this order must stay in step with the Parcel
        // constructor.
        dest.writeTypedList(mMediaList);
    }

    protected FeedPost(Parcel in) {
        super(in);
        this.mId = in.readString();
        this.mMediaList = in.createTypedArrayList(Media.CREATOR);
    }

    public static final Parcelable.Creator<FeedPost> CREATOR = new Parcelable.Creator<FeedPost>() {
        public FeedPost createFromParcel(Parcel source) {return new FeedPost(source);}

        public FeedPost[] newArray(int size) {return new FeedPost[size];}
    };
}
