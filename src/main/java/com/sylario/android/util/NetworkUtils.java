package com.sylario.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util.AndroidUtils;

/**
 * Network state. isNetworkAvailable is AndroidUtils' check: any active network counts.
 */
public class NetworkUtils extends AndroidUtils {

    public static boolean isNetworkAvailable(Context context) {
        return AndroidUtils.isNetworkAvailable(context);
    }

    /**
     * True only when the active network is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }
}
