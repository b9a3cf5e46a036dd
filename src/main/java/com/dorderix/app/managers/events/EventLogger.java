/*
 * Static helpers that record app actions by building an object and passing it to a_2.c().a. Login
 * and sign-up build p and ac objects with a name and the status. The other helpers put the status
 * under "Success" as the text "true" or "false" and go through logEvent.
 */
package com.dorderix.app.managers.events;

import com.a.a.a.ac;
import com.a.a.a.k;
import com.a.a.a.p;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {

    public static void logLogin(boolean status) {
        com.a.a.a.a_2.c().a(new p().a("Login").a(status));
    }

    public static void logSignUp(boolean status) {
        com.a.a.a.a_2.c().a(new ac().a("Sign Up").a(status));
    }

    /**
     * Passes each map entry to event.a as a key and a value. An empty map passes none, so only the
     * name is sent.
     */
    public static void logEvent(String eventName, HashMap<String, String> map) {
        k event = new k(eventName);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            event.a(entry.getKey(), entry.getValue());
        }
        com.a.a.a.a_2.c().a(event);
    }

    public static void logMessageSent(boolean status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Success", String.valueOf(status));
        logEvent("Message Sent", map);
    }

    public static void logQuestionPlaced(boolean status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Success", String.valueOf(status));
        logEvent("Question Placed", map);
    }

    public static void logPollSubmitted(boolean status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Success", String.valueOf(status));
        logEvent("Submitted Poll", map);
    }

    public static void logSessionBookmarked(boolean status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Success", String.valueOf(status));
        logEvent("Bookmarked Session", map);
    }

    public static void logBookmarkRemoved(boolean status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Success", String.valueOf(status));
        logEvent("Removed Bookmark", map);
    }

}
