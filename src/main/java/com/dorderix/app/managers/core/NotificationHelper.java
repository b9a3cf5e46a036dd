package com.dorderix.app.managers.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.alerts.NotificationsLandingActivity;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.brand.EventSessionManager;
import com.dorderix.app.managers.ui.ThemeResources;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.models.enums.NotificationType;
import com.dorderix.app.models.gcm.PushData;
import com.dorderix.ehealth.R;
import com.google.gson.Gson;

/**
 * Static helpers that route a push intent to the current activity or post it as a system
 * notification.
 */
public class NotificationHelper {

    /**
     * Acts only when the intent has a "message" extra and then returns true. Otherwise it does
     * nothing and returns false.
     */
    public static boolean handlePushIntent(Context context, Intent intent){
        ToolbarActivity activity = null;
        boolean wasPushIntentHandled = false;

        if (intent.getStringExtra("message") != null) {
            String message = intent.getStringExtra("message");
            final String data = intent.getStringExtra("data");

            PushData pushData = null;

            if (data != null) {
                pushData = new Gson().fromJson(data, PushData.class);
            }

            if(DordeRix.getInstance().getCurrentActivity() instanceof ToolbarActivity) {
                activity = (ToolbarActivity) DordeRix.getInstance().getCurrentActivity();
            }

            boolean activityExists = (activity != null && !activity.isFinishing());
            boolean canHandleInApp =
                    activityExists
                            && activity.isLocked();

            String userId = "";
            NotificationType type = null;

            // type stays null without a payload or its type, which forces the system-notification
            // branch below.
            if (pushData != null && pushData.getType() != null) {
                userId = pushData.getArgs().getUserId();

                // Matching ignores case, so "Notification" counts as an alert.
                boolean isAlert = pushData.getType().equalsIgnoreCase("notification");
                boolean isMessage = pushData.getType().equalsIgnoreCase("message");

                if (isAlert) {
                    type = NotificationType.ALERT;
                } else if(isMessage) {
                    type = NotificationType.MESSAGE;
                } else {
                    type = NotificationType.NONE;
                }

                // Counted before routing, so both the in-app and system paths raise the unread
                // count.
                updateUnreadCounter(type);

                // Messages and unknown types get a prefix, for example "<title>: Hello". Alerts
                // keep the raw text.
                if (!isAlert) {
                    message = context.getString(R.string.emb_title_message) + ": " + message;
                }
            }

            // In-app handling needs a live current ToolbarActivity that reports isLocked().
            if (canHandleInApp && type != null) {
                activity.handlePushNotification(intent, message, userId, type);

            } else {
                // The message id wins; the notification id is used when the message id is empty.
                String notId = "";
                try {
                    notId = pushData.getArgs().getMessageId().isEmpty() ? pushData.getArgs().getNotificationId() : pushData.getArgs().getMessageId();
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
                final Intent landingIntent = createLandingIntent(context);
                postNotification(context, landingIntent, message, notId);
            }

            wasPushIntentHandled = true;
        }

        return wasPushIntentHandled;
    }

    private static void updateUnreadCounter(NotificationType type) {
        Attendee attendee = AttendeeManager.getInstance().getAttendee();

        if (attendee != null) {
            switch (type) {
                case ALERT:
                    attendee.incrementUnreadNotificationsCounter();
                    break;
                case MESSAGE:
                    attendee.incrementUnreadMessagesCount();
                    break;
                default:
                    break;
            }

            AttendeeManager.getInstance().setAttendee(attendee);
        }
    }

    public static void showNotification(Context context, String text, String id) {
        // A null intent makes postNotification open the landing screen on a tap.
        postNotification(context, null, text, id);
    }

    public static void showNotificationWithUrl(Context context, String url, String text, String id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        postNotification(context, intent, text, id);
    }

    public static void showNotificationForMenu(Context context, String title, MenuType type, String id) {
        Intent intent = createLandingIntent(context);
        intent.putExtra("goto_menu_type", type.getType().name());
        postNotification(context, intent, title, id);
    }

    /**
     * The tag is "<package>_<id>" with the fixed id 1. For package "a.b" and id "7" the tag is
     * "a.b_7". Posting again with the same id replaces the earlier notification, and
     * cancelNotification with that id removes it.
     */
    public static void postNotification(Context context, Intent intent, String text, String id){
        final Intent landingIntent = new Intent(context, NotificationsLandingActivity.class);
        landingIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        int color;
        // The accent colour is the session event's main colour, or the theme colour when there is
        // no event.
        Event event = EventSessionManager.getCurrentWrapper().getEvent();
        if(event == null) { color = ThemeResources.getInstance().getThemeColor(); } else {
            color = event.getMainColor().intValue();
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes intents equal under filterEquals share one
        // PendingIntent. The newest extras, such as "goto_menu_type", then apply to earlier
        // notifications too.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent == null ? landingIntent : intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.emb_app_name))
                .setContentText(text)
                .setSmallIcon(R.drawable.icn_notification)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setColor(color)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .build();

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(context.getPackageName()+"_"+id, 1, notification);
    }

    private static Intent createLandingIntent(Context context) {
        final Intent intent = new Intent(context, NotificationsLandingActivity.class);
        // Brings an existing landing activity to the front instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        return intent;
    }

    public static void cancelNotification(Context context, String id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(context.getPackageName() + "_" + id, 1);
    }
}
