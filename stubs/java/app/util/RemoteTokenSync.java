// Stand-in for the outside remote profile and token sync service (not served by any registry),
// used only when the "liquid" property is set: keeps the user, device token, profile and events
// it is given and logs them.
package app.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteTokenSync {

    private static final String TAG = "RemoteTokenSync";
    private static final RemoteTokenSync instance = new RemoteTokenSync();

    private String userId;
    private String token;
    private final Map<String, Object> profile = new HashMap<>();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static RemoteTokenSync getInstance() {
        return instance;
    }

    /**
     * Identifies the user whose token and profile are synced.
     */
    public synchronized void sync(String userId) {
        this.userId = userId;
        Log.i(TAG, "Synced user " + userId);
    }

    public synchronized void syncToken(String token) {
        this.token = token;
        Log.i(TAG, "Synced token for " + userId);
    }

    /**
     * The last token synced, or null before any.
     */
    public synchronized String getToken() {
        return token;
    }

    /**
     * Merges the profile fields into those synced before, under the given token.
     */
    public synchronized void syncProfile(String token, Map<String, Object> fields) {
        this.token = token;
        profile.putAll(fields);
        Log.i(TAG, "Synced profile of " + userId + ": " + profile.keySet());
    }

    public void logEvent(String name) {
        events.add(name);
        Log.i(TAG, "Event " + name);
    }

    public synchronized Map<String, Object> getProfile() {
        return new HashMap<>(profile);
    }

    /**
     * The names of the events logged so far, oldest first.
     */
    public List<String> getEvents() {
        return events;
    }
}
