/*
 * Holds one configurable menu entry: its type, placement, order, visibility, a per-language custom
 * title, an icon key and a typed payload. The title is chosen at read time from the device
 * language code, and the icon key maps to one of four drawables. The item can be copied and can be
 * passed through Parcels, with the payload carried as a generic value.
 */
package com.dorderix.app.models.api.menuItems;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.api.menuItems.payloads.MenuItemWebsitePayload;
import com.dorderix.app.util.LocaleUtils;
import com.dorderix.ehealth.R;
import com.google.gson.annotations.SerializedName;

public class MenuItem<T> extends BaseParcelableDataModel {

    private static final String DYNAMIC_MENU_FOR_REGISTRATION = "icn_registration";
    private static final String DYNAMIC_MENU_FOR_VIDEO = "icn_video";
    private static final String DYNAMIC_MENU_FOR_FORUM = "icn_forum";

    @SerializedName("type")
    private String mType;

    @SerializedName("position")
    private String mPosition;

    @SerializedName("order")
    private int mOrder;

    @SerializedName("isVisible")
    private boolean mIsVisible;

    @SerializedName("customTitle")
    private Language mCustomTitle;

    @SerializedName("customIcon")
    private String mCustomIcon;

    @SerializedName("payload")
    private T mPayload;

    /**
     * Copies the scalar fields and the title into the new item. Only a MenuItemWebsitePayload is
     * copied, so any other payload type leaves mPayload null in the copy.
     */
    public MenuItem(MenuItem menuItem) {
        this.mType = menuItem.getType();
        this.mPosition = menuItem.getPosition();
        this.mOrder = menuItem.getOrder();
        this.mIsVisible = menuItem.isVisible();
        this.mCustomTitle = new Language(menuItem.getLanguage());
        this.mCustomIcon = menuItem.getCustomIcon();

        if (menuItem.getPayload() instanceof MenuItemWebsitePayload) {
            this.mPayload = (T) new MenuItemWebsitePayload((MenuItemWebsitePayload) menuItem.getPayload());
        }
    }

    public String getType() {
        return getStringProperty(mType);
    }

    public String getPosition() {
        return getStringProperty(mPosition);
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public Language getLanguage() {
        return mCustomTitle;
    }

    public String getCustomTitle() {
        return getCustomTitle("");
    }

    /**
     * Uses the translation for the current language code, which must be exactly "pt", "en" or
     * "pt-BR", when that translation is non-empty. Any other code, or an empty translation, keeps
     * defaultTitle; for example, code "en" with an empty English title passes "Home" through
     * getStringProperty. mCustomTitle is only read when the code is one of these three.
     */
    public String getCustomTitle(String defaultTitle) {

        if (LocaleUtils.getLanguageCode().equals("pt") && !mCustomTitle.getPt().isEmpty()) {
            defaultTitle = mCustomTitle.getPt();
        }
        else if (LocaleUtils.getLanguageCode().equals("en") && !mCustomTitle.getEn().isEmpty()) {
            defaultTitle = mCustomTitle.getEn();
        }
        else if (LocaleUtils.getLanguageCode().equals("pt-BR") && !mCustomTitle.getBr().isEmpty()) {
            defaultTitle = mCustomTitle.getBr();
        }
        return getStringProperty(defaultTitle);
    }

    public String getCustomIcon() {
        return getStringProperty(mCustomIcon);
    }

    public int getCustomIconResId() {
        // Matches the icon key case-insensitively, so "ICN_VIDEO" picks the video selector. An
        // unknown or empty key falls back to the world selector.
        return getCustomIcon().toLowerCase().equals(DYNAMIC_MENU_FOR_REGISTRATION) ? R.drawable.selector_ic_menu_register :
                getCustomIcon().toLowerCase().equals(DYNAMIC_MENU_FOR_VIDEO) ? R.drawable.selector_ic_menu_video :
                        getCustomIcon().toLowerCase().equals(DYNAMIC_MENU_FOR_FORUM) ? R.drawable.selector_ic_menu_forum :
                                R.drawable.selector_ic_menu_world;
    }

    public T getPayload() {
        return mPayload;
    }

    public boolean hasPayload() {
        return mPayload != null;
    }

    public void setPayload(T payload) {
        this.mPayload = payload;
    }

    public MenuItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The fields must be written in the same order the Parcel constructor reads them, after the
     * base class data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mType);
        dest.writeString(this.mPosition);
        dest.writeInt(this.mOrder);
        dest.writeByte(mIsVisible ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mCustomTitle, flags);
        dest.writeString(this.mCustomIcon);
        // writeValue records the payload's type along with it, so readValue in the Parcel
        // constructor can restore it. The payload must be a type that Parcel can write as a value.
        dest.writeValue(this.mPayload);
    }

    public MenuItem(Parcel in) {
        super(in);
        this.mType = in.readString();
        this.mPosition = in.readString();
        this.mOrder = in.readInt();
        mIsVisible = in.readByte() != 0;
        this.mCustomTitle = in.readParcelable(Language.class.getClassLoader());
        this.mCustomIcon = in.readString();
        // The unchecked cast assumes the stored payload matches T, so a mismatch only fails later,
        // where the payload is used as T.
        this.mPayload = (T) in.readValue(MenuItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<MenuItem> CREATOR = new Parcelable.Creator<MenuItem>() {
        @Override
        public MenuItem createFromParcel(Parcel source) {return new MenuItem<>(source);}

        @Override
        public MenuItem[] newArray(int size) {return new MenuItem[size];}
    };
}
