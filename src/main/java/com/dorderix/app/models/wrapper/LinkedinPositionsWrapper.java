/*
 * Holds the LinkedinPosition list that Gson reads from a JSON values field, and parcels it after
 * the base class state. getValues goes through the base class collection helper rather than
 * returning the field raw; the write and read sides must handle superclass state, then the list,
 * in that order.
 */
package com.dorderix.app.models.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.linkedin.LinkedinPosition;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LinkedinPositionsWrapper extends BaseParcelableDataModel {

	@SerializedName("values")
	private List<LinkedinPosition> mValues;

	public List<LinkedinPosition> getValues() {
		return getCollectionProperty(mValues);
	}

	public LinkedinPositionsWrapper() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(this.mValues);
	}

	protected LinkedinPositionsWrapper(Parcel in) {
		super(in);
		// Rebuilds each position through LinkedinPosition.CREATOR, which must match how
		// writeTypedList wrote them.
		this.mValues = in.createTypedArrayList(LinkedinPosition.CREATOR);
	}

	public static final Parcelable.Creator<LinkedinPositionsWrapper> CREATOR = new Parcelable.Creator<LinkedinPositionsWrapper>() {
		public LinkedinPositionsWrapper createFromParcel(Parcel source) {
			return new LinkedinPositionsWrapper(source);
		}

		public LinkedinPositionsWrapper[] newArray(int size) {
			return new LinkedinPositionsWrapper[size];
		}
	};
}
