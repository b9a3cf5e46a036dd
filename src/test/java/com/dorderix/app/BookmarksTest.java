/*
 * Robolectric tests of session bookmarks: tapping a schedule row's bookmark control, answering the
 * calendar consent dialog, removing bookmarks from the bookmarks list, and finding them again
 * after the Application object runs onCreate a second time. DeviceCalendar is registered under
 * CalendarContract.AUTHORITY, so the app's calendar writes land in an in-memory SQLite database
 * that calendarTitles reads back. sessionRow moves to the schedule's Conference day only when
 * needed, then searches every ListView for the session's row. The consent answer lives in
 * AppPreferences and the bookmarks in BookmarkManager, both reached through getInstance, so tests
 * set the flags they depend on before acting.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.allOf;
import static com.dorderix.app.TestServer.rowSaying;
import static com.dorderix.app.TestServer.shown;
import static com.dorderix.app.TestServer.dialogSaying;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.managers.calendar.BookmarkManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.models.enums.MenuType.Type;
import com.dorderix.ehealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Bookmarking a session (the calendar consent), the bookmarks list, and the bookmarks
 * after the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BookmarksTest {

    /**
     * The device's calendar (Robolectric has none): calendars and events in a database, as the
     * calendar provider keeps them.
     */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Made in onCreate. Every method below picks its table from the first path segment of the
         * URI, so Events.CONTENT_URI (".../events") reaches the events table and
         * Calendars.CONTENT_URI (".../calendars") reaches calendars.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) gives a database held only in memory, so each new provider instance
            // starts with empty tables and nothing is written to disk.
            db = SQLiteDatabase.create(null);
            // The table names equal the path segments of the calendar content URIs. Columns are
            // declared without types, which SQLite accepts, so each value the app inserts is
            // stored as given.
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, " + CalendarContract.Calendars.ACCOUNT_NAME + ", "
                    + CalendarContract.Calendars.ACCOUNT_TYPE + ", " + CalendarContract.Calendars.NAME + ", "
                    + CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + ", " + CalendarContract.Calendars.CALENDAR_COLOR + ", "
                    + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ", " + CalendarContract.Calendars.OWNER_ACCOUNT + ", "
                    + CalendarContract.Calendars.VISIBLE + ", " + CalendarContract.Calendars.SYNC_EVENTS + ")");
            // Only the columns named here exist. An insert carrying any other key fails,
            // SQLiteDatabase.insert returns -1 instead of throwing, and insert below then returns
            // a URI ending in /-1.
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, " + CalendarContract.Events.CALENDAR_ID + ", "
                    + CalendarContract.Events.DTSTART + ", " + CalendarContract.Events.DTEND + ", " + CalendarContract.Events.TITLE + ", "
                    + CalendarContract.Events.EVENT_LOCATION + ", " + CalendarContract.Events.DESCRIPTION + ", "
                    + CalendarContract.Events.EVENT_COLOR + ", " + CalendarContract.Events.EVENT_TIMEZONE + ", "
                    + CalendarContract.Events.ALL_DAY + ", " + CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS + ")");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // No grouping or having clause is applied; projection, selection and sort order pass
            // straight through to SQLite.
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's URI is the request URI with its query removed and the rowid appended:
            // an insert into ".../events?x=y" whose row gets id 1 returns ".../events/1".
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Returns the number of deleted rows, which ContentResolver.delete hands back to the
            // app.
            return db.delete(uri.getPathSegments().get(0), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(uri.getPathSegments().get(0), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** The row of a session on the schedule's Conference day. */
    static View sessionRow(NavigationMenuActivity menu, String name) {
        // Rows are searched from the decor view, so every list in the window is covered, not just
        // the current fragment's.
        View root = menu.getWindow().getDecorView();
        // Navigates only when the schedule days fragment isn't already current, so a second call
        // within a test keeps the day already chosen.
        if (!(menu.getCurrentFragment() instanceof com.dorderix.app.fragments.schedule.ScheduleDaysFragment)) {
            TestServer.choose(menu, Type.SCHEDULE);
            // Waits for the session name to appear on screen before tapping the Conference day.
            waitUntil("the schedule", () -> shown(root).contains(name));
            TestServer.tapText(root, "Conference");
            TestServer.idle(500);
        }
        shown(root);
        // Returns the first row, across all ListViews in the window, that rowSaying matches for
        // the name.
        for (ListView list : allOf(root, ListView.class)) {
            View row = rowSaying(list, name);
            if (row != null) {
                return row;
            }
        }
        // A missing row becomes a test failure naming the session, rather than a
        // NullPointerException at the caller's findViewById.
        throw new AssertionError("no row for " + name);
    }

    /**
     * Reads every event title through the ContentResolver, so it sees exactly what the app
     * inserted into DeviceCalendar. The tests only compare the result as empty or as a single
     * title.
     */
    private static List<String> calendarTitles() {
        List<String> titles = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE}, null, null, null)) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        return titles;
    }

    private static AlertDialog consent(NavigationMenuActivity menu) {
        // The consent dialog is picked out by its description string,
        // emb_google_calendar_description.
        return dialogSaying(menu.getString(R.string.emb_google_calendar_description));
    }

    @Test
    public void calendarConsentDeclinedBookmarksInTheAppOnly_allowedAlsoWritesTheDeviceCalendar() {
        Application app = RuntimeEnvironment.getApplication();
        // Registering the provider before entering the event means every calendar write from here
        // on goes to DeviceCalendar.
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        // The added account's name is the one later expected in the new calendar's ACCOUNT_NAME
        // and OWNER_ACCOUNT columns.
        shadowOf(AccountManager.get(app)).addAccount(new Account("alice@gmail.example", "com.google"));
        NavigationMenuActivity menu = TestServer.enter("ev-summit");

        View offline = sessionRow(menu, "Offline-first apps");
        offline.findViewById(R.id.rlBookmark).performClick();
        // Declining still bookmarks inside the app (the row's bookmark image is activated) but
        // writes no event to the device calendar.
        consent(menu).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.idle(200);
        assertTrue(sessionRow(menu, "Offline-first apps").findViewById(R.id.emb_image_view_bookmark).isActivated());
        assertTrue(calendarTitles().isEmpty());

        // On a new install the question comes again: allowed, the app asks for the calendar and
        // accounts, and the session goes into the app's calendar on the device.
        AppPreferences.getInstance().setGoogleCalendarDialogShown(false);
        // A different session is bookmarked, so the single title expected later can only come from
        // this second bookmark.
        sessionRow(menu, "Expo hall open").findViewById(R.id.rlBookmark).performClick();
        consent(menu).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idle(200);
        // Right after "allow", nothing has been written yet; the event is inserted only once the
        // permission result arrives below.
        assertTrue(calendarTitles().isEmpty());
        // The permission request the app just made; its request code and permission array are
        // handed back to the activity below.
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        assertNotNull(asked);
        // The permissions are granted on the shadow application before the result is delivered, so
        // permission checks made while handling the result see them as granted.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // The results array has two GRANTED entries, one for each of the two permissions the test
        // expects the app to ask for.
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestServer.idle(200);
        // Exactly one title: the session bookmarked after declining was not added to the calendar
        // later.
        assertEquals(java.util.Collections.singletonList("Expo hall open"), calendarTitles());
        assertTrue(sessionRow(menu, "Expo hall open").findViewById(R.id.emb_image_view_bookmark).isActivated());
        // The app made its own calendar, named by emb_app_google_calendar_title and owned by the
        // account added above; moveToFirst must succeed, so at least one calendar row exists.
        try (Cursor c = app.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars.NAME, CalendarContract.Calendars.ACCOUNT_NAME,
                        CalendarContract.Calendars.OWNER_ACCOUNT}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(app.getString(R.string.emb_app_google_calendar_title), c.getString(0));
            assertEquals("alice@gmail.example", c.getString(1));
            assertEquals("alice@gmail.example", c.getString(2));
        }
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.EVENT_TIMEZONE}, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The inserted event carries the JVM's default time zone id.
            assertEquals(TimeZone.getDefault().getID(), c.getString(0));
        }
    }

    /** Bookmarks a session from the schedule, declining the calendar if the app asks. */
    private static void bookmark(NavigationMenuActivity menu, String name) {
        // Clicks the row's bookmark control; a consent dialog that is still showing afterwards
        // gets "no", and when the app asks nothing, no button is clicked.
        sessionRow(menu, name).findViewById(R.id.rlBookmark).performClick();
        TestServer.idle(200);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog can return an earlier dialog that was already dismissed, so
        // isShowing keeps that one from being clicked again.
        if (asked != null && asked.isShowing()) {
            asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            TestServer.idle(200);
        }
    }

    @Test
    public void bookmarksListRemovesAfterConfirmation_andShowsTheEmptyState() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        // The helper declines the calendar if asked, so the only effect is the in-app bookmark.
        bookmark(menu, "Offline-first apps");
        TestServer.choose(menu, Type.BOOKMARKS);
        View root = menu.getWindow().getDecorView();
        waitUntil("the bookmark listed", () -> shown(root).contains("Offline-first apps"));
        ListView list = menu.findViewById(R.id.emb_list_view);
        // The adapter holds exactly the one bookmarked session.
        assertEquals(1, list.getAdapter().getCount());

        // Removal asks first: "no" keeps it, "yes" removes it and the empty state shows.
        rowSaying(list, "Offline-first apps").findViewById(R.id.rlBookmark).performClick();
        // Tapping the bookmark control in the list asks for confirmation; "no" must leave the row
        // in place.
        dialogSaying(menu.getString(R.string.emb_dialog_bookmark_deletion_body)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.idle(200);
        assertTrue(shown(root).contains("Offline-first apps"));
        rowSaying(list, "Offline-first apps").findViewById(R.id.rlBookmark).performClick();
        // "Yes" this time: the row goes and the bookmarks list shows its empty state.
        dialogSaying(menu.getString(R.string.emb_dialog_bookmark_deletion_body)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idle(200);
        List<String> empty = shown(root);
        // Passing the shown texts as the message prints everything on screen when the check fails.
        assertFalse(empty.toString(), empty.contains("Offline-first apps"));
        assertTrue(empty.toString(), empty.contains(menu.getString(R.string.emb_bookmarks_empty_title)));
        // The removal reaches BookmarkManager's store for the event id, not just the view.
        assertTrue(BookmarkManager.getInstance().getBookmarks("ev-summit").isEmpty());
    }

    @Test
    public void bookmarksAreRestoredWhenTheAppStartsAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // The device has a calendar the app may write, but the user declines the app's calendar.
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        shadowOf(AccountManager.get(app)).addAccount(new Account("alice@gmail.example", "com.google"));
        // The permissions are already granted and an account exists, so only the declined consent
        // keeps the app from writing the calendar.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.GET_ACCOUNTS);
        // Access starts off and the dialog counts as not yet shown, so the bookmark below is asked
        // about and declined.
        AppPreferences.getInstance().setGoogleCalendarAccessEnabled(false);
        AppPreferences.getInstance().setGoogleCalendarDialogShown(false);
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        bookmark(menu, "Offline-first apps");
        // Bookmarking persists a file named embly_bookmarks in the app's files directory.
        assertTrue(new File(app.getFilesDir(), "embly_bookmarks").exists());

        // The app starts anew: nothing in memory, the application restores its cache.
        BookmarkManager.getInstance().setBookmarks(new ArrayList<>());
        // Running onCreate again on the same Application replays its start-up; with the in-memory
        // list emptied just before, the bookmark can only come back from the file.
        app.onCreate();
        menu = TestServer.enter("ev-summit");
        TestServer.choose(menu, Type.BOOKMARKS);
        View root = menu.getWindow().getDecorView();
        waitUntil("the restored bookmark", () -> shown(root).contains("Offline-first apps"));
        // The schedule row also shows the restored bookmark as activated.
        assertTrue(sessionRow(menu, "Offline-first apps").findViewById(R.id.emb_image_view_bookmark).isActivated());
        // The declined consent still holds after the restart: no event reached the device
        // calendar.
        assertTrue(calendarTitles().isEmpty());
    }
}
