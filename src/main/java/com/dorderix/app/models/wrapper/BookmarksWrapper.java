/*
 * Holds an event id with a list of Session bookmarks, readable from JSON through the Gson field
 * names and passable between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: the id first, then the typed Session list.
 */
package com.dorderix.app.models.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.api.Session;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BookmarksWrapper extends BaseParcelableDataModel {

	@SerializedName("eventId")
	private String mEventId;
	@SerializedName("sessions")
	private List<Session> mSessions;

	/**
	 * Starts with an empty, modifiable bookmark list for the given event.
	 */
	public BookmarksWrapper(final String eventId) {
		this(eventId, new ArrayList<Session>());
	}

	/**
	 * Copies the given list, so later changes to the caller's list do not reach this object; a
	 * null list throws NullPointerException.
	 */
	public BookmarksWrapper(final String eventId, final List<Session> bookmarks) {
		mEventId = eventId;
		mSessions = new ArrayList<>(bookmarks);
	}

	public String getEventId() {
		return getStringProperty(mEventId);
	}

	public List<Session> getBookmarks() {
		return getCollectionProperty(mSessions);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mEventId);
		dest.writeTypedList(mSessions);
	}

	protected BookmarksWrapper(Parcel in) {
		mEventId = in.readString();
		mSessions = in.createTypedArrayList(Session.CREATOR);
	}

	public static final Parcelable.Creator<BookmarksWrapper> CREATOR = new Parcelable.Creator<BookmarksWrapper>() {
		public BookmarksWrapper createFromParcel(Parcel source) {
			return new BookmarksWrapper(source);
		}

		public BookmarksWrapper[] newArray(int size) {
			return new BookmarksWrapper[size];
		}
	};
}
