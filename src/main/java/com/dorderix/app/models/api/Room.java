package com.dorderix.app.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorderix.app.managers.ui.ThemeResources;
import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.util.DrawableColors;
import com.google.gson.annotations.SerializedName;

/**
 * A room of the event, with the colour its sessions are marked with.
 */
public class Room extends BaseParcelableDataModel {

    @SerializedName("name")
    private String mName;

    @SerializedName("color")
    private String mColor;

    public Room() {
    }

    public String getName() {
        return getStringProperty(mName);
    }

    /**
     * The colour as the server wrote it, e.g. "#FF8800" or "FF8800".
     */
    public String getRawColor() {
        return getStringProperty(mColor);
    }

    /**
     * Parsed like Event.getMainColor: a '#' is added when missing, and a missing colour gives the
     * theme colour.
     */
    public int getColor() {
        try {
            return DrawableColors.getInstance().parseColorOrDefault(mColor.contains("#") ? mColor : "#" + mColor);
        } catch (Exception e) {
            return ThemeResources.getInstance().getThemeColor();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mName);
        dest.writeString(this.mColor);
    }

    protected Room(Parcel in) {
        super(in);
        this.mName = in.readString();
        this.mColor = in.readString();
    }

    public static final Parcelable.Creator<Room> CREATOR = new Parcelable.Creator<Room>() {
        public Room createFromParcel(Parcel source) {return new Room(source);}

        public Room[] newArray(int size) {return new Room[size];}
    };
}
