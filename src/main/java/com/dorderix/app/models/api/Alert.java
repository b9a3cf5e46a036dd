/*
 * Holds an alert with id, message and creation date read from JSON. Each getter returns "" in
 * place of null through the base helper. Equality ignores the id, and the Parcel form stores the
 * three strings after the base's empty data.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

public class Alert extends BaseParcelableDataModel {

  @SerializedName("id") private String mAlertId;
  @SerializedName("message") private String mMessage;
  @SerializedName("creationDate") private String mCreationDate;

  /**
   * Leaves the id null, so getId returns "" until the object is deserialized.
   */
  public Alert(String message, String creationDate) {
    mMessage = message;
    mCreationDate = creationDate;
  }

  public String getId() {
    return getStringProperty(mAlertId);
  }

  public String getMessage() {
    return getStringProperty(mMessage);
  }

  public String getCreationDate() {
    return getStringProperty(mCreationDate);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Alert)) return false;
    Alert alert = (Alert) o;
    // Compares message and creation date, with two nulls counting as equal. Two alerts with the
    // same text and date but different ids are therefore equal.
    return !(mMessage != null ? !mMessage.equals(alert.mMessage) : alert.mMessage != null) &&
        !(mCreationDate != null ? !mCreationDate.equals(alert.mCreationDate) : alert.mCreationDate != null);

  }

  @Override
  public int hashCode() {
    int result = mMessage != null ? mMessage.hashCode() : 0;
    // Example: result is 31 * message hash + date hash, with 0 for any null, so it stays
    // consistent with equals, which also ignores the id.
    result = 31 * result + (mCreationDate != null ? mCreationDate.hashCode() : 0);
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // The order is id, message, date, mirrored by Alert(Parcel) after super(in).
    dest.writeString(this.mAlertId);
    dest.writeString(this.mMessage);
    dest.writeString(this.mCreationDate);
  }

  protected Alert(Parcel in) {
    super(in);
    this.mAlertId = in.readString();
    this.mMessage = in.readString();
    this.mCreationDate = in.readString();
  }

  public static final Parcelable.Creator<Alert> CREATOR = new Parcelable.Creator<Alert>() {
    @Override
    public Alert createFromParcel(Parcel source) {
      return new Alert(source);
    }

    @Override
    public Alert[] newArray(int size) {
      return new Alert[size];
    }
  };
}
