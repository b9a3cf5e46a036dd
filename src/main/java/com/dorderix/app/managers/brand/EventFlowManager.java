/*
 * Drives the app's navigation around events: choosing an event, logging out, resetting state, and
 * picking the home screen from an event's dates. An event's state comes from comparing the current
 * time with a start and an end. These are built from the event's date strings and, when it has
 * schedule days, from its first and last session times. After login, handleLoginEvents stores the
 * event list in EventManager and sends the user to the no-events screen, to event selection, or to
 * the current event, then finishes the calling activity. Selection and reset both act on the
 * shared EventManager, AppPreferences and AppDataCache instances.
 */
package com.dorderix.app.managers.brand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sylario.android.util.Logger;
import com.sylario.android.util.StringUtils;
import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.event.NoEventsActivity;
import com.dorderix.app.activities.event.SelectEventActivity;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.config.FeatureToggles;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.fragments.home.EventFinishedHomeFragment;
import com.dorderix.app.fragments.home.EventHomeFragment;
import com.dorderix.app.managers.calendar.BookmarkManager;
import com.dorderix.app.managers.core.AppDataCache;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.Error;
import com.dorderix.app.models._eventBus.ActivityReloadEvent;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.LoginEventsModel;
import com.dorderix.app.models.enums.EventStateType;
import com.dorderix.app.models.enums.LoginType;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.models.wrapper.EventWrapper;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.ehealth.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class EventFlowManager {

    /**
     * The holder class defers creating the single instance until the first getInstance call, and
     * Java class initialisation makes that creation happen once.
     */
    private static class EventFlowManagerHolder {
        static final EventFlowManager INSTANCE = new EventFlowManager();
    }

    public static EventFlowManager getInstance() {
        return EventFlowManagerHolder.INSTANCE;
    }

    /**
     * Sets the in-memory current event, persists its id as the selected event, then restores that
     * event's bookmarks; the event must not be null because its id is read.
     */
    public void selectEvent(Event event) {
        EventManager.getInstance().setCurrentEvent(event);
        AppPreferences.getInstance().setSelectedEvent(event.getId());
        BookmarkManager.getInstance().restoreEventBookmarks(event);
    }

    public void logout(Activity activity) {
        // Saves the session with the email login type and switches off event switching, bookmarks
        // and attendees before returning to the navigation menu.
        AppPreferences.getInstance().saveCoreSession(LoginType.EMAIL);
        FeatureToggles.setSwitchEventEnabled(false);
        FeatureToggles.setBookmarksEnabled(false);
        FeatureToggles.setAttendeesEnabled(false);
        navigateToMenu(activity);
    }

    private void navigateToMenu(Activity activity) {
        startNavigationMenu(activity);
    }

    public MenuFragment createHomeFragment(Event event, MenuType menuType) {
        MenuFragment menuFragment;
        EventStateType eventStateType;
        // When we have no current event connected we default to display main home fragment
        if (event == null) {
            eventStateType = EventStateType.EVENT_BEFORE;
        } else {
            eventStateType = getEventState(event);
        }
        Bundle homeBundle = new Bundle();

        // Only EVENT_FINISHED gets the finished home fragment. DURING and every other state use
        // EventHomeFragment, differing only in the "event_state" argument, so any state not listed
        // is treated as BEFORE.
        switch (eventStateType) {
            case EVENT_FINISHED:
                menuFragment = EventFinishedHomeFragment.newInstance(menuType);
                homeBundle.putSerializable("event_state", EventStateType.EVENT_FINISHED);
                break;
            case EVENT_DURING:
                menuFragment = EventHomeFragment.newInstance(menuType);
                homeBundle.putSerializable("event_state", EventStateType.EVENT_DURING);
                break;
            default:
                menuFragment = EventHomeFragment.newInstance(menuType);
                homeBundle.putSerializable("event_state", EventStateType.EVENT_BEFORE);
                break;
        }

        // Merges "event_state" into the arguments that newInstance created, so the fragment keeps
        // its menu type and also learns the state.
        menuFragment.getArguments().putAll(homeBundle);
        return menuFragment;
    }

    public static EventStateType getEventState(Event event) {
        EventStateType eventStateType;
        try {
            Calendar eventEndDate = getEventEndCalendar(event);
            Calendar eventStartDate = getEventStartCalendar(event);
            Calendar now = Calendar.getInstance();

            // hasEnded is tested first. Between start and end the state is DURING, for example
            // 10:00 for an event running 09:00 to 18:00. At exactly the start or end instant,
            // neither after nor before holds, so the result is EVENT_BEFORE.
            boolean hasEnded = now.after(eventEndDate);
            boolean isDuring = now.after(eventStartDate) && now.before(eventEndDate);
            eventStateType = hasEnded ?
                    EventStateType.EVENT_FINISHED : isDuring ?
                    EventStateType.EVENT_DURING : EventStateType.EVENT_BEFORE;
        } catch (ParseException e) {
            // When a date string fails to parse, a short toast is shown and the state falls back
            // to EVENT_DURING, so the home screen still opens as it does for a running event.
            e.printStackTrace();
            Context context = DordeRix.getAppContext();
            Toast.makeText(
                    context,
                    context.getResources().getString(R.string.emb_error_retrieving_event),
                    Toast.LENGTH_SHORT)
                    .show();
            eventStateType = EventStateType.EVENT_DURING;
        }
        return eventStateType;
    }

    /**
     * With schedule days, the start is the earlier of the event start date (plain date format) and
     * the first session start (ISO format); without them, it is the start date alone.
     */
    private static Calendar getEventStartCalendar(Event event) throws ParseException {
        Calendar startDate = Calendar.getInstance();
        // The time zone changes only how the calendar's fields read. The later setTime call fixes
        // the instant, and that instant is what after and before compare.
        startDate.setTimeZone(TimeZone.getTimeZone(event.getTimezoneIANAId()));

        if (!event.getScheduleDay().isEmpty()) {
            Calendar firstDayStartDate = Calendar.getInstance();
            firstDayStartDate.setTime(DateFormatter.getInstance().getDateFormat().parse(event.getStartDate()));

            Calendar firstSessionStartDate = Calendar.getInstance();
            firstSessionStartDate.setTime(DateFormatter.getInstance().getIsoFormat().parse(event.getFirstSessionStartDate()));
            // Keeps the earlier instant, so a first session listed before the event's start date
            // still moves the start back.
            if (firstDayStartDate.before(firstSessionStartDate)) {
                firstSessionStartDate.setTime(firstDayStartDate.getTime());
            }
            startDate.setTime(firstSessionStartDate.getTime());
        } else {
            startDate.setTime(DateFormatter.getInstance().getDateFormat().parse(event.getStartDate()));
        }

        return startDate;
    }

    /**
     * With schedule days, the end is the later of the end date plus 24 hours and the last session
     * end. Without them, it is the raw end date with nothing added.
     */
    private static Calendar getEventEndCalendar(Event event) throws ParseException {
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeZone(TimeZone.getTimeZone(event.getTimezoneIANAId()));

        if (!event.getScheduleDay().isEmpty()) {
            Calendar lastDayEndDate = Calendar.getInstance();
            lastDayEndDate.setTime(DateFormatter.getInstance().getDateFormat().parse(event.getEndDate()));
            // Adding 24 hours makes the whole last day count. If the end date parses to 00:00 on
            // day 3, it becomes 00:00 on day 4, which outranks a last session ending at 22:00 on
            // day 3.
            lastDayEndDate.add(Calendar.HOUR_OF_DAY, 24);

            Calendar lastSessionEndDate = Calendar.getInstance();
            lastSessionEndDate.setTime(DateFormatter.getInstance().getIsoFormat().parse(event.getLastSessionEndDate()));
            if (lastDayEndDate.after(lastSessionEndDate)) {
                lastSessionEndDate.setTime(lastDayEndDate.getTime());
            }
            endDate.setTime(lastSessionEndDate.getTime());

        } else {
            endDate.setTime(DateFormatter.getInstance().getDateFormat().parse(event.getEndDate()));
        }

        return endDate;
    }

    /**
     * Starts as true, and a parse failure is only logged, so unparseable dates count as outside.
     * Because the moment 24 hours ago is tested, the event counts as current from 24 hours after
     * its start until 24 hours after its end. For example, with an end at 18:00 today, 17:00
     * tomorrow is still inside.
     */
    public static boolean isOutsideEventPeriod(Event event) {
        boolean outsideEvent = true;
        Calendar since = Calendar.getInstance();
        try {
            since.add(Calendar.HOUR_OF_DAY, -24);
            // Checking if the date 24 hours ago is between the event start and end dates
            if (!since.before(getEventStartCalendar(event)) && !since.after(getEventEndCalendar(event))) {
                outsideEvent = false;
            }
        } catch (ParseException e) {
            Logger.error(AppConstants.errorKey, e.getMessage());
        }
        return outsideEvent;
    }

    private void startNavigationMenu(Activity activity) {
        activity.startActivity(IntentUtils.createIntent(activity, NavigationMenuActivity.class, true));
    }

    public void handleEventList(Activity activity,
                                List<Event> events,
                                TypedCallback<EventWrapper, Error> callback,
                                EventFlowCallback eventFlowCallback) {
        // Wraps the bare list in a LoginEventsModel with a null first argument, so both entry
        // points share one routing path.
        handleLoginEvents(activity, new LoginEventsModel(null, events), callback, eventFlowCallback);
    }

    /**
     * Fails through eventFlowCallback when the activity, the model or its event list is null.
     * Otherwise it stores the events, then opens NoEventsActivity when there are none, event
     * selection with the old login or when no event is chosen yet, or else broadcasts a reload and
     * loads the chosen event's wrapper into callback. It finishes the activity, and only then
     * reports success.
     */
    public void handleLoginEvents(Activity activity,
                                  LoginEventsModel loginEventsModel,
                                  TypedCallback<EventWrapper, Error> callback,
                                  EventFlowCallback eventFlowCallback) {
        if (activity == null || loginEventsModel == null || loginEventsModel.getEvents() == null) {
            if (eventFlowCallback != null) {
                eventFlowCallback.onFailure();
            }
            return;
        }
        List<Event> events = loginEventsModel.getEvents();
        // EventManager stores a copy, so later edits to the caller's list do not change the stored
        // events.
        EventManager.getInstance().setEvents(events);

        if (events.isEmpty()) {
            activity.startActivity(new Intent(activity, NoEventsActivity.class));
        } else if (ConfigurationProperties.getInstance().needsOldLoginSystem() || EventManager.getInstance().getCurrentEvent() == null) {
            SelectEventActivity.start(activity, true, false);
        } else {
            // Posts the reload first. The fully qualified content EventManager called next is a
            // different class from this package's EventManager.
            postActivityReload();
            // The chosen event's wrapper goes to the caller's callback, which opens the event.
            com.dorderix.app.managers.content.EventManager.getInstance().getCurrentEventWrapper(callback);
        }
        activity.finish();
        if (eventFlowCallback != null) {
            eventFlowCallback.onSuccess();
        }
    }

    /**
     * Lets callers learn whether handleLoginEvents accepted its input and routed the user
     * (onSuccess) or rejected null input (onFailure).
     */
    public interface EventFlowCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Always clears the attendee, logs out in preferences, empties the cache and broadcasts a
     * reload. Only a forced reset also drops the current event and deletes the stored map pin
     * file.
     */
    public void reset(Context context, boolean forceReset) {
        AttendeeManager.getInstance().setAttendee(null);
        AppPreferences.getInstance().logout(forceReset);
        AppDataCache.getInstance().clearAll(context);
        postActivityReload();
        if (forceReset) {
            EventManager.getInstance().setCurrentEvent(null);
            deleteCachedFile();
        }
    }

    private void postActivityReload() {
        Logger.debug("EventBus", "Sending ActivityReloadEvent");
        // Posts on the default EventBus, so any subscriber registered for ActivityReloadEvent
        // there receives it.
        EventBus.getDefault().post(new ActivityReloadEvent());
    }

    private void deleteCachedFile() {
        // The stored map pin URL is used as a local file path. The preference is cleared whether
        // or not the delete succeeds, and an empty value skips both steps.
        String mapPinUrl = AppPreferences.getInstance().getMapPinUrl();
        if (!StringUtils.isEmpty(mapPinUrl)) {
            new File(mapPinUrl).delete();
            AppPreferences.getInstance().clearMapPinUrl();
        }
    }
}
