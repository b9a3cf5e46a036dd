/*
 * Carries the link target of a website menu entry and whether to open it in an external browser.
 * It is read from JSON, copied through the copy constructor that MenuItem uses, and passed through
 * Parcels as the url and then the flag, after the base class data.
 */
package com.dorderix.app.models.api.menuItems.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

public class MenuItemWebsitePayload extends BaseParcelableDataModel {

    @SerializedName("url")
    private String mUrl;

    @SerializedName("openLinkInExternalBrowsers")
    private boolean mOpenInExternalBrowser;

    public MenuItemWebsitePayload() {
    }

    /**
     * Copies through getUrl, so the copy stores what getStringProperty returns rather than the raw
     * field.
     */
    public MenuItemWebsitePayload(MenuItemWebsitePayload payload) {
        mUrl = payload.getUrl();
        mOpenInExternalBrowser = payload.isOpenInExternalBrowser();
    }

    public String getUrl() {
        return getStringProperty(mUrl);
    }

    public boolean isOpenInExternalBrowser() {
        return mOpenInExternalBrowser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mUrl);
        // The flag is written as one byte, 1 or 0, and the Parcel constructor treats any non-zero
        // byte as true.
        dest.writeByte(mOpenInExternalBrowser ? (byte) 1 : (byte) 0);
    }

    public MenuItemWebsitePayload(Parcel in) {
        super(in);
        this.mUrl = in.readString();
        mOpenInExternalBrowser = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MenuItemWebsitePayload> CREATOR = new Parcelable.Creator<MenuItemWebsitePayload>() {
        @Override
        public MenuItemWebsitePayload createFromParcel(Parcel source) {return new MenuItemWebsitePayload(source);}

        @Override
        public MenuItemWebsitePayload[] newArray(int size) {return new MenuItemWebsitePayload[size];}
    };
}
