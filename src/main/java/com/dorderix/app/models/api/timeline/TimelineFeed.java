/*
 * One page of the timeline: the item types it includes, the date of its last item and the items
 * themselves. It is either read from JSON or built from a date and a list of items. Both lists
 * pass through Parcels as generic value lists.
 */
package com.dorderix.app.models.api.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TimelineFeed extends BaseParcelableDataModel {

    @SerializedName("feedTypes")
    private List<TimelineItemType> mFeedTypesList;

    @SerializedName("lastItemDate")
    private String mDate;

    @SerializedName("items")
    private List<TimelineFeedItem> mItems;

    public TimelineFeed() {
    }

    public TimelineFeed(String date, List<TimelineFeedItem> items) {
        this.mDate = date;
        // Takes a shallow copy, so later changes to the caller's list do not reach this feed. The
        // items list must not be null.
        this.mItems = new ArrayList<>(items);
    }

    public List<TimelineItemType> getFeedTypesList() {
        return getCollectionProperty(mFeedTypesList);
    }

    public String getDate() {
        return getStringProperty(mDate);
    }

    public List<TimelineFeedItem> getItems() {
        return getCollectionProperty(mItems);
    }

    public boolean containsFeedType(TimelineItemType itemType) {
        return getFeedTypesList().contains(itemType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.mFeedTypesList);
        dest.writeString(this.mDate);
        dest.writeList(this.mItems);
    }

    protected TimelineFeed(Parcel in) {
        super(in);
        // readList adds into an existing list, so each list is created before reading. The two
        // class loaders let Parcel rebuild the types and items that writeList wrote.
        this.mFeedTypesList = new ArrayList<TimelineItemType>();
        in.readList(this.mFeedTypesList, TimelineItemType.class.getClassLoader());
        this.mDate = in.readString();
        this.mItems = new ArrayList<TimelineFeedItem>();
        in.readList(this.mItems, TimelineFeedItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<TimelineFeed> CREATOR = new Parcelable.Creator<TimelineFeed>() {
        public TimelineFeed createFromParcel(Parcel source) {return new TimelineFeed(source);}

        public TimelineFeed[] newArray(int size) {return new TimelineFeed[size];}
    };
}
