/*
 * Pairs a logged-in attendee with the list of events that came with that login, as decoded by Gson
 * from the "user" and "events" keys. The pair can be passed between components as a Parcelable,
 * with the user first and then the event list.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginEventsModel extends BaseParcelableDataModel {

    @SerializedName("user")
    private Attendee mUser;
    @SerializedName("events")
    private List<Event> mEvents;

    /**
     * Stores the user and the list reference as given; no value is checked.
     */
    public LoginEventsModel(Attendee user, List<Event> events) {
        this.mUser = user;
        this.mEvents = events;
    }

    public Attendee getUser() {
        return mUser;
    }

    public void setUser(Attendee mUser) {
        this.mUser = mUser;
    }

    public List<Event> getEvents() {
        // Goes through the base collection helper rather than returning the field directly.
        return getCollectionProperty(mEvents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mUser, flags);
        // Each event writes its own full parcel in turn; a null list round-trips as null.
        dest.writeTypedList(this.mEvents);
    }

    protected LoginEventsModel(Parcel in) {
        super(in);
        this.mUser = in.readParcelable(Attendee.class.getClassLoader());
        // Reads the user before the events, the same order writeToParcel uses, and rebuilds each
        // event through Event.CREATOR.
        this.mEvents = in.createTypedArrayList(Event.CREATOR);
    }

    public static final Parcelable.Creator<LoginEventsModel> CREATOR = new Parcelable.Creator<LoginEventsModel>() {
        @Override
        public LoginEventsModel createFromParcel(Parcel source) {
            return new LoginEventsModel(source);
        }

        @Override
        public LoginEventsModel[] newArray(int size) {
            return new LoginEventsModel[size];
        }
    };
}
