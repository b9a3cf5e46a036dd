/*
 * Persists the app's current event, event list, bookmarks and attendee as JSON text in private app
 * files, and pushes that state back into the managers. saveAll reads each manager's current state,
 * converts it with the shared Gson from AppPreferences and writes one file per kind of state.
 * restoreAll reads those files, parses them and hands the results to the same managers. When a
 * file can't be read, readFile returns null text, so the matching loader yields a null object or
 * an empty list instead of failing. Each write replaces the whole file rather than appending to
 * it.
 */
package com.dorderix.app.managers.core;

import android.content.Context;

import com.sylario.android.util.StringUtils;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.calendar.BookmarkManager;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.wrapper.BookmarksWrapper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppDataCache {

    /**
     * File names inside the app's private files directory, one per kind of state; renaming one
     * leaves data already written under the old name unread.
     */
    private static final String ATTENDEE_FILE =     "embly_attendee";
    private static final String EVENT_FILE =        "embly_event";
    private static final String EVENTS_FILE =       "embly_event_list";
    private static final String BOOKMARKS_FILE =    "embly_bookmarks";

    public static AppDataCache getInstance() {
        return AppDataCache.InstanceHolder.INSTANCE;
    }

    /**
     * Each loader runs on its own, so one missing file leaves only its own manager with null or an
     * empty list.
     */
    public void restoreAll(Context context) {
        EventManager.getInstance().setCurrentEvent(loadEvent(context));
        EventManager.getInstance().setEvents(loadEventList(context));

        BookmarkManager.getInstance().setBookmarks(loadBookmarks(context));

        AttendeeManager.getInstance().setAttendee(loadAttendee(context));
    }

    public void saveAll(Context context) {
        saveBookmarks(context);
        saveAttendee(context);
        saveEvent(context);
        saveEventList(context);
    }

    /**
     * Writing empty text keeps the files in place; the loaders treat empty text as absent and
     * return null or an empty list.
     */
    public void clearAll(Context context) {
        writeFile(context, ATTENDEE_FILE, "");
        writeFile(context, EVENT_FILE, "");
        writeFile(context, EVENTS_FILE, "");
    }

    private void saveBookmarks(Context context) {
        List<BookmarksWrapper> bookmarksWrappers = BookmarkManager.getInstance().getAllBookmarks();
        // A null list from the manager is stored as an empty array, so the file holds "[]" and
        // loading it gives back an empty list rather than null.
        BookmarksWrapper[] list = new BookmarksWrapper[0];

        if (bookmarksWrappers != null) {
            list = bookmarksWrappers.toArray(new BookmarksWrapper[bookmarksWrappers.size()]);
        }

        String listAsJson = AppPreferences.getInstance().getGson().toJson(list);
        writeFile(context, BOOKMARKS_FILE, listAsJson);
    }

    private List<BookmarksWrapper> loadBookmarks(Context context) {
        List<BookmarksWrapper> list = new ArrayList<>();
        String listJson = readFile(context, BOOKMARKS_FILE);

        if (!StringUtils.isEmpty(listJson)) {
            BookmarksWrapper[] bookmarksWrappers = AppPreferences.getInstance().getGson().fromJson(listJson, BookmarksWrapper[].class);
            // An empty array, as parsed from "[]", adds nothing; the method hands back a fresh
            // list rather than null.
            if (bookmarksWrappers != null && bookmarksWrappers.length > 0) {
                list.addAll(Arrays.asList(bookmarksWrappers));
            }
        }

        return list;
    }

    public boolean saveAttendee(Context context) {
        Attendee attendee = AttendeeManager.getInstance().getAttendee();
        // Gson writes a null attendee as the text "null", which loadAttendee parses back to null,
        // so an absent attendee round-trips.
        String attendeeAsJson = AppPreferences.getInstance().getGson().toJson(attendee);
        return writeFile(context, ATTENDEE_FILE, attendeeAsJson);
    }

    public Attendee loadAttendee(Context context) {
        Attendee attendee = null;
        String attendeeJson = readFile(context, ATTENDEE_FILE);

        if(!StringUtils.isEmpty(attendeeJson)) {
            // Gson's parse errors on malformed text are not caught here and reach the caller.
            attendee = AppPreferences.getInstance().getGson().fromJson(attendeeJson, Attendee.class);
        }

        return attendee;
    }

    public boolean saveEvent(Context context) {
        Event currentEvent = EventManager.getInstance().getCurrentEvent();
        String eventAsJson = AppPreferences.getInstance().getGson().toJson(currentEvent);
        return writeFile(context, EVENT_FILE, eventAsJson);
    }

    public Event loadEvent(Context context) {
        Event event = null;
        String eventJson = readFile(context, EVENT_FILE);

        if(!StringUtils.isEmpty(eventJson)) {
            event = AppPreferences.getInstance().getGson().fromJson(eventJson, Event.class);
        }

        return event;
    }

    private void saveEventList(Context context) {

        List<Event> eventList = EventManager.getInstance().getEvents();
        Event[] list = new Event[0];

        if (eventList != null) {
            list = eventList.toArray(new Event[eventList.size()]);
        }

        String listAsJson = AppPreferences.getInstance().getGson().toJson(list);
        writeFile(context, EVENTS_FILE, listAsJson);
    }

    private ArrayList<Event> loadEventList(Context context) {
        ArrayList<Event> list = new ArrayList<>();
        String listJson = readFile(context, EVENTS_FILE);

        if(!StringUtils.isEmpty(listJson)) {
            Event[] events = AppPreferences.getInstance().getGson().fromJson(listJson, Event[].class);
            if (events != null && events.length > 0) {
                list.addAll(Arrays.asList(events));
            }
        }

        return list;
    }

    private String readFile(Context context, String filename) {
        // Returns the file's lines joined with no separators, or null when opening or reading
        // fails, as on first launch before any save; dropping line breaks keeps JSON valid because
        // raw newlines only occur between tokens.
        String ret = "";

        try (FileInputStream inputStream = context.openFileInput(filename)) {

            // Bytes are decoded with the platform default charset, the same one getBytes in
            // writeFile encodes with, so reads match writes.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();
            while ( (receiveString = bufferedReader.readLine()) != null ) {
                stringBuilder.append(receiveString);
            }
            ret = stringBuilder.toString();
        }
        catch (IOException e) {
            e.printStackTrace();
            // null, not empty text, marks a failed read; callers only test it through
            // StringUtils.isEmpty.
            ret = null;
        }

        return ret;
    }

    private boolean writeFile(Context context, String filename, String inputString) {
        boolean success = false;

        // MODE_PRIVATE replaces any existing content and keeps the file private to this app.
        try (FileOutputStream outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE)) {

            outputStream.write(inputString.getBytes());
            success = true;
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // True only when the whole string was written without an IOException; saveBookmarks and
        // saveEventList ignore this result.
        return success;
    }

    /**
     * The holder is initialised on the first getInstance call, which creates the single instance
     * lazily under the JVM's class-initialisation locking.
     */
    private static class InstanceHolder {
        private static final AppDataCache INSTANCE = new AppDataCache();
    }

}
