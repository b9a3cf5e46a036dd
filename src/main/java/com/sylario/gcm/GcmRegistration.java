package com.sylario.gcm;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers the device with the push service for the sender id the subclass gives, and hands the
 * token to onTokenReceived.
 */
public abstract class GcmRegistration {

    public abstract String getLogTag();

    public abstract String getSenderId();

    /**
     * Called on the main thread with the device token.
     */
    public abstract void onTokenReceived(String token);

    /**
     * False, with a log line, when the push service cannot reach this app.
     */
    public boolean checkPlayServices(Activity activity) {
        boolean available = GoogleCloudMessaging.getInstance(activity).isAvailable();
        if (!available) {
            Log.w(getLogTag(), "Push service not available on this device");
        }
        return available;
    }

    /**
     * Asks for the token on a worker thread, as the push service blocks. A failure is only logged.
     */
    public void register(Context context) {
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String token = gcm.register(getSenderId());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTokenReceived(token);
                        }
                    });
                } catch (IOException e) {
                    Log.e(getLogTag(), "Registration failed: " + e.getMessage());
                }
            }
        }).start();
    }
}
