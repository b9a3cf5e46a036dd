package com.dorderix.app.models.api.interactiveMaps.markers;

/**
 * Kind of a pin marker, as the server names it; the app names no value yet.
 */
public enum PinMarkerType {
}
