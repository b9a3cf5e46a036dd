/*
 * Groups a titled list of Sponsor objects that Gson fills from the sponsors and title JSON fields;
 * SponsorResponseModel carries an array of these. Both getters pass through base class helpers.
 * Parcelling writes base class state, the typed sponsor list, then the title, and the Parcel
 * constructor reads them back in that order.
 */
package com.dorderix.app.models.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.api.Sponsor;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SponsorWrapper extends BaseParcelableDataModel {

	@SerializedName("sponsors")
	private List<Sponsor> mSponsors;
	@SerializedName("title")
	private String mTitle;

	public List<Sponsor> getSponsors() {
		return getCollectionProperty(mSponsors);
	}

	public String getTitle() {
		return getStringProperty(mTitle);
	}

	public SponsorWrapper() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(mSponsors);
		dest.writeString(mTitle);
	}

	protected SponsorWrapper(Parcel in) {
		super(in);
		// Sponsor.CREATOR rebuilds each entry; a null list written by writeTypedList comes back as
		// null.
		mSponsors = in.createTypedArrayList(Sponsor.CREATOR);
		mTitle = in.readString();
	}

	public static final Parcelable.Creator<SponsorWrapper> CREATOR = new Parcelable.Creator<SponsorWrapper>() {
		public SponsorWrapper createFromParcel(Parcel source) {
			return new SponsorWrapper(source);
		}

		public SponsorWrapper[] newArray(int size) {
			return new SponsorWrapper[size];
		}
	};
}
