/*
 * Describes one item for a sponsor list adapter: its SponsorAdapterType, a title, a Sponsor, and
 * left and right offsets, all set once in the constructor and exposed through getters. It is
 * parcelled after the base class state, with the enum stored as its ordinal; writeToParcel and the
 * Parcel constructor must keep the same field order: type, title, sponsor, left offset, right
 * offset.
 */
package com.dorderix.app.models.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.api.Sponsor;
import com.dorderix.app.models.enums.SponsorAdapterType;
import com.google.gson.annotations.SerializedName;

public class SponsorAdapterWrapper extends BaseParcelableDataModel {

	@SerializedName("type")
	private SponsorAdapterType mAdapterType;
	@SerializedName("title")
	private String mTitle;
	@SerializedName("sponsor")
	private Sponsor mSponsor;
	@SerializedName("adapterItemLeftOffset")
	private int mAdapterItemLeftOffset;
	@SerializedName("adapterItemRightOffset")
	private int mAdapterItemRightOffset;

	public SponsorAdapterWrapper(final SponsorAdapterType adapterType, final String title, final Sponsor sponsor, final int adapterItemLeftOffset, final int adapterItemRightOffset) {
		mAdapterType = adapterType;
		mTitle = title;
		mSponsor = sponsor;
		mAdapterItemLeftOffset = adapterItemLeftOffset;
		mAdapterItemRightOffset = adapterItemRightOffset;
	}

	public SponsorAdapterType getAdapterType() {
		return mAdapterType;
	}

	/**
	 * The title goes through the base class string helper, while the other getters return their
	 * fields raw.
	 */
	public String getTitle() {
		return getStringProperty(mTitle);
	}

	public Sponsor getSponsor() {
		return mSponsor;
	}

	public int getAdapterItemLeftOffset() {
		return mAdapterItemLeftOffset;
	}

	public int getAdapterItemRightOffset() {
		return mAdapterItemRightOffset;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Encodes a null type as -1 and any other as its ordinal, so for example the third
		// constant is written as 2.
		dest.writeInt(this.mAdapterType == null ? -1 : this.mAdapterType.ordinal());
		dest.writeString(this.mTitle);
		dest.writeParcelable(this.mSponsor, flags);
		dest.writeInt(this.mAdapterItemLeftOffset);
		dest.writeInt(this.mAdapterItemRightOffset);
	}

	protected SponsorAdapterWrapper(Parcel in) {
		super(in);
		int tmpMAdapterType = in.readInt();
		// Maps the number back by indexing values(), so -1 restores null and 2 restores the third
		// constant; reordering the enum changes what stored ordinals mean, and an out-of-range
		// number throws ArrayIndexOutOfBoundsException.
		this.mAdapterType = tmpMAdapterType == -1 ? null : SponsorAdapterType.values()[tmpMAdapterType];
		this.mTitle = in.readString();
		this.mSponsor = in.readParcelable(Sponsor.class.getClassLoader());
		this.mAdapterItemLeftOffset = in.readInt();
		this.mAdapterItemRightOffset = in.readInt();
	}

	public static final Parcelable.Creator<SponsorAdapterWrapper> CREATOR = new Parcelable.Creator<SponsorAdapterWrapper>() {
		public SponsorAdapterWrapper createFromParcel(Parcel source) {
			return new SponsorAdapterWrapper(source);
		}

		public SponsorAdapterWrapper[] newArray(int size) {
			return new SponsorAdapterWrapper[size];
		}
	};
}
