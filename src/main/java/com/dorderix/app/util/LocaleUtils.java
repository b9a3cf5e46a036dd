package com.dorderix.app.util;

import java.util.Locale;

/**
 * Util methods for Dorderix
 */
public class LocaleUtils {

    /**
     * @return Current language code of the running application, or the full locale string when it isn't a known one
     */
    public static String getLanguageCode() {
        String locale = Locale.getDefault().toString();
        String languageCode;
        // Substring checks on Locale.toString(), e.g. "pt_PT" or "en_US". Order matters: every
        // locale containing "en" becomes "en", others pass through unchanged.
        if (locale.contains("pt_PT")) {
            languageCode = "pt";
        } else if (locale.contains("pt_rBR") || locale.contains("pt_BR")) {
            languageCode = "pt-BR";
        } else if (locale.contains("en")) {
            languageCode = "en";
        } else {
            languageCode = locale;
        }
        return languageCode;
    }
}
