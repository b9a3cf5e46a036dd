/*
 * Holds one message posted in a forum: its id, its text, the date string exactly as the API sent
 * it, and the posting Attendee. Gson fills the fields and the getters return them unchanged. The
 * object is Parcelable: it writes the base data first, then the three strings and the attendee in
 * the order the Parcel constructor reads them.
 */
package com.dorderix.app.models.api.forums;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.api.Attendee;
import com.google.gson.annotations.SerializedName;

public class ForumMessage  extends BaseParcelableDataModel {

    @SerializedName("id")private String mId;
    @SerializedName("message")private String mMessage;
    @SerializedName("messageDate")private String mDate;
    @SerializedName("attendee")private Attendee mAttendee;

    public String getId()
    {
        return mId;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public String getDate()
    {
        return mDate;
    }

    public Attendee getAttendee()
    {
        return mAttendee;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mId);
        dest.writeString(this.mMessage);
        dest.writeString(this.mDate);
        // writeParcelable records the attendee's class along with its data, which is why reading
        // it back needs Attendee's class loader.
        dest.writeParcelable(this.mAttendee, flags);
    }

    public ForumMessage() {
    }

    protected ForumMessage(Parcel in) {
        // super(in) must run first because writeToParcel writes the base data before these fields.
        super(in);
        this.mId = in.readString();
        this.mMessage = in.readString();
        this.mDate = in.readString();
        this.mAttendee = in.readParcelable(Attendee.class.getClassLoader());
    }

    public static final Parcelable.Creator<ForumMessage> CREATOR = new Parcelable.Creator<ForumMessage>() {
        @Override
        public ForumMessage createFromParcel(Parcel source) {
            return new ForumMessage(source);
        }

        @Override
        public ForumMessage[] newArray(int size) {
            return new ForumMessage[size];
        }
    };
}
