/*
 * Publishes itself through a static instance, registers for activity lifecycle callbacks, then
 * loads the configuration named by serverName and restores the cached app data. It also tracks the
 * activity currently in the foreground and picks a storage folder, falling back from external to
 * internal app storage.
 */
package com.dorderix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dorderix.app.managers.core.AppDataCache;
import com.dorderix.app.managers.core.ConfigurationProperties;

import java.io.File;

/**
 * The Application: loads the configuration of its environment, restores the cached data and keeps
 * the activity in the foreground.
 */
public class DordeRix extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Build and server names, sent in the User-Agent; the server name is also the environment
     * whose configuration-&lt;env&gt;.properties is loaded.
     */
    public static String buildType = "release";
    public static String serverName = "prod";

    /**
     * Null until onCreate runs, so getInstance and getAppContext give nothing usable before the
     * application is created.
     */
    private static DordeRix instance;

    private Activity currentActivity;

    public static DordeRix getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);

        // The environment is read only here, so serverName must be set before onCreate for a
        // change to take effect.
        ConfigurationProperties.getInstance().load(serverName);
        AppDataCache.getInstance().restoreAll(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getStorageDir() {
        File dir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        return (dir != null ? dir : getFilesDir()).getAbsolutePath();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Another activity may resume before this one pauses, so only the tracked activity's own
        // pause clears the field.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
