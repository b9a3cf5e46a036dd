package com.sylario.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * The service the push service starts with each message. Sorts the intent by message type on a
 * worker thread and hands it to the matching callback; an intent without extras is dropped.
 */
public abstract class GcmListenerBase extends IntentService {

    public GcmListenerBase() {
        super("GcmListenerBase");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                onErrorReceived(extras, intent);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                onMessagesDeletedReceived(extras, intent);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                onMessageReceived(extras, intent);
            }
        }
    }

    protected abstract void onErrorReceived(Bundle extras, Intent intent);

    protected abstract void onMessagesDeletedReceived(Bundle extras, Intent intent);

    protected abstract void onMessageReceived(Bundle extras, Intent intent);
}
