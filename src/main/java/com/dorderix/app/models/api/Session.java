/*
 * Holds one event session as parsed by Gson from the JSON keys named in the annotations, and moves
 * it between Android components through a Parcel. writeToParcel and the Parcel constructor write
 * and read the same fields in the same order, each after the base class's part, so the two must
 * change together. compareTo orders sessions by parsed start time, while equals and hashCode look
 * only at the id, so two sessions can compare as 0 without being equal.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.enums.SessionType;
import com.dorderix.app.util.DateFormatter;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;

public class Session extends BaseParcelableDataModel implements Comparable<Session> {

    @SerializedName("id")
    private String mId;
    @SerializedName("startTime")
    private String mStartTime;
    @SerializedName("endTime")
    private String mEndTime;
    @SerializedName("sessionDate")
    private String mSessionDate;
    @SerializedName("desc")
    private String mDesc;
    @SerializedName("hasQuestions")
    private boolean mHasQuestions;
    @SerializedName("room")
    private Room mRoom;
    @SerializedName("name")
    private String mName;
    @SerializedName("picture")
    private String mPicture;
    @SerializedName("type")
    private SessionType mType;
    @SerializedName("speakers")
    private List<Speaker> mSpeakers;
    @SerializedName("files")
    private List<TreeFile> mFiles;
    @SerializedName("isBookmarked")
    private boolean mIsBookmarked;
    /**
     * Starts at -1, and Gson builds the object through the no-argument constructor, so this
     * initial value stays when the JSON lacks the key; the value is carried through the parcel
     * unchanged.
     */
    @SerializedName("googleCalendarEventId")
    private int mGoogleCalendarEventId = -1;
    @SerializedName("hideRoomName")
    private boolean mHideRoomName;

    public Session() {
    }

    public String getId() {
        return getStringProperty(mId);
    }

    public String getStartTime() {
        return getStringProperty(mStartTime);
    }

    public String getEndTime() {
        return getStringProperty(mEndTime);
    }

    public String getSessionDate() {
        return getStringProperty(mSessionDate);
    }

    public String getDescription() {
        return getStringProperty(mDesc);
    }

    public void setDescription(String desc) {
        mDesc = desc;
    }

    public boolean isHasQuestions() {
        return mHasQuestions;
    }

    public Room getRoom() {
        return mRoom;
    }

    public String getName() {
        return getStringProperty(mName);
    }

    public String getPicture() {
        return getStringProperty(mPicture);
    }

    public SessionType getType() {
        return mType;
    }

    public List<Speaker> getSpeakers() {
        return getCollectionProperty(mSpeakers);
    }

    public List<TreeFile> getFiles() {
        return getCollectionProperty(mFiles);
    }

    public boolean isBookmarked() {
        return mIsBookmarked;
    }

    public void setBookmarked(boolean isBookmarked) {
        mIsBookmarked = isBookmarked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mId);
        dest.writeString(mStartTime);
        dest.writeString(mEndTime);
        dest.writeString(mSessionDate);
        dest.writeString(mDesc);
        // Booleans travel as one byte, 1 or 0, and any non-zero byte is read back as true.
        dest.writeByte(mHasQuestions ? (byte) 1 : (byte) 0);
        dest.writeParcelable(mRoom, flags);
        dest.writeString(mName);
        dest.writeString(mPicture);
        // The enum is sent as its ordinal, with -1 for null; the reader maps it back through
        // SessionType.values(), so ordinal 2 becomes the third constant.
        dest.writeInt(mType == null ? -1 : mType.ordinal());
        dest.writeTypedList(mSpeakers);
        dest.writeTypedList(mFiles);
        dest.writeByte(mIsBookmarked ? (byte) 1 : (byte) 0);
        dest.writeInt(mGoogleCalendarEventId);
        dest.writeByte((byte) (mHideRoomName ? 1 : 0));
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added, removed or moved
     * on one side but not the other shifts every later read.
     */
    protected Session(Parcel in) {
        super(in);
        mId = in.readString();
        mStartTime = in.readString();
        mEndTime = in.readString();
        mSessionDate = in.readString();
        mDesc = in.readString();
        mHasQuestions = in.readByte() != 0;
        mRoom = in.readParcelable(Room.class.getClassLoader());
        mName = in.readString();
        mPicture = in.readString();
        int tmpMType = in.readInt();
        mType = tmpMType == -1 ? null : SessionType.values()[tmpMType];
        // writeTypedList marks a null list specially, and createTypedArrayList then returns null,
        // so a missing speakers or files list stays null after the round trip.
        mSpeakers = in.createTypedArrayList(Speaker.CREATOR);
        mFiles = in.createTypedArrayList(TreeFile.CREATOR);
        mIsBookmarked = in.readByte() != 0;
        mGoogleCalendarEventId = in.readInt();
        mHideRoomName = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel source) {
            return new Session(source);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    public int getGoogleCalendarEventId() {
        return mGoogleCalendarEventId;
    }

    public void setGoogleCalendarEventId(int googleCalendarEventId) {
        mGoogleCalendarEventId = googleCalendarEventId;
    }

    public boolean hideRoomName() {
        return mHideRoomName;
    }

    /**
     * Parses both start times with DateFormatter and compares the instants. A 09:00 start against
     * a 10:00 start gives -1, the reverse gives 1, and identical times give 0; a null argument
     * also gives 0.
     */
    @Override
    public int compareTo(Session o) {
        if (o != null) {
            Calendar otherCalendar = Calendar.getInstance();
            Calendar selfCalendar = Calendar.getInstance();
            otherCalendar.setTime(DateFormatter.getInstance().parseDate(o.getStartTime()));
            selfCalendar.setTime(DateFormatter.getInstance().parseDate(getStartTime()));
            // Both calendars come from Calendar.getInstance with the same default settings, so
            // equals here amounts to comparing the parsed instants.
            if (selfCalendar.equals(otherCalendar)) {
                return 0;
            } else
                return selfCalendar.before(otherCalendar) ? -1 : 1;
        } else {
            return 0;
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof Session)) return false;

        Session session = (Session) o;

        // Identity rests on the id alone, matching hashCode below, so sessions that share an id
        // are equal even if their other fields differ.
        return mId.equals(session.mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }
}
