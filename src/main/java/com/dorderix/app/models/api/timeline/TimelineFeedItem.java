/*
 * Wraps one timeline entry with its date string, its type and a Parcelable payload. Entries
 * holding a Poll, TreeFile, NewsFeed or SocialFeed are compared and hashed by the payload's id,
 * and other entries by all three fields. Sorting orders entries newest first by parsed date. It
 * passes through Parcels by writing the type as its position in TimelineItemType.
 */
package com.dorderix.app.models.api.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models.api.Poll;
import com.dorderix.app.models.api.TreeFile;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

import org.joda.time.DateTime;

public class TimelineFeedItem<T extends Parcelable> implements Parcelable, Comparable<TimelineFeedItem<T>> {

    @SerializedName("date")
    private String mDate;

    @SerializedName("type")
    private TimelineItemType mType;

    @SerializedName("item")
    private T mItem;

    public TimelineFeedItem() {
    }

    public TimelineFeedItem(String date, TimelineItemType type, T item) {
        this.mDate = date;
        this.mType = type;
        this.mItem = item;
    }

    public String getDate() {
        return mDate;
    }

    public TimelineItemType getType() {
        return mType;
    }

    public T getItem() {
        return mItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof TimelineFeedItem) {
            TimelineFeedItem otherItem = (TimelineFeedItem) o;
            // The id alone decides only when both payloads are the same one of the four id-bearing
            // kinds. Mixed kinds, such as a Poll against a NewsFeed, fall through to the full
            // field comparison.
            if (mItem instanceof Poll && otherItem.getItem() instanceof Poll) {
                return ((Poll) mItem).getId().equals(((Poll) otherItem.getItem()).getId());
            }
            else if (mItem instanceof TreeFile && otherItem.getItem() instanceof TreeFile) {
                return ((TreeFile) mItem).getId().equals(((TreeFile) otherItem.getItem()).getId());
            }
            else if (mItem instanceof NewsFeed && otherItem.getItem() instanceof NewsFeed) {
                return ((NewsFeed) mItem).getId().equals(((NewsFeed) otherItem.getItem()).getId());
            }
            else if (mItem instanceof SocialFeed && otherItem.getItem() instanceof SocialFeed) {
                return ((SocialFeed) mItem).getId().equals(((SocialFeed) otherItem.getItem()).getId());
            }
            else {
                return (mDate != null ? mDate.equals(otherItem.mDate) : otherItem.mDate == null) && mType == otherItem.mType && (mItem != null ? mItem.equals(otherItem.mItem) : otherItem.mItem == null);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mirrors equals so that equal entries hash alike. Id-bearing payloads hash only their id,
        // and other entries combine date, type and payload with the usual 31 multiplier.
        if (mItem instanceof Poll) {
            return ((Poll) mItem).getId().hashCode();
        }
        else if (mItem instanceof TreeFile) {
            return ((TreeFile) mItem).getId().hashCode();
        }
        else if (mItem instanceof NewsFeed) {
            return ((NewsFeed) mItem).getId().hashCode();
        }
        else if (mItem instanceof SocialFeed) {
            return ((SocialFeed) mItem).getId().hashCode();
        }
        int result;
        result = (mDate != null ? mDate.hashCode() : 0);
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (mItem != null ? mItem.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(TimelineFeedItem<T> feedItem) {
        Calendar lhs = Calendar.getInstance();
        Calendar rhs = Calendar.getInstance();
        lhs.setTime(DateTime.parse(this.getDate()).toDate());
        rhs.setTime(DateTime.parse(feedItem.getDate()).toDate());
        if (lhs.before(rhs)) {
            return 1;
        }
        else if (lhs.after(rhs)) {
            return -1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDate);
        // The type is stored by ordinal, with -1 for null, so the order of the TimelineItemType
        // constants must be the same when the Parcel is read.
        dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
        dest.writeParcelable(this.mItem, flags);
    }

    protected TimelineFeedItem(Parcel in) {
        this.mDate = in.readString();
        int tmpMType = in.readInt();
        this.mType = tmpMType == -1 ? null : TimelineItemType.values()[tmpMType];
        // writeParcelable stored the payload's class name, so this class loader must be able to
        // load that class to rebuild the payload.
        this.mItem = in.readParcelable(TimelineFeedItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<TimelineFeedItem> CREATOR = new Parcelable.Creator<TimelineFeedItem>() {
        public TimelineFeedItem createFromParcel(Parcel source) {return new TimelineFeedItem(source);}

        public TimelineFeedItem[] newArray(int size) {return new TimelineFeedItem[size];}
    };
}
