/*
 * Keeps the user's bookmarked sessions in memory, grouped by event id, and copies each change into
 * a device calendar when the user allowed it and the permissions are held. toggleBookmark decides
 * whether to add or remove. requestCalendarAccess may first show a one-time consent dialog.
 * syncCalendar then writes the calendar, updates the map, saves the app cache and notifies the
 * listener. restoreEventBookmarks rebuilds one event's bookmarks from its current schedule, and
 * the query methods filter the current event's bookmarks by start time to make timeline items. All
 * of this state lives in a single instance.
 */
package com.dorderix.app.managers.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.dorderix.app.DordeRix;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.content.TimelineManager;
import com.dorderix.app.managers.core.AppDataCache;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.managers.core.PermissionManager;
import com.dorderix.app.managers.events.EventLogger;
import com.dorderix.app.managers.ui.ThemeResources;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.ScheduleDay;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.models.api.timeline.TimelineFeedItem;
import com.dorderix.app.models.wrapper.BookmarksWrapper;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.ehealth.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

public class BookmarkManager {

    /**
     * Maps each event id to its bookmarks. removeBookmark drops an event's key once its list is
     * empty. toggleBookmark and restoreEventBookmarks may leave an empty entry in place.
     */
    private Map<String, BookmarksWrapper> bookmarksByEvent = new HashMap<>();

    /**
     * The listener from the most recent toggleBookmark call, which syncCalendar notifies.
     */
    private BookmarkListener listener;

    /**
     * Set once the consent dialog has been answered. From then on, BookmarkCallback stops
     * forwarding calendar add and remove results to its listener.
     */
    private boolean calendarPromptShown;

    /**
     * The instance is created when getInstance first loads this holder class.
     */
    private static class InstanceHolder {
        private static final BookmarkManager instance = new BookmarkManager();
    }

    public static BookmarkManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Replaces all bookmarks. If two wrappers share an event id, the later one wins.
     */
    public void setBookmarks(List<BookmarksWrapper> bookmarks) {
        bookmarksByEvent.clear();
        for (BookmarksWrapper wrapper : bookmarks) {
            bookmarksByEvent.put(wrapper.getEventId(), wrapper);
        }
    }

    /**
     * Returns true for an add and false for a remove. If the event has no entry, an empty one is
     * created and the session is added at position 0. Otherwise the session's index, matched by
     * id, decides the case: -1 adds the session at the end, and any other index removes it at that
     * index. Example: with bookmarks [a, b], toggling b finds index 1, so b is removed at position
     * 1.
     */
    public boolean toggleBookmark(final Activity activity, Session session, final String eventId, BookmarkListener callbackListener) {
        boolean added = true;
        listener = callbackListener;
        if (!bookmarksByEvent.containsKey(eventId)) {
            bookmarksByEvent.put(eventId, new BookmarksWrapper(eventId, new ArrayList<Session>()));
            dispatchBookmark(activity, eventId, 0, true, session, new BookmarkCallback(eventId, callbackListener));
        } else {
            int index = indexOfSession(bookmarksByEvent.get(eventId).getBookmarks(), session.getId());
            boolean remove = index != -1;
            if (!remove) {
                dispatchBookmark(activity, eventId, bookmarksByEvent.get(eventId).getBookmarks().size(), true, session, new BookmarkCallback(eventId, callbackListener));
                // In this branch the listener is told at once, ahead of the calendar step.
                // syncCalendar may report to the listener again when it finishes.
                if(callbackListener != null){
                    callbackListener.onBookmarkToggled(true);
                }
            } else {
                dispatchBookmark(activity, eventId, index, false, session, new BookmarkCallback(eventId, index, callbackListener));
                if(callbackListener != null){
                    callbackListener.onBookmarkToggled(false);
                }
                added = false;
            }
        }
        return added;
    }

    private void dispatchBookmark(final Activity activity, final String eventId, final int position, final boolean add, final Session session, final BookmarkCallback callback) {
        requestCalendarAccess(activity, eventId, position, add, session, callback);
    }

