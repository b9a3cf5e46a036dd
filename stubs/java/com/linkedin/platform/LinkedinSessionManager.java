// Stand-in for the session manager of the LinkedIn mobile SDK (not served by any registry):
// LinkedIn sign-in is not available in this build, so every sign-in reports an auth error.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LinkedinSessionManager {

    private static LinkedinSessionManager instance;

    public static synchronized LinkedinSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LinkedinSessionManager();
        }
        return instance;
    }

    /**
     * Reports at once that sign-in for the scope is not available.
     */
    public void init(Activity activity, Scope scope, AuthListener listener, boolean walkThroughEnabled) {
        listener.onAuthError(new LIAuthError("LinkedIn sign-in is not available (scope " + scope + ")"));
    }

    /**
     * No sign-in activity is ever started, so no result belongs to this manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
