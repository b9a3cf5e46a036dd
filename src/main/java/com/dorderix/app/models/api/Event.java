/*
 * Models one event as Gson decodes it from API JSON, with each field bound to a JSON key, and lets
 * the event pass between Android components as a Parcelable. Most getters hand strings and lists
 * through the base class helpers. A few getters derive values: the first and last session times
 * across the schedule, the main color with a theme fallback, the set of beacon UUIDs and the
 * permission checks. Identity rests on the id alone. writeToParcel and the Parcel constructor must
 * keep the same field order, since a parcel carries no field names.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.managers.ui.ThemeResources;
import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.api.beacons.Beacon;
import com.dorderix.app.models.api.menuItems.MenuItem;
import com.dorderix.app.models.enums.AppTheme;
import com.dorderix.app.models.enums.EventPermission;
import com.dorderix.app.models.wrapper.SponsorWrapper;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.app.util.DrawableColors;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class Event extends BaseParcelableDataModel {
    /**
     * The only field that equals and hashCode look at.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("subTitle")
    private String mSubTitle;
    @SerializedName("timezoneId")
    private String mTimezoneId;
    /**
     * Zone id given to TimeZone.getTimeZone when the session time scans build their calendars.
     */
    @SerializedName("timezoneIANAId")
    private String mTimezoneIANAId;
    @SerializedName("gMapsLat")
    private String mGMapsLat;
    @SerializedName("gMapsLong")
    private String mGMapsLong;
    @SerializedName("coverImage")
    private String mCoverImage;
    @SerializedName("backgroundImage")
    private String mBackgroundImage;
    @SerializedName("mapImage")
    private String mMapImage;
    @SerializedName("mapPinImage")
    private String mMapPinImage;
    @SerializedName("eventDescription")
    private String mEventDescription;
    @SerializedName("localTitle")
    private String mLocalTitle;
    @SerializedName("localSubTitle")
    private String mLocalSubTitle;
    @SerializedName("startDate")
    private String mStartDate;
    @SerializedName("endDate")
    private String mEndDate;
    /**
     * Hex color text that may come with or without a leading '#'; getMainColor adds the '#' when
     * it is missing.
     */
    @SerializedName("mainColor")
    private String mMainColor;
    @SerializedName("logoImage")
    private String mLogoImage;
    @SerializedName("androidAppUrl")
    private String mAndroidAppUrl;
    @SerializedName("hasCheckIn")
    private boolean mHasCheckIn;
    @SerializedName("scheduleIsOrganizedByRooms")
    private boolean mScheduleIsOrganizedByRooms;
    @SerializedName("canEnter")
    private boolean mCanEnter;
    @SerializedName("showCompleteDateOnSchedule")
    private boolean mShowCompleteDateOnSchedule;
    @SerializedName("showDayNameOnSchedule")
    private boolean mShowDayNameOnSchedule;
    @SerializedName("isInCurrentAppGroup")
    private boolean mIsInCurrentAppGroup;
    @SerializedName("endMessage")
    private String mEndMessage;
    /**
     * May be absent in the JSON; getAppTheme then falls back to DARK.
     */
    @SerializedName("appTheme")
    private AppTheme mAppTheme;
    @SerializedName("smallIconImage")
    private String mSmallIconImage;
    @SerializedName("hideMap")
    private boolean mHideMap;
    @SerializedName("onlyEmailValidation")
    private boolean mOnlyEmailValidation;
    /**
     * The JSON key "private" is a Java keyword, so it is bound to a field with a different name.
     */
    @SerializedName("private")
    private boolean mIsPrivate;
    @SerializedName("speakers")
    private List<Speaker> mSpeakers;
    @SerializedName("schedule")
    private List<ScheduleDay> mScheduleDay;
    @SerializedName("sponsors")
    private List<SponsorWrapper> mSponsors;
    @SerializedName("eventDays")
    private List<String> mEventDays;
    @SerializedName("rooms")
    private List<Room> mRooms;
    @SerializedName("info")
    private List<TreeFile> mInfo;
    @SerializedName("places")
    private List<EventPlace> mPlaces;
    @SerializedName("beacons")
    private List<Beacon> mBeacons;
    @SerializedName("menuItems")
    private List<MenuItem> mMenuItems;
    /**
     * May be null, in which case all three isEvent* checks return false.
     */
    @SerializedName("permission")
    private EventPermission mEventPermission;

    /**
     * Gives Gson and callers an empty instance; every field keeps its Java default until it is
     * decoded or set.
     */
    public Event() {
    }

    public String getTitle() {
        return getStringProperty(mTitle);
    }

    public String getSubTitle() {
        return getStringProperty(mSubTitle);
    }

    public String getTimezoneId() {
        return getStringProperty(mTimezoneId);
    }

    public String getTimezoneIANAId() {
        return getStringProperty(mTimezoneIANAId);
    }

    public String getMapLat() {
        return getStringProperty(mGMapsLat);
    }

    public String getMapLong() {
        return getStringProperty(mGMapsLong);
    }

    public String getCoverImage() {
        return getStringProperty(mCoverImage);
    }

    public String getBackgroundImage() {
        return getStringProperty(mBackgroundImage);
    }

    public String getMapImage() {
        return getStringProperty(mMapImage);
    }

    public String getLocalTitle() {
        return getStringProperty(mLocalTitle);
    }

    public String getLocalSubTitle() {
        return getStringProperty(mLocalSubTitle);
    }

    public String getStartDate() {
        return getStringProperty(mStartDate);
    }

    public String getEndDate() {
        return getStringProperty(mEndDate);
    }

    /**
     * Finds the latest end time among the last sessions of all schedule days, and returns that
     * session's end time as its original string rather than a reformatted date.
     */
    public String getLastSessionEndDate() {
        Calendar mLastSessionEndDate = Calendar.getInstance();
        Calendar mTmpEndDate = Calendar.getInstance();
        Session mLastSession = null;

        // Both calendars use the event's zone; TimeZone.getTimeZone returns GMT for an id it does
        // not recognise.
        mLastSessionEndDate.setTimeZone(TimeZone.getTimeZone(getTimezoneIANAId()));
        mTmpEndDate.setTimeZone(TimeZone.getTimeZone(getTimezoneIANAId()));

        // Reads through getScheduleDay, so a missing schedule list counts as having no sessions.
        for (ScheduleDay iScheduleDay : getScheduleDay()) {
            // Days without sessions are skipped, since they have no last session to read.
            if (!iScheduleDay.getSessions().isEmpty()) {
                mTmpEndDate.setTime(DateFormatter.getInstance().parseDate(iScheduleDay.getLastSession().getEndTime()));
                // The first day that has sessions always seeds the result; after that a day wins
                // only if it ends strictly later, so on a tie the day visited earlier keeps its
                // place.
                if (mLastSession == null || mTmpEndDate.after(mLastSessionEndDate)) {
                    mLastSessionEndDate.setTime(DateFormatter.getInstance().parseDate(iScheduleDay.getLastSession().getEndTime()));
                    mLastSession = iScheduleDay.getLastSession();
                }
            }
        }

        // Example: if day one's last session ends at 18:00 and day two's at 20:00, the string for
        // 20:00 is returned. With no sessions at all, the raw end date field is returned as is,
        // without going through getStringProperty.
        return mLastSession == null ? mEndDate : mLastSession.getEndTime();
    }

    /**
     * Mirror of getLastSessionEndDate: finds the earliest start time among each day's first
     * session, with the same time zone setup and skipping of empty days.
     */
    public String getFirstSessionStartDate() {
        Calendar mFirstSessionStartDate = Calendar.getInstance();
        Calendar mTmpStartDate = Calendar.getInstance();
        Session mFirstSession = null;
        mFirstSessionStartDate.setTimeZone(TimeZone.getTimeZone(getTimezoneIANAId()));
        mTmpStartDate.setTimeZone(TimeZone.getTimeZone(getTimezoneIANAId()));

        for (ScheduleDay iScheduleDay : getScheduleDay()) {
            if (!iScheduleDay.getSessions().isEmpty()) {
                mTmpStartDate.setTime(DateFormatter.getInstance().parseDate(iScheduleDay.getFirstSession().getStartTime()));
                // Only a strictly earlier start replaces the current pick, so equal start times
                // keep the day visited first.
                if (mFirstSession == null || mTmpStartDate.before(mFirstSessionStartDate)) {
                    mFirstSessionStartDate.setTime(DateFormatter.getInstance().parseDate(iScheduleDay.getFirstSession().getStartTime()));
                    mFirstSession = iScheduleDay.getFirstSession();
                }
            }
        }
        // Without any sessions, falls back to the raw start date field instead of going through
        // getStringProperty.
        return mFirstSession == null ? mStartDate : mFirstSession.getStartTime();
    }

    /**
     * Turns the main color text into a color value and falls back to the theme color whenever that
     * fails.
     */
    public Integer getMainColor() {
        try {
            // Example: "FF8800" becomes "#FF8800", and "#FF8800" is passed on unchanged. The check
            // is for a '#' anywhere in the text, not only at the start.
            return DrawableColors.getInstance().parseColorOrDefault(mMainColor.contains("#") ? mMainColor : "#" + mMainColor);
        } catch (Exception e) {
            // Also catches the NullPointerException raised when the color field is null, so a
            // missing color gives the theme color.
            return ThemeResources.getInstance().getThemeColor();
        }
    }

    public String getLogoImage() {
        return getStringProperty(mLogoImage);
    }

    /**
     * Returns the small icon image, not the logo image.
     */
    public String getListLogoImage() {
        return getStringProperty(mSmallIconImage);
    }

    public String getMapPinImage() {
        return getStringProperty(mMapPinImage);
    }

    public List<Speaker> getSpeakers() {
        return getCollectionProperty(mSpeakers);
    }

    public String getId() {
        return getStringProperty(mId);
    }

    public boolean canEnter() {
        return mCanEnter;
    }

    public boolean showCompleteDateOnSchedule() {
        return mShowCompleteDateOnSchedule;
    }

    public boolean showDayNameOnSchedule() {
        return mShowDayNameOnSchedule;
    }

    public boolean belongsToSameAppGroup() {
        return mIsInCurrentAppGroup;
    }

    public String getEndMessage() {
        return getStringProperty(mEndMessage);
    }

    public List<ScheduleDay> getScheduleDay() {
        return getCollectionProperty(mScheduleDay);
    }

    public List<EventPlace> getPlaces() {
        return getCollectionProperty(mPlaces);
    }

    public List<MenuItem> getMenuItems() {
        return getCollectionProperty(mMenuItems);
    }

    public List<SponsorWrapper> getSponsors() {
        return getCollectionProperty(mSponsors);
    }

    public List<String> getEventDays() {
        return getCollectionProperty(mEventDays);
    }

    public List<Room> getRooms() {
        return getCollectionProperty(mRooms);
    }

    public List<TreeFile> getInfo() {
        return getCollectionProperty(mInfo);
    }

    public boolean hasCheckInFeature() {
        return mHasCheckIn;
    }

    public boolean isScheduleOrganizedByRooms() {
        return mScheduleIsOrganizedByRooms;
    }

    public String getDescription() {
        return getStringProperty(mEventDescription);
    }

    public String getAndroidAppUrl() {
        return getStringProperty(mAndroidAppUrl);
    }

    public void setAndroidAppUrl(String mAndroidAppUrl) {
        this.mAndroidAppUrl = mAndroidAppUrl;
    }

    public void setScheduleDay(List<ScheduleDay> mScheduleDay) {
        this.mScheduleDay = mScheduleDay;
    }

    public void setSpeakers(List<Speaker> mSpeakers) {
        this.mSpeakers = mSpeakers;
    }

    public void setSponsors(List<SponsorWrapper> mSponsors) {
        this.mSponsors = mSponsors;
    }

    public List<Beacon> getBeacons() {
        return getCollectionProperty(mBeacons);
    }

    /**
     * The HashSet merges beacons that share a UUID, so two such beacons give one entry. The result
     * is a new set on each call.
     */
    public Set<UUID> getBeaconsUuidList() {
        Set<UUID> mBeaconsList = new HashSet<>();
        for (Beacon mBeacon : getBeacons()) {
            mBeaconsList.add(mBeacon.getUuid());
        }
        return mBeaconsList;
    }

    /**
     * A missing theme reads as DARK, so callers never get null here.
     */
    public AppTheme getAppTheme() {
        return mAppTheme == null ? AppTheme.DARK : mAppTheme;
    }

    public boolean hasBeacons() {
        return !getBeacons().isEmpty();
    }

    public boolean hideInfoMap() {
        return mHideMap;
    }

    public boolean hasEmailValidation() {
        return mOnlyEmailValidation;
    }

    public EventPermission getEventPermission() {
        return mEventPermission;
    }

    /**
     * Compares by identity with the enum constant; a null permission is neither public, listable
     * nor private.
     */
    public boolean isEventPublic() {
        return getEventPermission() == EventPermission.PUBLIC;
    }

    public boolean isEventListable() {
        return getEventPermission() == EventPermission.LISTABLE;
    }

    public boolean isEventPrivate() {
        return getEventPermission() == EventPermission.PRIVATE;
    }

    /**
     * Two events are equal when their ids match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Event)) return false;

        Event event = (Event) o;

        // Two events that both have null ids count as equal.
        return mId != null ? mId.equals(event.mId) : event.mId == null;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals; a null id hashes to 0.
        return mId != null ? mId.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class state is written first, because the Parcel constructor calls super(in)
        // before reading this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mId);
        dest.writeString(this.mTitle);
        dest.writeString(this.mSubTitle);
        dest.writeString(this.mTimezoneId);
        dest.writeString(this.mTimezoneIANAId);
        dest.writeString(this.mGMapsLat);
        dest.writeString(this.mGMapsLong);
        dest.writeString(this.mCoverImage);
        dest.writeString(this.mBackgroundImage);
        dest.writeString(this.mMapImage);
        dest.writeString(this.mMapPinImage);
        dest.writeString(this.mEventDescription);
        dest.writeString(this.mLocalTitle);
        dest.writeString(this.mLocalSubTitle);
        dest.writeString(this.mStartDate);
        dest.writeString(this.mEndDate);
        dest.writeString(this.mMainColor);
        dest.writeString(this.mLogoImage);
        dest.writeString(this.mAndroidAppUrl);
        // Each boolean takes one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.mHasCheckIn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mScheduleIsOrganizedByRooms ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mCanEnter ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mShowCompleteDateOnSchedule ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mShowDayNameOnSchedule ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsInCurrentAppGroup ? (byte) 1 : (byte) 0);
        dest.writeString(this.mEndMessage);
        // A null theme is written as -1, because -1 is never a valid ordinal. This lets the reader
        // restore null.
        dest.writeInt(this.mAppTheme == null ? -1 : this.mAppTheme.ordinal());
        dest.writeString(this.mSmallIconImage);
        dest.writeByte(this.mHideMap ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mOnlyEmailValidation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsPrivate ? (byte) 1 : (byte) 0);
        // Each list is written with its element count; a null list round-trips as null rather than
        // as an empty list.
        dest.writeTypedList(this.mSpeakers);
        dest.writeTypedList(this.mScheduleDay);
        dest.writeTypedList(this.mSponsors);
        dest.writeStringList(this.mEventDays);
        dest.writeTypedList(this.mRooms);
        dest.writeTypedList(this.mInfo);
        dest.writeTypedList(this.mPlaces);
        dest.writeTypedList(this.mBeacons);
        dest.writeTypedList(this.mMenuItems);
        // Uses the same -1 convention as the theme, so a missing permission stays null after
        // unparceling.
        dest.writeInt(this.mEventPermission != null ? this.mEventPermission.ordinal() : -1);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding, removing or moving a
     * field on only one side would shift every value read after it.
     */
    protected Event(Parcel in) {
        super(in);
        this.mId = in.readString();
        this.mTitle = in.readString();
        this.mSubTitle = in.readString();
        this.mTimezoneId = in.readString();
        this.mTimezoneIANAId = in.readString();
        this.mGMapsLat = in.readString();
        this.mGMapsLong = in.readString();
        this.mCoverImage = in.readString();
        this.mBackgroundImage = in.readString();
        this.mMapImage = in.readString();
        this.mMapPinImage = in.readString();
        this.mEventDescription = in.readString();
        this.mLocalTitle = in.readString();
        this.mLocalSubTitle = in.readString();
        this.mStartDate = in.readString();
        this.mEndDate = in.readString();
        this.mMainColor = in.readString();
        this.mLogoImage = in.readString();
        this.mAndroidAppUrl = in.readString();
        this.mHasCheckIn = in.readByte() != 0;
        this.mScheduleIsOrganizedByRooms = in.readByte() != 0;
        this.mCanEnter = in.readByte() != 0;
        this.mShowCompleteDateOnSchedule = in.readByte() != 0;
        this.mShowDayNameOnSchedule = in.readByte() != 0;
        this.mIsInCurrentAppGroup = in.readByte() != 0;
        this.mEndMessage = in.readString();
        int tmpMAppTheme = in.readInt();
        // The ordinal indexes AppTheme.values(), so it relies on the enum having the same constant
        // order when written and when read.
        this.mAppTheme = tmpMAppTheme == -1 ? null : AppTheme.values()[tmpMAppTheme];
        this.mSmallIconImage = in.readString();
        this.mHideMap = in.readByte() != 0;
        this.mOnlyEmailValidation = in.readByte() != 0;
        this.mIsPrivate = in.readByte() != 0;
        // Each list is rebuilt through its element type's CREATOR.
        this.mSpeakers = in.createTypedArrayList(Speaker.CREATOR);
        this.mScheduleDay = in.createTypedArrayList(ScheduleDay.CREATOR);
        this.mSponsors = in.createTypedArrayList(SponsorWrapper.CREATOR);
        this.mEventDays = in.createStringArrayList();
        this.mRooms = in.createTypedArrayList(Room.CREATOR);
        this.mInfo = in.createTypedArrayList(TreeFile.CREATOR);
        this.mPlaces = in.createTypedArrayList(EventPlace.CREATOR);
        this.mBeacons = in.createTypedArrayList(Beacon.CREATOR);
        this.mMenuItems = in.createTypedArrayList(MenuItem.CREATOR);
        int tmpMEventPermission = in.readInt();
        this.mEventPermission = tmpMEventPermission == -1 ? null : EventPermission.values()[tmpMEventPermission];
    }

    /**
     * Android uses this factory to rebuild Event objects, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
