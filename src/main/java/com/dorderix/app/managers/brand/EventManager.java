/*
 * Keeps the current event and the loaded event list in one shared instance, with lookup by id. The
 * main colour falls back to the theme colour while no event is current.
 */
package com.dorderix.app.managers.brand;

import com.dorderix.app.managers.ui.ThemeResources;
import com.dorderix.app.models.api.Event;

import java.util.ArrayList;
import java.util.List;

public class EventManager {

    private Event currentEvent;
    private List<Event> events;

    private static class EventManagerHolder {
        static final EventManager INSTANCE = new EventManager();
    }

    public static EventManager getInstance() {
        return EventManagerHolder.INSTANCE;
    }

    public EventManager() {
    }

    public int getMainColor() {
        return currentEvent == null ? ThemeResources.getInstance().getThemeColor() : currentEvent.getMainColor();
    }

    public Event getCurrentEvent() {
        return currentEvent;
    }

    public void setCurrentEvent(Event currentEvent) {
        this.currentEvent = currentEvent;
    }

    public List<Event> getEvents() {
        // Creates and keeps an empty list on first use, so this getter never returns null.
        if (events == null) {
            events = new ArrayList<>();
        }
        return events;
    }

    public void setEvents(List<Event> events) {
        // Stores a copy, so later edits to the caller's list have no effect here.
        this.events = new ArrayList<>(events);
    }

    public Event findEventById(String eventId) {
        if (events == null || events.isEmpty()) {
            return null;
        }

        for (Event event : events) {
            // Returns the first event whose id equals eventId, so duplicate ids resolve to the
            // earliest one and a null eventId matches nothing.
            if (event.getId().equals(eventId)) {
                return event;
            }
        }

        return null;
    }
}
