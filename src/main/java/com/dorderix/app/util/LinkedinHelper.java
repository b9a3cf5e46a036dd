/*
 * Signs in to LinkedIn with the basic-profile scope and, once authorized, fetches the current
 * member's profile as JSON and maps it with Gson into LinkedinProfileModel. fetchProfile chains
 * the two steps through listeners: login must succeed before the profile request is sent, and any
 * authorization or API failure reaches the caller as a null model. The helper keeps the Activity
 * given at construction and uses it for both the session manager and the API request. Two static
 * helpers pick values out of the parsed profile.
 */
package com.dorderix.app.util;

import android.app.Activity;

import com.sylario.android.util.Logger;
import com.sylario.android.util.StringUtils;
import com.dorderix.app.models.linkedin.LinkedinPosition;
import com.dorderix.app.models.linkedin.LinkedinProfileModel;
import com.google.gson.Gson;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LinkedinSessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import java.util.List;

public class LinkedinHelper {

    private static final String TAG = ClassNameUtils.getClassSimpleName(LinkedinHelper.class);
    private Activity activity;

    public LinkedinHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null listener is replaced by one that only logs, so the session can be started without the
     * caller handling the outcome.
     */
    public void login(AuthListener authListener) {
        if (authListener == null) {
            authListener = new AuthListener() {
                @Override
                public void onAuthSuccess() {
                    Logger.debug(TAG, "OnAuthSucess");
                }

                @Override
                public void onAuthError(LIAuthError error) {
                    Logger.debug(TAG, "OnAuthError. Error: " + error.toString());
                }
            };
        }
        LinkedinSessionManager.getInstance(activity).init(activity, createScope(), authListener, true);
    }

    public void fetchProfile(final ProfileCallback callback) {
        // The profile request is sent from inside the auth success callback, so it only runs once
        // the session is authorized.
        login(new AuthListener() {
            @Override
            public void onAuthSuccess() {
                APIHelper apiHelper = APIHelper.getInstance(activity);
                // Requests the id, names, headline, positions, summary, public profile URL and the
                // original-size picture URLs, formatted as JSON.
                String url = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,headline,positions,summary,public-profile-url,picture-urls::(original))?format=json";
                apiHelper.getRequest(activity, url, new ApiListener() {
                    @Override
                    public void onApiSuccess(ApiResponse apiResponse) {
                        // Gson maps the response text onto the model's fields.
                        LinkedinProfileModel linkedinProfileModel = new Gson().fromJson(apiResponse.getResponseDataAsString(), LinkedinProfileModel.class);
                        callback.onProfileLoaded(linkedinProfileModel);
                    }

                    @Override
                    public void onApiError(LIApiError error) {
                        // API and auth failures both report null, so callers must treat a null
                        // model as a failure.
                        callback.onProfileLoaded(null);
                    }
                });
            }

            @Override
            public void onAuthError(LIAuthError error) {
                callback.onProfileLoaded(null);
            }
        });
    }

    /**
     * Returns the first non-blank entry, or an empty string for a null list or one where every
     * item is blank, so callers never get null.
     */
    public static String firstNonEmpty(List<String> list) {
        if (list != null) {
            for (String item : list) {
                if (!StringUtils.isBlank(item)) {
                    return item;
                }
            }
        }
        return "";
    }

    /**
     * Returns the first position flagged as current, or null when the list is null or none is
     * current.
     */
    public static LinkedinPosition getCurrentPosition(List<LinkedinPosition> positions) {
        if (positions != null) {
            for (LinkedinPosition position : positions) {
                if (position.isCurrent()) {
                    return position;
                }
            }
        }
        return null;
    }

    private static Scope createScope() {
        return Scope.build(Scope.R_BASICPROFILE);
    }

    public interface ProfileCallback {
        void onProfileLoaded(LinkedinProfileModel model);
    }
}
