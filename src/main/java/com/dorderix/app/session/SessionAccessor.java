/*
 * Exposes the base URL, version token and app id as static calls, each fetching the
 * ConfigurationProperties instance afresh and returning its value unchanged.
 */
package com.dorderix.app.session;

import com.dorderix.app.managers.core.ConfigurationProperties;

/**
 * Convenience wrapper around certain {@link com.dorderix.app.managers.core.ConfigurationProperties}
 * methods.
 */
public class SessionAccessor {
    public static String getBaseUrl() {
        return ConfigurationProperties.getInstance().getBaseUrl();
    }

    public static String getVersionToken() {
        return ConfigurationProperties.getInstance().getVersionToken();
    }

    public static String getAppId() {
        return ConfigurationProperties.getInstance().getAppId();
    }
}
