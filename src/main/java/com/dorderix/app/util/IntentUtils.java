package com.dorderix.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sylario.android.util.Logger;
import com.dorderix.app.activities.authentication.ChangePasswordActivity;
import com.dorderix.app.activities.splash.AuthenticationSplashActivity;
import com.dorderix.app.activities.splash.NonAuthenticationSplashActivity;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Message;
import com.dorderix.app.models.enums.DocumentationType;
import com.google.android.gms.maps.model.LatLng;

/**
 * Builds the intents the screens start, and opens links, mail and maps in other apps.
 */
public class IntentUtils {

    /**
     * The login-aware splash when the app uses the login system or an event was chosen before;
     * otherwise the splash that only loads the event list.
     */
    public static Intent createSplashIntent(Context context) {
        boolean needsAuthentication = ConfigurationProperties.getInstance().needsOldLoginSystem()
                || EventManager.getInstance().getCurrentEvent() != null;
        return new Intent(context, needsAuthentication ? AuthenticationSplashActivity.class : NonAuthenticationSplashActivity.class);
    }

    /**
     * A password reset link (ehealth://reset-password?email=...&token=...) opens the new password
     * form and finishes the calling activity. Returns false when the intent carries no such link.
     */
    public static boolean handleDeepLink(Activity activity, Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || data.getQueryParameter("token") == null) {
            return false;
        }
        Intent resetIntent = new Intent(activity, ChangePasswordActivity.class);
        resetIntent.putExtra("recover_email", data.getQueryParameter("email"));
        resetIntent.putExtra("recover_token", data.getQueryParameter("token"));
        activity.startActivity(resetIntent);
        activity.finish();
        return true;
    }

    /**
     * With clearEverything the activity starts a new task and nothing stays behind it.
     */
    public static Intent createIntent(Context context, Class<?> activityClass, boolean clearEverything) {
        Intent intent = new Intent(context, activityClass);
        if (clearEverything) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    public static Intent createNewTaskIntent(Context context, Class<?> activityClass) {
        return new Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent createAuthResultIntent(Context context, Class<?> activityClass, String title, String result, boolean authenticationNeeded) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("authentication_result_title", title);
        intent.putExtra("authentication_result", result);
        intent.putExtra("authentication_need", authenticationNeeded);
        return intent;
    }

    public static Intent createDocumentationIntent(Context context, Class<?> activityClass, DocumentationType documentationType) {
        return new Intent(context, activityClass).putExtra("documentation_type", documentationType);
    }

    public static Intent createMessageIntent(Context context, Class<?> activityClass, Attendee attendee, Message lastMessage) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("attendee", attendee);
        intent.putExtra("last_message", lastMessage);
        return intent;
    }

    public static void openUrl(Context context, String url) {
        startOutside(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendEmail(Context context, String address) {
        startOutside(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    /**
     * Opens driving directions to the point.
     */
    public static void openMap(Context context, LatLng point) {
        openUrl(context, MapUtils.getDirectionsUrl(point));
    }

    /**
     * Starts another app's activity; without one that takes the intent nothing opens.
     */
    private static void startOutside(Context context, Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Logger.error(IntentUtils.class.getSimpleName(), e.getMessage());
        }
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isPdfViewerAvailable(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file:///document.pdf"), "application/pdf");
        return canResolveIntent(context, intent);
    }
}
