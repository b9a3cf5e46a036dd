/*
 * Applies a fetched event-wrapper response to the shared event and attendee state and caches both.
 * It also judges whether the current wrapper is too stale or incomplete to use.
 */
package com.dorderix.app.managers.brand;

import com.dorderix.app.DordeRix;
import com.dorderix.app.managers.core.AppDataCache;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.webservices.response.EventWrapperResponseModel;
import com.dorderix.app.models.wrapper.EventWrapper;
import com.dorderix.app.util.DateFormatter;

import java.util.Calendar;

public class EventSessionManager {

    public static void updateFromResponse(EventWrapperResponseModel responseModel) {
        updateFromResponse(responseModel, true);
    }

    /**
     * With needsEvent set, the response's event is selected (current event, saved id, bookmarks)
     * and cached before the attendee; the one-argument form always passes true.
     */
    public static void updateFromResponse(EventWrapperResponseModel responseModel, boolean needsEvent) {
        if (needsEvent) {
            EventFlowManager.getInstance().selectEvent(responseModel.data.getEvent());
            AppDataCache.getInstance().saveEvent(DordeRix.getAppContext());
        }
        AttendeeManager.getInstance().setAttendee(responseModel.data.getAttendee());
        AppDataCache.getInstance().saveAttendee(DordeRix.getAppContext());
    }

    public static EventWrapper getCurrentWrapper() {
        Event event = EventManager.getInstance().getCurrentEvent();
        Attendee attendee = AttendeeManager.getInstance().getAttendee();
        // Built fresh on each call from the current event and the attendee. The attendee may be
        // the stored login user, and either value may be null.
        EventWrapper eventWrapper = new EventWrapper(event, attendee);
        return eventWrapper;
    }

    public static boolean isExpired() {
        EventWrapper eventWrapper = getCurrentWrapper();
        Calendar lastUpdate = null;
        if (eventWrapper != null && eventWrapper.getLastUpdate() != null) {
            lastUpdate = eventWrapper.getLastUpdate();
        }

        // Expired when the attendee, the event or its main colour is missing, when no last update
        // is known, or when DateFormatter finds the last update and now more than a minute apart.
        return eventWrapper == null
                || eventWrapper.getAttendee() == null
                || eventWrapper.getEvent() == null
                || eventWrapper.getEvent().getMainColor() == null
                || lastUpdate == null
                || DateFormatter.getInstance().isMoreThanMinuteApart(lastUpdate, Calendar.getInstance());
    }
}
