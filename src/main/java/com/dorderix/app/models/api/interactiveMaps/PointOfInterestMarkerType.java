package com.dorderix.app.models.api.interactiveMaps;

/**
 * Shapes of a point of interest's marker; UNKNOWN for a code the app does not know.
 */
public enum PointOfInterestMarkerType {
    UNKNOWN, PIN, RECTANGLE, CIRCLE, POLYGON
}
