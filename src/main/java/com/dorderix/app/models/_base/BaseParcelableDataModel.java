/*
 * Parcelable base offering the same null-to-empty getter helpers. It writes and reads nothing
 * itself, so a subclass calls super and then appends its own fields, and its Parcel holds only
 * those fields.
 */
package com.dorderix.app.models._base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BaseParcelableDataModel implements Parcelable {

  protected String getStringProperty(String property) {
    return property == null ? "" : property;
  }

  protected <T> List<T> getCollectionProperty(List<T> property) {
    // The new list is returned without being stored, so adding to it does not change the model.
    return property == null ? new ArrayList<>() : property;
  }

  public BaseParcelableDataModel() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  protected BaseParcelableDataModel(Parcel in) {
  }

  public static final Parcelable.Creator<BaseParcelableDataModel> CREATOR = new Parcelable.Creator<BaseParcelableDataModel>() {
    @Override
    public BaseParcelableDataModel createFromParcel(Parcel source) {
      return new BaseParcelableDataModel(source);
    }

    @Override
    public BaseParcelableDataModel[] newArray(int size) {
      return new BaseParcelableDataModel[size];
    }
  };
}
