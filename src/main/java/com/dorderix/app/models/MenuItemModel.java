/*
 * Describes one menu entry: its MenuType, icon resource, text, divider flag and notification
 * count. The Parcel layout is written and read in one fixed order. Equality and hashing use the
 * MenuType alone.
 */
package com.dorderix.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models.enums.MenuType;
import com.google.gson.annotations.SerializedName;

public class MenuItemModel implements Parcelable {

  @SerializedName("menuItem") private MenuType mMenuType;
  @SerializedName("icon") private int mIcon;
  @SerializedName("text") private String mText;
  @SerializedName("hasIcon") private boolean mHasIcon;
  @SerializedName("hasDivider") private boolean mHasDivider;
  @SerializedName("notifications") private int mNotifications;

  /**
   * Icon-only entry: text is "" and there is no divider.
   */
  public MenuItemModel(MenuType menuType, int icon, int notifications) {
    this(menuType, icon, notifications, "", false);
  }

  public MenuItemModel(MenuType menuType, String text, int notifications, boolean hasDivider) {
    // Text entry: -1 is passed as the icon.
    this(menuType, -1, notifications, text, hasDivider);
  }

  public MenuItemModel(MenuType menuType, int icon, int notifications, String text, boolean hasDivider) {
    mMenuType = menuType;
    mIcon = icon;
    mText = text;
    mHasDivider = hasDivider;
    mNotifications = notifications;
    // Set to true by every constructor here, including the text one that passes icon -1. A false
    // value can only come from a Parcel.
    mHasIcon = true;
  }

  public MenuType getMenuItem() {
    return mMenuType;
  }

  public int getIcon() {
    return mIcon;
  }

  public void setIcon(int icon) {
    mIcon = icon;
  }

  public String getText() {
    return mText;
  }

  public void setText(String text) {
    mText = text;
  }

  public boolean hasIcon() {
    return mHasIcon;
  }

  public boolean hasDivider() {
    return mHasDivider;
  }

  public int getNotifications() {
    return mNotifications;
  }

  public void setNotifications(int notifications) {
    mNotifications = notifications;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof MenuItemModel)) return false;

    MenuItemModel that = (MenuItemModel) o;

    // Items with the same MenuType are equal even when text, icon or count differ. So a lookup
    // such as List.indexOf finds an entry after its notification count changes.
    return mMenuType.equals(that.mMenuType);
  }

  @Override
  public int hashCode() {
    // Hashes the same single field as equals, so equal items land in the same hash bucket.
    return mMenuType.hashCode();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The field order here must match MenuItemModel(Parcel) exactly, since a Parcel carries no
    // field names.
    dest.writeParcelable(this.mMenuType, flags);
    dest.writeInt(this.mIcon);
    dest.writeString(this.mText);
    // Booleans are stored as bytes, divider before icon, and read back as non-zero checks in the
    // same order.
    dest.writeByte(this.mHasDivider ? (byte) 1 : (byte) 0);
    dest.writeByte(this.mHasIcon ? (byte) 1 : (byte) 0);
    dest.writeInt(this.mNotifications);
  }

  protected MenuItemModel(Parcel in) {
    // Needs MenuType's class loader to rebuild the Parcelable enum value.
    this.mMenuType = in.readParcelable(MenuType.class.getClassLoader());
    this.mIcon = in.readInt();
    this.mText = in.readString();
    this.mHasDivider = in.readByte() != 0;
    this.mHasIcon = in.readByte() != 0;
    this.mNotifications = in.readInt();
  }

  public static final Parcelable.Creator<MenuItemModel> CREATOR = new Parcelable.Creator<MenuItemModel>() {
    @Override
    public MenuItemModel createFromParcel(Parcel source) {
      return new MenuItemModel(source);
    }

    @Override
    public MenuItemModel[] newArray(int size) {
      return new MenuItemModel[size];
    }
  };
}
