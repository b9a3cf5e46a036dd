/*
 * Reads the device's Android ID from secure settings through the application context's content
 * resolver.
 */
package com.dorderix.app.util;

import android.provider.Settings;

import com.dorderix.app.DordeRix;

public class DeviceIds {

    public static String getAndroidId(){
        return Settings.Secure.getString(DordeRix.getInstance().getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
