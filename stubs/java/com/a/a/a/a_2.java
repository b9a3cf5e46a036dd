// Stand-in for the entry point of an outside event logger (not served by any registry): keeps
// every event it is given and writes it to the Android log.
package com.a.a.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide logger, reached through c().
 */
public class a_2 {

    private static final String TAG = "EventLog";
    private static final a_2 instance = new a_2();

    private final List<k> events = Collections.synchronizedList(new ArrayList<k>());

    public static a_2 c() {
        return instance;
    }

    public void a(k event) {
        events.add(event);
        Log.i(TAG, event.toString());
    }

    /**
     * The events logged so far, oldest first.
     */
    public List<k> getEvents() {
        return events;
    }
}
