package com.dorderix.app.models.api._deserializer.interactiveMaps;

import com.dorderix.app.models.api.interactiveMaps.PointOfInterest;
import com.dorderix.app.models.api.interactiveMaps.PointOfInterestMarkerType;
import com.dorderix.app.models.api.interactiveMaps.markers.PinMarker;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Reads a point of interest: its markerType code through PointOfInterestMarkerTypeDeserializer and
 * its marker as a PinMarker, the marker the map draws and selects.
 */
public class PointOfInterestDeserializer implements JsonDeserializer<PointOfInterest> {

    private static final Type pinPointType = new TypeToken<PointOfInterest<PinMarker>>() {}.getType();

    @Override
    public PointOfInterest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        // A Gson of its own, so that this deserializer is not called again for the point itself.
        return new GsonBuilder()
                .registerTypeAdapter(PointOfInterestMarkerType.class, new PointOfInterestMarkerTypeDeserializer())
                .create()
                .fromJson(json, pinPointType);
    }
}
