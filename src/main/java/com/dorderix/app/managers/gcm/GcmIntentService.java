/*
 * Receives push-service callbacks: error and deleted-message events are only logged, while each
 * incoming message intent is passed to NotificationHelper, and the log records whether that helper
 * reported parsable data.
 */
package com.dorderix.app.managers.gcm;

import android.content.Intent;
import android.os.Bundle;

import com.sylario.android.util.Logger;
import com.sylario.gcm.GcmListenerBase;
import com.dorderix.app.managers.core.NotificationHelper;
import com.dorderix.app.util.ClassNameUtils;

public class GcmIntentService extends GcmListenerBase {

    private static final String TAG = ClassNameUtils.getClassSimpleName(GcmIntentService.class);

    @Override
    protected void onErrorReceived(Bundle extras, Intent intent) {
        Logger.debug(TAG, "@onErrorReceived");
    }

    @Override
    protected void onMessagesDeletedReceived(Bundle extras, Intent intent) {
        Logger.debug(TAG, "@onMessagesDeletedReceived");
    }

    @Override
    protected void onMessageReceived(Bundle extras, Intent intent) {
        // The helper's boolean result only chooses the wording of the log line below; nothing else
        // here depends on it.
        boolean parsable = NotificationHelper.handlePushIntent(this, intent);
        Logger.debug(TAG, "@onMessageReceived, with " + (parsable ? "parsable data" : "no parsable data"));
    }
}
