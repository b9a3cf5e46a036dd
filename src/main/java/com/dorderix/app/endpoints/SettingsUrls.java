package com.dorderix.app.endpoints;

import com.dorderix.app.session.SessionAccessor;

public class SettingsUrls {

    public static String getTermsUrl() {
        return SessionAccessor.getUserId() + "settings/termsAndConditions";
    }

    public static String getPrivacyUrl() {
        return SessionAccessor.getUserId() + "settings/privacyPolicy";
    }

}
