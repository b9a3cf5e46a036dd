package com.dorderix.app.config;

/**
 * File names of the app's fonts under assets/fonts/.
 */
public class FontNames {

    public static final String fontRegular = "Regular.ttf";
    public static final String fontMedium = "Medium.ttf";
}
