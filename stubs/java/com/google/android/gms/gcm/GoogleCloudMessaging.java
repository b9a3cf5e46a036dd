// Stand-in for the push service of Google Cloud Messaging in Google Play Services (not served by
// any registry): hands out a device token for a sender id, and delivers a message pushed to a
// token by starting the app's listener service (the one declared in the manifest that extends
// com.sylario.gcm.GcmListenerBase) with the extras "message" and "data".
package com.google.android.gms.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.sylario.gcm.GcmListenerBase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String EXTRA_MESSAGE_TYPE = "message_type";
    private static final String EXTRA_FROM = "from";

    private static GoogleCloudMessaging instance;

    private final Context context;
    private final Map<String, String> senderByToken = new HashMap<>();

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Gives this device's token for the sender, the same one on every call.
     *
     * @throws IOException "INVALID_SENDER" for a missing sender id
     */
    public synchronized String register(String senderId) throws IOException {
        if (senderId == null || senderId.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        for (Map.Entry<String, String> entry : senderByToken.entrySet()) {
            if (entry.getValue().equals(senderId)) {
                return entry.getKey();
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        senderByToken.put(token, senderId);
        return token;
    }

    /**
     * Whether pushed messages can reach this app, that is, it declares a listener service.
     */
    public boolean isAvailable() {
        return findListener() != null;
    }

    /**
     * Pushes a message to the device holding the token, as the push server would.
     *
     * @return false when the token was never handed out or the app has no listener service
     */
    public boolean deliver(String token, String message, String data) {
        String senderId;
        synchronized (this) {
            senderId = senderByToken.get(token);
        }
        ComponentName listener = findListener();
        if (senderId == null || listener == null) {
            return false;
        }
        Intent intent = new Intent().setComponent(listener)
                .putExtra(EXTRA_MESSAGE_TYPE, MESSAGE_TYPE_MESSAGE)
                .putExtra(EXTRA_FROM, senderId)
                .putExtra("message", message)
                .putExtra("data", data);
        return context.startService(intent) != null;
    }

    /**
     * The message type of an intent the listener service was started with.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }

    private ComponentName findListener() {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo service : services) {
                    if (GcmListenerBase.class.isAssignableFrom(Class.forName(service.name))) {
                        return new ComponentName(service.packageName, service.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
        return null;
    }
}
