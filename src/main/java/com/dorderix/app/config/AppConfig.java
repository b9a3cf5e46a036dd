package com.dorderix.app.config;

/**
 * Visual configuration.
 */
public class AppConfig {

    /**
     * Colours the colour spectrum cycles through: the event colours.
     */
    public static final int[] COLOR_SPECTRUM = AppConstants.eventColors;
}
