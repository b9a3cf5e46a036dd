/*
 * Fetches the interactive maps with the stored auth headers, decoding through a Gson built on each
 * call that has a PointOfInterest deserializer.
 */
package com.dorderix.app.api.service;

import com.android.volley.Response;
import com.dorderix.app.endpoints.InteractiveMapUrls;
import com.dorderix.app.network.ApiClient;
import com.dorderix.app.models.api._deserializer.interactiveMaps.PointOfInterestDeserializer;
import com.dorderix.app.models.api.interactiveMaps.PointOfInterest;
import com.dorderix.app.models.webservices.response.InteractiveMapsResponseModel;
import com.google.gson.GsonBuilder;

public class InteractiveMapService {

    public static void getInteractiveMaps(Response.Listener<InteractiveMapsResponseModel> listener, Response.ErrorListener errorListener) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(PointOfInterest.class, new PointOfInterestDeserializer());
        // This overload takes a Gson but no header listener, so any auth headers in the reply are
        // not saved.
        ApiClient.get(InteractiveMapUrls.getInteractiveMapUrl(), AuthService.currentAuthHeaders(), InteractiveMapsResponseModel.class, listener, errorListener, gsonBuilder.create());
    }
}
