package com.dorderix.app.models.api.interactiveMaps;

import com.dorderix.app.models._base.BaseDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A floor plan of the event: its title, the address of its image and the points of interest on it.
 */
public class InteractiveMap extends BaseDataModel {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("blueprintURL")
    private String mBlueprintURL;

    @SerializedName("poiList")
    private List<PointOfInterest> mPoiList;

    public String getTitle() {
        return getStringProperty(mTitle);
    }

    public String getBlueprintURL() {
        return getStringProperty(mBlueprintURL);
    }

    public List<PointOfInterest> getPoiList() {
        return getCollectionProperty(mPoiList);
    }
}
