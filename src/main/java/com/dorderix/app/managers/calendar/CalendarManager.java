/*
 * Wraps Android's CalendarContract provider. It finds or creates a local calendar by name, inserts
 * and deletes events, and lists Google account names for a picker dialog. Calendars are matched on
 * their NAME column. When none matches, getOrCreateCalendar inserts one through a sync-adapter URI
 * under a local account and returns the id that addEvent takes as calendarId. Provider ids are
 * parsed from the last URI path segment, and -1 means not found or not created. The provider and
 * AccountManager calls need the matching Android permissions.
 */
package com.dorderix.app.managers.calendar;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CalendarContract;

import com.sylario.android.util.Logger;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.util.ClassNameUtils;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class CalendarManager {

    private static final String TAG = ClassNameUtils.getClassSimpleName(CalendarManager.class);

    /**
     * Column order matters: PROJECTION_ID_INDEX reads the _ID entry at position 0.
     */
    private static final String[] CALENDAR_PROJECTION = new String[]{
            BaseColumns._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT,
    };

    // The indices for the projection array above.
    private static final int PROJECTION_ID_INDEX = 0;

    public static final String[] EVENT_PROJECTION = new String[]{
            BaseColumns._ID,                    // 0
            CalendarContract.Events.TITLE,
    };
    public static final String[] ID_PROJECTION = new String[]{
            BaseColumns._ID
    };

    private static class CalendarManagerHolder {
        static final CalendarManager INSTANCE = new CalendarManager();
    }

    public static CalendarManager getInstance() {
        return CalendarManagerHolder.INSTANCE;
    }

    /**
     * Deletes by row id, passing the id as a bound selection argument. Returns the number of rows
     * removed, which is 0 when no event has that id.
     */
    public int deleteEvent(Context context, int eventId) {
        Uri deleteUri;
        deleteUri = CalendarContract.Events.CONTENT_URI;
        String selection = "( " + CalendarContract.Events._ID + " =? )";

        ContentResolver cr = context.getContentResolver();
        int rows = cr.delete(deleteUri, selection,
                new String[]{String.valueOf(eventId)});
        Logger.info(TAG, "@rows: " + String.valueOf(rows));
        return rows;
    }

    public int addEvent(Context context, String title,
                               String color, int calendarId,
                               String place, String description,
                               Date startTime, Date endTime) {
        Uri newEvent;
        int newId;
        long startMillis;
        long endMillis;
        long eventColor;

        // Set start time
        Calendar startDate = Calendar.getInstance();
        // Both times are cut to the whole minute, so 10:15:42.500 is stored as 10:15:00.000 in
        // epoch milliseconds.
        startDate.setTime(startTime);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        startMillis = startDate.getTimeInMillis();

        // Set end time
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(endTime);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);
        endMillis = endDate.getTimeInMillis();

        // Set up event color. In case provided one is invalid, randomize color from a color pool.
        try {
            // parseColor accepts strings such as "#RRGGBB". A null or unparseable string throws,
            // and a random colour from AppConstants.eventColors is used instead.
            eventColor = Color.parseColor(color);
        } catch (Exception e) {
            Random random = new Random();
            eventColor = AppConstants.eventColors[random.nextInt(AppConstants.eventColors.length)];
        }

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.DTSTART, startMillis);
        values.put(CalendarContract.Events.DTEND, endMillis);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.EVENT_LOCATION, place);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        // The int from parseColor is widened to long and cast back, so the ARGB value is
        // unchanged: "#FF0000" stays 0xFFFF0000.
        values.put(CalendarContract.Events.EVENT_COLOR, (int) eventColor);
        // The event time zone is the device default, not the event's own zone.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.ALL_DAY, 0);   // 0 for false, 1 for true
        values.put(CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS, 1);   // 0 for false, 1 for true
        // The new id is parsed from the inserted URI's last path segment, so ".../events/42" gives
        // 42. A null URI or a non-numeric segment gives -1.
        Uri savedEvent = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        if (savedEvent != null) {
            try {
                Logger.info(TAG, "@newId: " + String.valueOf(Integer.parseInt(savedEvent.getLastPathSegment())));
                newId = Integer.parseInt(savedEvent.getLastPathSegment());
            } catch (Exception e) {
                Logger.info(TAG, "@newId: " + String.valueOf("-1"));
                newId = -1;
            }
        } else {
            Logger.info(TAG, "@newId: " + String.valueOf("-1"));
            newId = -1;
        }

        return newId;
    }

    /**
     * Returns the _ID of the first calendar whose NAME exactly equals name, or -1 when no row
     * matches.
     */
    public int findCalendarIdByName(Context context, String name) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        String selection = "(" + CalendarContract.Calendars.NAME + " = ?)";
        String[] selectionArgs = new String[]{name};

        Cursor cur = cr.query(uri, CALENDAR_PROJECTION, selection, selectionArgs, null);
        try {
            if (cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    return cur.getInt(PROJECTION_ID_INDEX);
                }
            }
        } finally {
            cur.close();
        }
        return -1;
    }

    public int getOrCreateCalendar(Context context, String calendarId,
                                       int calendarColor, String accountName) {
        // Looking up first means repeated calls reuse one calendar. The parameter calendarId is
        // used as both the name and the display name.
        int calendarIdIfAny = findCalendarIdByName(context, calendarId);
        if (calendarIdIfAny == -1) {
            Uri uri = CalendarContract.Calendars.CONTENT_URI;
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
            values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
            values.put(CalendarContract.Calendars.NAME, calendarId);
            values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarId);
            values.put(CalendarContract.Calendars.CALENDAR_COLOR, calendarColor);
            values.put(
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                    CalendarContract.Calendars.CAL_ACCESS_OWNER);
            values.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
            values.put(CalendarContract.Calendars.VISIBLE, 1);
            values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            // The provider accepts a new calendar only from a sync adapter, so the URI carries
            // CALLER_IS_SYNCADAPTER with the account name and local account type. A null insert
            // result gives -1.
            Uri calendarUri = uri.buildUpon()
                    .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                    .appendQueryParameter(
                            CalendarContract.Calendars.ACCOUNT_TYPE,
                            CalendarContract.ACCOUNT_TYPE_LOCAL)
                    .build();

            Uri result = context.getContentResolver().insert(calendarUri, values);
            calendarIdIfAny = result == null ? -1 : Integer.parseInt(result.getLastPathSegment());
        }
        return calendarIdIfAny;
    }

    public void showCalendarPicker(Context context, DialogInterface.OnClickListener onClickListener) {
        // Lists the Google account names with the first one preselected, and passes clicks to the
        // caller's listener; with no accounts the dialog shows no items.
        ArrayList<String> emails = getGoogleAccountNames(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.emb_calendar_dialog_title));
        CharSequence emailsArray[] = emails.toArray(new CharSequence[emails.size()]);

        System.out.println(Arrays.toString(emailsArray));
        builder.setSingleChoiceItems(emailsArray, 0, onClickListener);

        builder.create().show();
    }

    public ArrayList<String> getGoogleAccountNames(Context context) {
        ArrayList<String> names = new ArrayList<>();

        try {
            // Reads accounts of type "com.google". If the call throws, for example when a
            // permission is missing, the trace is printed and an empty list is returned.
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            for (Account account : accounts) {
                names.add(account.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return names;
    }
}
