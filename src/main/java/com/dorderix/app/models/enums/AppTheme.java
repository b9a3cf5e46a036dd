package com.dorderix.app.models.enums;

/**
 * Colour scheme of an event's screens.
 */
public enum AppTheme {
    LIGHT, DARK
}
