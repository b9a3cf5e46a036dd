/*
 * Represents one schedule day and its sessions as Gson parses them, and derives start and end
 * instants for the day as Calendars. When there are sessions, the start comes from the first
 * session in the list and the end from the last, both parsed with DateFormatter's ISO format, so
 * the result relies on list order. With no sessions, the day string, parsed with the plain date
 * format, stands in for both. A parse failure returns null instead of throwing.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;

import com.dorderix.app.util.DateFormatter;
import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

public class ScheduleDay extends BaseParcelableDataModel {

    @SerializedName("id")
    private String mId;

    @SerializedName("day")
    private String mDay;

    @SerializedName("name")
    private String mName;

    @SerializedName("sessions")
    private List<Session> mSessions;

    public String getDay() {
        return getStringProperty(mDay);
    }

    /**
     * Builds a new Calendar on each call, so callers may change it. Returns null when the day
     * string does not match the date format.
     */
    public Calendar getDayCalendar() {

        Calendar cal;

        try {
            cal = Calendar.getInstance();
            cal.setTime(DateFormatter.getInstance().getDateFormat().parse(getDay()));
        } catch (ParseException exception) {
            cal = null;
        }

        return cal;
    }

    public String getName() {
        return getStringProperty(mName);
    }

    public List<Session> getSessions() {
        return getCollectionProperty(mSessions);
    }

    public Session getLastSession() {

        // Position in the list decides which session is returned, not the session times.
        if(getSessions().isEmpty())
            return null;

        return getSessions().get(getSessions().size() - 1);
    }

    public Session getFirstSession() {

        if(getSessions().isEmpty())
            return null;

        return getSessions().get(0);
    }

    private String getStartDate() {

        if(getSessions().isEmpty())
            return getDay();

        return getFirstSession().getStartTime();
    }

    public Calendar getStartDateCalendar() {

        Calendar cal;

        // The two branches use different formats: the day string is a plain date, while session
        // times are parsed as ISO timestamps.
        if(getSessions().isEmpty()) {
            cal = getDayCalendar();
        } else {
            try {
                cal = Calendar.getInstance();
                cal.setTime(DateFormatter.getInstance().getIsoFormat().parse(getStartDate()));
            } catch (ParseException exception) {
                cal = null;
            }
        }

        return cal;
    }

    private String getEndDate() {

        if(getSessions().isEmpty())
            return getDay();

        return getLastSession().getEndTime();
    }

    public Calendar getEndDateCalendar() {

        Calendar cal;

        if(getSessions().isEmpty()) {
            cal = getDayCalendar();
            // With no sessions, the end is 24 hours after the parsed day. A null day calendar is
            // passed on as null instead of being shifted.
            if(cal != null)
                cal.add(Calendar.HOUR, 24);
        } else {
            try {
                cal = Calendar.getInstance();
                cal.setTime(DateFormatter.getInstance().getIsoFormat().parse(getEndDate()));
            } catch (ParseException exception) {
                cal = null;
            }
        }

        return cal;
    }

    public String getId() {
        return getStringProperty(mId);
    }


    public ScheduleDay() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mId);
        dest.writeString(this.mDay);
        dest.writeString(this.mName);
        // Sessions are parceled as a typed list and rebuilt with Session.CREATOR, so a null list
        // comes back as null.
        dest.writeTypedList(this.mSessions);
    }

    protected ScheduleDay(Parcel in) {
        super(in);
        this.mId = in.readString();
        this.mDay = in.readString();
        this.mName = in.readString();
        this.mSessions = in.createTypedArrayList(Session.CREATOR);
    }

    public static final Creator<ScheduleDay> CREATOR = new Creator<ScheduleDay>() {
        @Override
        public ScheduleDay createFromParcel(Parcel source) {
            return new ScheduleDay(source);
        }

        @Override
        public ScheduleDay[] newArray(int size) {
            return new ScheduleDay[size];
        }
    };
}
