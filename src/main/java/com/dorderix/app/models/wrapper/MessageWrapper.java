/*
 * Pairs a Message with an Attendee, as Gson maps them from the message and attendee JSON fields,
 * and passes both through a Parcel. Unlike most wrappers here, it reads and writes no superclass
 * state, only the two nested Parcelables.
 */
package com.dorderix.app.models.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Message;
import com.google.gson.annotations.SerializedName;

public class MessageWrapper extends BaseParcelableDataModel {

	@SerializedName("message")
	private Message mMessage;
	@SerializedName("attendee")
	private Attendee mAttendee;

	public Message getMessage() {
		return mMessage;
	}

	public Attendee getAttendee() {
		return mAttendee;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The message is written before the attendee, and the Parcel constructor reads them back
		// in that same order.
		dest.writeParcelable(mMessage, 0);
		dest.writeParcelable(mAttendee, 0);
	}

	public MessageWrapper() {
	}

	protected MessageWrapper(Parcel in) {
		// Each read uses its own class's loader so the nested Parcelable type can be resolved; a
		// null written value reads back as null.
		this.mMessage = in.readParcelable(Message.class.getClassLoader());
		this.mAttendee = in.readParcelable(Attendee.class.getClassLoader());
	}

	public static final Parcelable.Creator<MessageWrapper> CREATOR = new Parcelable.Creator<MessageWrapper>() {
		public MessageWrapper createFromParcel(Parcel source) {
			return new MessageWrapper(source);
		}

		public MessageWrapper[] newArray(int size) {
			return new MessageWrapper[size];
		}
	};
}
