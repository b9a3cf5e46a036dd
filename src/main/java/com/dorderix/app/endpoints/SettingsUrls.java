/*
 * Returns the terms-and-conditions and privacy-policy URLs. Both sit under the "settings/" path of
 * the session base URL.
 */
package com.dorderix.app.endpoints;

import com.dorderix.app.session.SessionAccessor;

public class SettingsUrls {

    public static String getTermsUrl() {
        return SessionAccessor.getBaseUrl() + "settings/termsAndConditions";
    }

    public static String getPrivacyUrl() {
        return SessionAccessor.getBaseUrl() + "settings/privacyPolicy";
    }

}
