package com.dorderix.app.config;

/**
 * App-wide constants: log tags, the event colours and the download folder.
 */
public class AppConstants {

    /**
     * Log tag of the app, and the prefix of the components' tags.
     */
    public static final String appClassName = "DordeRix";

    /**
     * Log tag of errors.
     */
    public static final String errorKey = appClassName + "_error";

    /**
     * Colours given to events (calendar entries, colour cycling), as ARGB.
     */
    public static final int[] eventColors = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFFFB8C00, 0xFF8E24AA, 0xFF00897B};

    /**
     * Folder of downloaded files, appended to the package name under external storage.
     */
    public static final String tempDirName = "/files";
}
