/*
 * Extends Person with check-in status, code and date plus counts of unread messages and
 * notifications. The counts can change locally through setters and increments. The Parcel layout
 * puts Person's data first and then these fields in a fixed order.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Attendee extends Person {

  @SerializedName("hasCheckedIn") private boolean mHasCheckedIn;
  @SerializedName("checkInCode") private String mCheckInCode;
  @SerializedName("checkInDate") private String mCheckInDate;
  @SerializedName("unreadMessagesCount") private int mUnreadMessagesCount;
  @SerializedName("unreadNotificationsCount") private int mUnreadNotificationsCount;

  public Attendee() {
  }

  /**
   * Copies only id, name, photo URL, job and company. Check-in fields stay false or null and both
   * counts stay 0.
   */
  public Attendee(Person user) {
    super(user.getId(), user.getName(), user.getPhotoUrl(), user.getJob(), user.getCompany());
  }

  public boolean hasCheckedIn() {
    return mHasCheckedIn;
  }

  public String getCheckInCode() {
    // Returns "" when the code is absent.
    return getStringProperty(mCheckInCode);
  }

  public String getCheckInDate() {
    return getStringProperty(mCheckInDate);
  }

  public int getUnreadMessagesCount() {
    return mUnreadMessagesCount;
  }

  public void setUnreadMessagesCount(int unreadMessagesCount) {
    // Negative input is clamped, so -3 becomes 0. setUnreadNotificationsCount stores its value as
    // given.
    mUnreadMessagesCount = unreadMessagesCount < 0 ? 0 : unreadMessagesCount;
  }

  public void incrementUnreadMessagesCount() {
    mUnreadMessagesCount++;
  }

  public int getUnreadNotificationsCount() {
    return mUnreadNotificationsCount;
  }

  public void setUnreadNotificationsCount(int unreadNotificationsCount) {
    mUnreadNotificationsCount = unreadNotificationsCount;
  }

  public void incrementUnreadNotificationsCounter() {
    mUnreadNotificationsCount++;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Person's fields go first, and Attendee(Parcel) calls super(in) before reading, which keeps
    // both sides aligned.
    super.writeToParcel(dest, flags);
    // The boolean is stored as a byte and read back as non-zero.
    dest.writeByte(this.mHasCheckedIn ? (byte) 1 : (byte) 0);
    dest.writeString(this.mCheckInCode);
    dest.writeString(this.mCheckInDate);
    dest.writeInt(this.mUnreadMessagesCount);
    dest.writeInt(this.mUnreadNotificationsCount);
  }

  protected Attendee(Parcel in) {
    super(in);
    this.mHasCheckedIn = in.readByte() != 0;
    // Reads the strings in the same order writeToParcel wrote them: code, then date, then the two
    // counts.
    this.mCheckInCode = in.readString();
    this.mCheckInDate = in.readString();
    this.mUnreadMessagesCount = in.readInt();
    this.mUnreadNotificationsCount = in.readInt();
  }

  public static final Parcelable.Creator<Attendee> CREATOR = new Parcelable.Creator<Attendee>() {
    @Override
    public Attendee createFromParcel(Parcel source) {
      return new Attendee(source);
    }

    @Override
    public Attendee[] newArray(int size) {
      return new Attendee[size];
    }
  };
}
