/*
 * Singleton that obtains a push registration token through the GcmRegistration base and passes
 * each non-empty token on to local preferences, to an optional remote sync, and to the backend
 * through LoginManager. registerIfAvailable is the entry point: it checks Play Services on the
 * given activity and calls register only when that check passes. onTokenReceived is the override
 * where a token arrives. The backend's answer is only logged, under the tag from getLogTag.
 */
package com.dorderix.app.managers.gcm;

import android.app.Activity;
import android.util.Log;

import com.sylario.android.util.StringUtils;
import com.sylario.gcm.GcmRegistration;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.content.LoginManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.webservices.response.VoidResponseModel;
import app.util.RemoteTokenSync;

public class GcmTokenManager extends GcmRegistration {

    /**
     * Private so that the single instance is the one held by InstanceHolder.
     */
    private GcmTokenManager() {
    }

    public static GcmTokenManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getLogTag() {
        return "Northwind_gcm";
    }

    @Override
    public String getSenderId() {
        return ConfigurationProperties.getInstance().getGcmSenderId();
    }

    @Override
    public void onTokenReceived(String token) {
        // Tokens rejected by StringUtils.isEmpty are dropped entirely, so nothing is stored,
        // synced or sent for them.
        if(!StringUtils.isEmpty(token)) {
            // Stored before any network call, so the token stays saved even when the backend
            // registration below fails.
            AppPreferences.getInstance().setGcmDeviceToken(token);

            // The remote sync runs only when the configuration reports hasLiquid; backend
            // registration happens either way.
            if(ConfigurationProperties.getInstance().hasLiquid()) {
                RemoteTokenSync.getInstance().syncToken(token);
            }

            LoginManager.getInstance().registerDeviceToken(token, new TypedCallback<VoidResponseModel, Error>() {
                @Override
                public void onFirst(VoidResponseModel responseModel) {
                    onTokenRegistered(responseModel);
                }

                @Override
                public void onSecond(Error errorModel) {
                    onTokenError(errorModel);
                }

                protected void onTokenRegistered(VoidResponseModel responseModel) {
                    Log.i(getLogTag(), "Token registered successfully!");
                }

                protected void onTokenError(Error errorModel) {
                    // A failure is only logged with the error's message; no retry is scheduled
                    // here.
                    Log.i(getLogTag(), "Token not registered: " + "\n" + errorModel.getErrorMessage());
                }
            });
        }
    }

    public void registerIfAvailable(Activity activity) {
        if (GcmTokenManager.getInstance().checkPlayServices(activity)) {
            GcmTokenManager.getInstance().register(activity);
        }
    }

    /**
     * The JVM initializes this holder on first access to INSTANCE, so the instance is created
     * once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private final static GcmTokenManager INSTANCE = new GcmTokenManager();
    }
}
