/*
 * Holds the string list Gson reads from a JSON values field, and moves it through a Parcel after
 * the base class state. The write and read sides each handle the superclass first, then the list,
 * so both must keep that order.
 */
package com.dorderix.app.models.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LinkedinPicturesWrapper extends BaseParcelableDataModel {

	@SerializedName("values")
	private List<String> mValues;

	public List<String> getValues() {
		return getCollectionProperty(mValues);
	}

	public LinkedinPicturesWrapper() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeStringList(this.mValues);
	}

	protected LinkedinPicturesWrapper(Parcel in) {
		super(in);
		// createStringArrayList returns null when a null list was written, so mValues can come
		// back null.
		this.mValues = in.createStringArrayList();
	}

	public static final Parcelable.Creator<LinkedinPicturesWrapper> CREATOR = new Parcelable.Creator<LinkedinPicturesWrapper>() {
		public LinkedinPicturesWrapper createFromParcel(Parcel source) {
			return new LinkedinPicturesWrapper(source);
		}

		public LinkedinPicturesWrapper[] newArray(int size) {
			return new LinkedinPicturesWrapper[size];
		}
	};
}
