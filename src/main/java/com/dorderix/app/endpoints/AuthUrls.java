/*
 * Builds authentication endpoint URLs, each ending in a slash. All of them except the device-token
 * URL extend the "auth/" prefix from getAuthUrl, and the session base URL is read on each call.
 */
package com.dorderix.app.endpoints;

import com.dorderix.app.session.SessionAccessor;

public class AuthUrls {
    public static String getAuthUrl() {
        return SessionAccessor.getBaseUrl() + "auth/";
    }

    public static String getRegisterUrl() {
        return getAuthUrl() + "register/";
    }

    public static String getRecoverPasswordUrl() {
        return getAuthUrl() + "recoverPassword/";
    }

    public static String getResetPasswordUrl() {
        return getAuthUrl() + "resetPassword/";
    }

    public static String getResendActivationEmailUrl() {
        return getAuthUrl() + "resendActivationEmail/";
    }

    public static String getLoginUrl() {
        return getAuthUrl() + "login/";
    }

    public static String getSkyLoginUrl() {
        return getAuthUrl() + "skylogin/";
    }

    public static String getLogoutUrl() {
        return getAuthUrl() + "logout/";
    }

    /**
     * Although grouped with auth, this URL extends the notifications base, giving base +
     * "notifications/registerDeviceToken/".
     */
    public static String getRegisterDeviceTokenUrl() {
        return NotificationUrls.getNotificationsUrl() + "registerDeviceToken/";
    }
}
