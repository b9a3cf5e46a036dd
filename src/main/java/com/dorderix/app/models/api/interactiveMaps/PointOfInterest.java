/*
 * Describes a point on an interactive map with a title, description, optional color, images and a
 * marker of generic type T, whose kind is named by mMarkerType. Drawing works out a pin color and
 * hands it to the marker. Animation calls are passed on to the marker when it is a BaseMarker. The
 * class is Java-Serializable, so a marker or media objects that are not serializable make
 * serialization fail.
 */
package com.dorderix.app.models.api.interactiveMaps;

import android.graphics.Canvas;
import android.graphics.Color;

import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models._base.BaseDataModel;
import com.dorderix.app.models.api.Media;
import com.dorderix.app.models.api.interactiveMaps.markers.BaseMarker;
import com.dorderix.app.models.api.interactiveMaps.markers.PinMarker;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PointOfInterest<T> extends BaseDataModel implements Serializable{
    @SerializedName("title") private String mTitle;
    @SerializedName("markerType") private PointOfInterestMarkerType mMarkerType;
    @SerializedName("marker") private T mMarker;
    @SerializedName("description") private String mDescription;
    @SerializedName("color") private String mColorHex;
    @SerializedName("images") private List<Media> mMediaList;

    private static final long serialVersionUID = -8309582602229790388L;

    public PointOfInterest() {
    }

    public PointOfInterest(String title, PointOfInterestMarkerType markerType, T marker) {
        this.mTitle = title;
        this.mMarkerType = markerType;
        this.mMarker = marker;
    }

    public PointOfInterest(String title, String description, String colorHex,
                           PointOfInterestMarkerType markerType, T marker, List<Media> mediaList) {
        this.mTitle = title;
        this.mDescription = description;
        this.mColorHex = colorHex;
        this.mMarkerType = markerType;
        this.mMarker = marker;
        this.mMediaList = mediaList;
    }

    public String getTitle() {
        return getStringProperty(this.mTitle);
    }

    public String getDescription() {
        return getStringProperty(this.mDescription);
    }

    public PointOfInterestMarkerType getMarkerType() {
        return mMarkerType;
    }

    public List<Media> getMedia() {
        return getCollectionProperty(mMediaList);
    }

    public String getColorHex() {
        return getStringProperty(mColorHex);
    }

    public T getMarker() {
        return mMarker;
    }

    public void setMarker(T markerInstance) {
        mMarker = markerInstance;
    }

    /**
     * Starts from the event's main color. A non-empty colorHex overrides it and gains a leading #
     * if absent, so "1E88E5" becomes "#1E88E5" before Color.parseColor, which throws
     * IllegalArgumentException on text it cannot parse.
     */
    public void draw(Canvas canvas) {
        int pinColor = EventManager.getInstance().getMainColor();
        if (!getColorHex().isEmpty()) {
            pinColor = Color.parseColor(getColorHex().startsWith("#")
                    ? getColorHex()
                    : "#" + getColorHex());
        }

        // Only PIN markers are drawn. mMarkerType must be set, and for PIN the marker must be a
        // PinMarker or the cast throws ClassCastException.
        if (mMarkerType.equals(PointOfInterestMarkerType.PIN)) {
            ((PinMarker) mMarker).draw(canvas, pinColor);
        }
    }

    public void onAnimationCycle() {
        // Markers that are not BaseMarker instances are skipped, so this call does nothing for
        // them.
        if (mMarker instanceof BaseMarker)
            ((BaseMarker) mMarker).onAnimationCycle();
    }

    public void resetAnimation() {
        if (mMarker instanceof BaseMarker)
            ((BaseMarker) mMarker).resetAnimation();
    }

}