    /**
     * The consent dialog appears only when calendar access is off and the dialog has never been
     * shown. The shown flag is saved before the dialog opens.
     */
    private void requestCalendarAccess(final Activity activity, final String eventId, final int position, final boolean add, final Session session, final BookmarkCallback callback) {
        if (!AppPreferences.getInstance().isGoogleCalendarAccessEnabled() && !AppPreferences.getInstance().isGoogleCalendarDialogShown()) {
            AppPreferences.getInstance().setGoogleCalendarDialogShown(true);
            AlertDialogs.showDialogWithIconAndButtons(activity, R.string.emb_google_calendar_dialog,
                    activity.getResources().getString(R.string.emb_google_calendar_title) + "\n" + activity.getResources().getString(R.string.emb_google_calendar_description)
                    , activity.getResources().getString(R.string.emb_button_accept), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If the user accepts while the calendar and accounts permissions are
                            // missing, syncCalendar is skipped. Nothing is stored, and the
                            // listener only gets onSessionUpdated for this session.
                            calendarPromptShown = true;
                            if (!PermissionManager.getInstance().hasCalendarAndAccountsPermission(activity)) {
                                callback.notifyListener(session);
                            } else {
                                // If the permissions are already held, accepting turns access on
                                // and goes on to sync.
                                AppPreferences.getInstance().setGoogleCalendarAccessEnabled(true);
                                syncCalendar(activity, eventId, position, add, session, callback);
                            }
                        }
                    },
                    activity.getResources().getString(R.string.emb_button_decline), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining turns calendar access off, but the bookmark is still
                            // stored in the app.
                            AppPreferences.getInstance().setGoogleCalendarAccessEnabled(false);
                            syncCalendar(activity, eventId, position, add, session, callback);
                            calendarPromptShown = true;
                        }
                    }, false);
        } else {
            // Either the dialog was shown before or access is already on, so the flow goes
            // straight to syncing.
            syncCalendar(activity, eventId, position, add, session, callback);
        }
    }

    /**
     * The calendar write happens only when canWriteCalendar holds. The in-memory change, the cache
     * save, the listener call and the session flag happen every time. An add uses the session; a
     * remove uses the position that toggleBookmark found.
     */
    private void syncCalendar(Activity activity, String eventId, int position, boolean add, Session session, BookmarkCallback callback){
        if (canWriteCalendar(activity)) {
            if (add) {
                // The callback stores the new calendar event id on the session, so a later removal
                // can delete that event.
                addToCalendar(activity, session, callback);
            } else {
                removeFromCalendar(activity, session, callback);
            }
        }
        if (add) {
            addBookmark(eventId, session);
        } else {
            removeBookmark(eventId, position);
        }
        // Saves all cached app data after every toggle.
        AppDataCache.getInstance().saveAll(DordeRix.getAppContext());
        if (listener != null) {
            listener.onBookmarkToggled(add);
        }
        // The session's own flag is set last, after the listener has run.
        session.setBookmarked(add);
    }

    /**
     * The user allowed the app's calendar and the calendar and accounts permissions are held.
     */
    private boolean canWriteCalendar(Context context) {
        return AppPreferences.getInstance().isGoogleCalendarAccessEnabled()
                && PermissionManager.getInstance().hasCalendarAndAccountsPermission(context);
    }

    /**
     * Picks the account first. A saved account is reused. With no saved account, a single account
     * is saved without asking, and several accounts bring up a picker whose choice is saved. With
     * no accounts at all, nothing is written and the listener is not called. The account's
     * calendar is fetched or created in the event colour, then the session is added with its
     * room's colour and name and its parsed start and end times.
     */
    private void addToCalendar(final Context context, final Session session, final CalendarAddListener callbackListener) {
        //SESSION TO BOOKMARK
        final CalendarManager calendarManager = CalendarManager.getInstance();
        final String calendarTitle = context.getString(R.string.emb_app_google_calendar_title);
        int color;
        try {
            // Falls back to the theme colour if the event colour cannot be read.
            color = EventManager.getInstance().getMainColor();
        } catch (Exception e) {
            color = ThemeResources.getInstance().getThemeColor();
        }

        if (AppPreferences.getInstance().getGoogleCalendarAccount().isEmpty()) {
            final ArrayList<String> accountNames = calendarManager.getGoogleAccountNames(context);
            if (!accountNames.isEmpty()) {
                if (accountNames.size() == 1) {
                    final String accountName = accountNames.get(0);
                    AppPreferences.getInstance().setGoogleCalendarAccount(accountName);
                    int calendarId = calendarManager.getOrCreateCalendar(context, calendarTitle, color, accountName);
                    int id = calendarManager.addEvent(context, session.getName(), session.getRoom().getRawColor(), calendarId,
                            session.getRoom().getName(), session.getDescription(), parseDate(session.getStartTime()), parseDate(session.getEndTime()));
                    if(callbackListener != null){
                        callbackListener.onCalendarEventAdded(session, id);
                    }
                } else {
                    // Copied into a final local because the dialog listener cannot capture color,
                    // which is assigned in two places.
                    final int calendarColor = color;
                    calendarManager.showCalendarPicker(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            final String accountName = accountNames.get(which);
                            AppPreferences.getInstance().setGoogleCalendarAccount(accountName);
                            int calendarId = calendarManager.getOrCreateCalendar(context, calendarTitle, calendarColor, accountName);
                            int id = calendarManager.addEvent(context, session.getName(), session.getRoom().getRawColor(), calendarId,
                                    session.getRoom().getName(), session.getDescription(), parseDate(session.getStartTime()), parseDate(session.getEndTime()));
                            if(callbackListener != null){
                                callbackListener.onCalendarEventAdded(session, id);
                            }
                        }
                    });
                }
            }
        } else {
            int calendarId = calendarManager.getOrCreateCalendar(context, calendarTitle, color, AppPreferences.getInstance().getGoogleCalendarAccount());
            int id = calendarManager.addEvent(context, session.getName(), session.getRoom().getRawColor(), calendarId,
                    session.getRoom().getName(), session.getDescription(), parseDate(session.getStartTime()), parseDate(session.getEndTime()));
            if(callbackListener != null){
                callbackListener.onCalendarEventAdded(session, id);
            }
        }
    }

    /**
     * Creates the event entry if needed. The session is added only if the list does not already
     * contain it by Session.equals, and logging happens only for a real add.
     */
    private void addBookmark(String eventId, Session session){
        if (!bookmarksByEvent.containsKey(eventId)) {
            bookmarksByEvent.put(eventId, new BookmarksWrapper(eventId));
        }
        if (!bookmarksByEvent.get(eventId).getBookmarks().contains(session)) {
            bookmarksByEvent.get(eventId).getBookmarks().add(session);
            if (ConfigurationProperties.getInstance().hasLiquid()) {
                app.util.RemoteTokenSync.getInstance().logEvent("Bookmarked Session");
            }
            EventLogger.logSessionBookmarked(true);
        }
    }

    /**
     * Deletes the calendar event by the id stored on the session, and only when a calendar account
     * has been saved. The listener then gets the number of deleted rows.
     */
    private void removeFromCalendar(final Context context, final Session session, final CalendarRemovalListener callbackListener) {
        CalendarManager calendarManager = CalendarManager.getInstance();
        final int calendarEventId = session.getGoogleCalendarEventId();
        if(!AppPreferences.getInstance().getGoogleCalendarAccount().isEmpty()) {
            int deletedRows = calendarManager.deleteEvent(context, calendarEventId);
            if (callbackListener != null) {
                callbackListener.onCalendarEventRemoved(session, deletedRows);
            }
        }
    }

    /**
     * Removes by list index, not by session, so the position must still point at the session that
     * toggleBookmark found. Any failure, such as an unknown event or an out-of-range index, is
     * printed and ignored, and nothing is logged.
     */
    private void removeBookmark(String eventId, int position){
        try {
            bookmarksByEvent.get(eventId).getBookmarks().remove(position);
            if (bookmarksByEvent.get(eventId).getBookmarks().isEmpty()) {
                bookmarksByEvent.remove(eventId);
            }
            if (ConfigurationProperties.getInstance().hasLiquid()) {
                app.util.RemoteTokenSync.getInstance().logEvent("Removed Bookmark");
            }
            EventLogger.logBookmarkRemoved(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by session id, ignoring case. An unknown event id makes the lookup throw; the
     * exception is caught, so the result is false.
     */
    public boolean isBookmarked(Session session, String eventId) {
        boolean isBookmarked = false;
        try {
            isBookmarked = indexOfSession(bookmarksByEvent.get(eventId).getBookmarks(), session.getId()) != -1;
        } catch (Exception e) {
            //ignored
        }
        return isBookmarked;
    }

    /**
     * Scans the list in order and returns the first id that matches, ignoring case. For example,
     * "ab" matches "AB" at index 0. Returns -1 when nothing matches or the list is empty.
     */
    private int indexOfSession(List<Session> sessions, String id) {
        int index = -1;
        for (Session session : sessions) {
            index++;
            if (id.equalsIgnoreCase(session.getId())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Parses with the shared ISO format. A malformed string is printed and gives null, and that
     * null is passed on to addEvent.
     */
    private Date parseDate(String dateString) {
        DateFormatter dateFormatter = DateFormatter.getInstance();
        Date date = null;
        try {
            date = dateFormatter.getIsoFormat().parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns a new list, so callers cannot change the map through it, but the wrapper objects
     * themselves are shared.
     */
    public List<BookmarksWrapper> getAllBookmarks(){
        return new ArrayList<>(bookmarksByEvent.values());
    }

    /**
     * Returns a copy of the event's session list, or an empty list when the event has no entry.
     */
    public List<Session> getBookmarks(String eventId){
        List<Session> bookmarks = new ArrayList<>();
        for(BookmarksWrapper bookmarksWrapper: getAllBookmarks()){
            if(bookmarksWrapper.getEventId().equals(eventId)){
                bookmarks = new ArrayList<>(bookmarksWrapper.getBookmarks());
                break;
            }
        }
        return bookmarks;
    }

    /**
     * Rebuilds one event's bookmarks. Stored sessions that still appear in the event's schedule
     * days are kept, and the rest are dropped; matching uses Session equals and hashCode. The kept
     * objects come from the schedule, not from storage. With the permissions held, every stored
     * session is first removed from the calendar. Kept sessions are added back only when
     * canWriteCalendar holds. Example: stored {a, b, c} with a and c still scheduled ends as {a,
     * c}.
     */
    public void restoreEventBookmarks(Event event){
        // 1. All stored sessions
        Set<Session> bookmarked = new HashSet<>(getBookmarks(event.getId()));

        // 2. Remove all stored sessions from the calendar
        if (PermissionManager.getInstance().hasCalendarAndAccountsPermission(DordeRix.getAppContext())) {
            for(Session session : bookmarked){
                removeFromCalendar(DordeRix.getInstance().getCurrentActivity(), session, null);
            }
        }

        // 3. Restore only the current event stored sessions
        Set<Session> sessions = new HashSet<>();
        for(ScheduleDay day : event.getScheduleDay()){
            Set<Session> daySessions = new HashSet<>(day.getSessions());
            daySessions.retainAll(bookmarked);
            sessions.addAll(daySessions);
        }

        // 4. Finally store the restored sessions
        boolean writeCalendar = canWriteCalendar(DordeRix.getAppContext());
        for(Session session : sessions){
            // Each kept session is flagged as bookmarked. When calendar writing is on, its new
            // calendar event id is stored on it.
            session.setBookmarked(true);
            if(writeCalendar){
                addToCalendar(DordeRix.getInstance().getCurrentActivity(), session, new CalendarAddListener() {
                    @Override
                    public void onCalendarEventAdded(Session session, int calendarEventId) {
                        session.setGoogleCalendarEventId(calendarEventId);
                    }
                });
            }
        }
        // Replaces the event's entry even when no session survives, which leaves an empty list.
        bookmarksByEvent.put(event.getId(), new BookmarksWrapper(event.getId(), new ArrayList<>(sessions)));
    }

    /**
     * Keeps current-event bookmarks whose start time minus 15 minutes falls strictly between from
     * and to. Example: a start of 10:15 gives 10:00, which is kept for 9:00 to 11:00 but dropped
     * when from is exactly 10:00.
     */
    public List<Session> getBookmarksBetween(Date from, Date to){
        List<Session> sessions = new ArrayList<>(getBookmarks(EventManager.getInstance().getCurrentEvent().getId()));

        Calendar calendarFrom = Calendar.getInstance();
        calendarFrom.setTime(from);

        Calendar calendarTo = Calendar.getInstance();
        calendarTo.setTime(to);

        Iterator<Session> iter = sessions.iterator();
        while (iter.hasNext()) {
            Session session = iter.next();
            // The stored start string is parsed by Joda-Time DateTime in the default time zone.
            Calendar fifteenEarlier = new DateTime(session.getStartTime()).minusMinutes(15).toCalendar(Locale.getDefault());
            if(!(fifteenEarlier.before(calendarTo) && fifteenEarlier.after(calendarFrom))){
                iter.remove();
            }
        }


        return sessions;
    }

    /**
     * Keeps current-event bookmarks whose start time minus 15 minutes is before date, or equal to
     * it by Calendar.equals. For example, a session at 10:15 counts from just after 10:00 onward,
     * including after it has started.
     */
    public List<Session> getUpcomingBookmarks(Date date){
        List<Session> sessions = new ArrayList<>(getBookmarks(EventManager.getInstance().getCurrentEvent().getId()));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Iterator<Session> iter = sessions.iterator();
        while (iter.hasNext()) {
            Session session = iter.next();
            Calendar fifteenEarlier = new DateTime(session.getStartTime()).minusMinutes(15).toCalendar(Locale.getDefault());
            if(!(fifteenEarlier.before(calendar) || fifteenEarlier.equals(calendar))){
                iter.remove();
            }
        }


        return sessions;
    }

    /**
     * Turns the filtered bookmarks into timeline items, with the same time windows as the two
     * methods above.
     */
    public List<TimelineFeedItem> getTimelineBetween(Date from, Date to) {
        return new ArrayList<>(TimelineManager.bookmarkItems(getBookmarksBetween(from, to)));
    }

    public List<TimelineFeedItem> getTimelineFeed(Date date){
        return new ArrayList<>(TimelineManager.bookmarkItems(getUpcomingBookmarks(date)));
    }

    public interface CalendarAddListener {
        void onCalendarEventAdded(Session session, int calendarEventId);
    }

    public interface CalendarRemovalListener {
        void onCalendarEventRemoved(Session session, int deletedRows);
    }

    /**
     * onSessionUpdated is called when consent is given without the permissions. onBookmarkToggled
     * reports whether a bookmark was added or removed.
     */
    public interface BookmarkListener {
        void onSessionUpdated(Session session);

        void onBookmarkToggled(boolean added);
    }

    /**
     * Per-toggle calendar callback. It stores the new calendar event id on the session, and it
     * forwards add and remove results only while the consent dialog is still unanswered.
     */
    private class BookmarkCallback implements CalendarAddListener, CalendarRemovalListener {

        private String eventId;
        private int position;
        private BookmarkListener listener;

        public BookmarkCallback(String eventId, BookmarkListener listener){
            this.eventId = eventId;
            this.listener = listener;
        }

        public BookmarkCallback(String eventId, int position, BookmarkListener listener) {
            this(eventId, listener);
            this.position = position;
        }

        @Override
        public void onCalendarEventAdded(Session session, int calendarEventId) {
            session.setGoogleCalendarEventId(calendarEventId);
            if (listener != null && !calendarPromptShown) {
                listener.onBookmarkToggled(true);
            }
        }

        @Override
        public void onCalendarEventRemoved(Session session, int deletedRows) {
            if (listener != null && !calendarPromptShown) {
                listener.onBookmarkToggled(false);
            }
        }

        /**
         * Called when the user accepts without the permissions. It ignores calendarPromptShown.
         */
        public void notifyListener(Session session) {
            if (listener != null) {
                listener.onSessionUpdated(session);
            }
        }
    }
}
