package com.dorderix.app.models.webservices.request.beacons;

import com.google.gson.annotations.SerializedName;

/**
 * Body recording that the attendee passed by the beacon of an action.
 */
public class PassByRequestModel {

    @SerializedName("beaconActionId")
    private String mBeaconActionId;

    public PassByRequestModel(String beaconActionId) {
        mBeaconActionId = beaconActionId;
    }
}
