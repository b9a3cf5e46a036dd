/*
 * Loads events and event wrappers from EventService and keeps the app's shared state in step with
 * what the server returns. getEvents replaces the whole event list held by the brand-level
 * EventManager, and getEvent swaps one entry in that list or appends it. Wrapper replies go
 * through EventWrapperListener, which checks that the event is usable before handing it to
 * EventSessionManager. EventWrapperErrorListener, on a timeout, returns the wrapper already in the
 * session instead of failing. Results reach the caller through TypedCallback.
 */
package com.dorderix.app.managers.content;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.api.service.EventService;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.brand.EventSessionManager;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.webservices.response.EventListResponseModel;
import com.dorderix.app.models.webservices.response.EventResponseModel;
import com.dorderix.app.models.webservices.response.EventWrapperResponseModel;
import com.dorderix.app.models.wrapper.EventWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventManager {

    private static class InstanceHolder {
        private static final EventManager INSTANCE = new EventManager();
    }

    public static EventManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void getEvents(TypedCallback<List<Event>, Error> callback) {
        EventService.getEvents(new EventListListener(callback), new EventListErrorListener(callback));
    }

    public void getEvent(String eventId, final TypedCallback<Event, Error> callback) {
        EventService.getEvent(eventId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((EventResponseModel) response);
            }

            public void handleResponse(EventResponseModel response) {
                if (response.statusCode.equalsIgnoreCase("200")) {
                    // Replace the cached copy of this event with the received one
                    List<Event> events = new ArrayList<>(com.dorderix.app.managers.brand.EventManager.getInstance().getEvents());
                    // indexOf matches through Event.equals. An index of -1 means no cached entry
                    // equals the received event, so it is appended at the end.
                    int index = events.indexOf(response.data);
                    if (index >= 0) {
                        events.set(index, response.data);
                    } else {
                        events.add(response.data);
                    }
                    // The whole list is written back first and onFirst is called afterwards, so
                    // the callback reads the updated cache.
                    com.dorderix.app.managers.brand.EventManager.getInstance().setEvents(events);
                    callback.onFirst(response.data);
                } else {
                    callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSecond(ErrorHandler.fromVolleyError(error));
            }

        });
    }

    public void getCurrentEventWrapper(TypedCallback<EventWrapper, Error> callback) {
        // Passes an empty id instead of null, with isCaching true. EventWrapperListener forwards
        // that flag to EventSessionManager.updateFromResponse.
        getEventWrapper("", callback, true);
    }

    /**
     * isCaching is not used here. It travels with EventWrapperListener and is applied only when a
     * valid "200" reply arrives.
     */
    public void getEventWrapper(String eventId,
                                final TypedCallback<EventWrapper, Error> callback,
                                boolean isCaching) {
        EventService.getEventWrapperById(eventId,
                new EventWrapperListener(callback, isCaching),
                new EventWrapperErrorListener(callback));
    }

    /**
     * This listener is used by getEvents. Besides reporting success, it overwrites the brand-level
     * event list.
     */
    private class EventListListener implements Response.Listener {

        private TypedCallback<List<Event>, Error> callback;

        public EventListListener(TypedCallback<List<Event>, Error> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Object response) {
            handleResponse((EventListResponseModel) response);
        }

        public void handleResponse(EventListResponseModel response) {
            if (response.statusCode.equalsIgnoreCase("200")) {
                // A null data array becomes a mutable empty ArrayList. Otherwise the list is the
                // fixed-size Arrays.asList view, and that view is what the shared cache keeps.
                List<Event> eventList =
                        response.data == null ? new ArrayList<Event>()
                                : Arrays.asList(response.data);
                // The cache is replaced before onFirst runs. It is replaced even when the list is
                // empty, which clears any events held before.
                com.dorderix.app.managers.brand.EventManager.getInstance().setEvents(eventList);
                callback.onFirst(eventList);
            } else {
                callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
            }
        }

    }

    private class EventListErrorListener implements Response.ErrorListener {

        private TypedCallback<List<Event>, Error> callback;

        public EventListErrorListener(TypedCallback<List<Event>, Error> callback) {
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            callback.onSecond(ErrorHandler.fromVolleyError(error));
        }

    }

    private class EventWrapperListener implements Response.Listener {

        private TypedCallback<EventWrapper, Error> callback;
        private boolean isCaching;

        @Override
        public void onResponse(Object response) {
            handleResponse((EventWrapperResponseModel) response);
        }

        public EventWrapperListener(TypedCallback<EventWrapper, Error> callback, boolean isCaching) {
            this.callback = callback;
            this.isCaching = isCaching;
        }

        public void handleResponse(EventWrapperResponseModel response) {
            if (response.statusCode.equalsIgnoreCase("200")) {
                // A "200" reply can still be refused. If isValidEvent fails, onSecond gets a
                // generic error and the session is left as it was.
                if (isValidEvent(response)) {
                    // The session is updated before onFirst, so the callback finds the new wrapper
                    // in EventSessionManager.
                    EventSessionManager.updateFromResponse(response, isCaching);
                    callback.onFirst(response.data);
                } else {
                    callback.onSecond(ErrorHandler.genericError());
                }
            } else {
                callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
            }
        }

    }

    private class EventWrapperErrorListener implements Response.ErrorListener {

        private TypedCallback<EventWrapper, Error> callback;

        public EventWrapperErrorListener(TypedCallback<EventWrapper, Error> callback) {
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On timeout, fall back to the event already held in the session
            if (ErrorHandler.fromVolleyError(error).getType().equals(Error.TIMEOUT)
                    && EventSessionManager.getCurrentWrapper().getEvent() != null) {
                // The caller receives the stored wrapper through onFirst, the same path as a fresh
                // reply. A timeout with no stored event, or any other error, goes to onSecond.
                callback.onFirst(EventSessionManager.getCurrentWrapper());
            } else {
                callback.onSecond(ErrorHandler.fromVolleyError(error));
            }
        }

    }

    /**
     * All three checks must pass. A main color of 0 counts as invalid, so a wrapper whose event
     * has mainColor 0 is rejected by EventWrapperListener even with status "200".
     */
    public static boolean isValidEvent(EventWrapperResponseModel response) {
        return response.data != null && response.data.getEvent() != null && response.data.getEvent().getMainColor() != 0;
    }

}
