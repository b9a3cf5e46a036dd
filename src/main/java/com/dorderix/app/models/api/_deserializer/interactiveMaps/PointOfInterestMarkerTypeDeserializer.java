/*
 * Maps a numeric marker shape from JSON onto PointOfInterestMarkerType: 1 to 4 pick PIN,
 * RECTANGLE, CIRCLE and POLYGON in that order, and every other integer, including 0, becomes
 * UNKNOWN.
 */
package com.dorderix.app.models.api._deserializer.interactiveMaps;

import com.dorderix.app.models.api.interactiveMaps.PointOfInterestMarkerType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PointOfInterestMarkerTypeDeserializer implements JsonDeserializer<PointOfInterestMarkerType> {

    @Override
    public PointOfInterestMarkerType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        // Each test reads getAsInt again; for example 3 fails the checks for 1 and 2 and returns
        // CIRCLE, while 5 fails all four and lands on UNKNOWN. An element that can't be read as an
        // int throws instead of reaching UNKNOWN.
        return json.getAsInt() == 1 ?
                PointOfInterestMarkerType.PIN :
                json.getAsInt() == 2 ?
                        PointOfInterestMarkerType.RECTANGLE :
                        json.getAsInt() == 3 ?
                                PointOfInterestMarkerType.CIRCLE :
                                json.getAsInt() == 4 ?
                                        PointOfInterestMarkerType.POLYGON :
                                        PointOfInterestMarkerType.UNKNOWN;
    }
}
