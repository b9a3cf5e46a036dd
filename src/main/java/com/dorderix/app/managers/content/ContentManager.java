package com.dorderix.app.managers.content;

import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.EventPlace;

import java.util.ArrayList;
import java.util.List;

/**
 * The places of the current event, which come inside the event: no request is made.
 */
public class ContentManager {

    private static class InstanceHolder {
        private static final ContentManager INSTANCE = new ContentManager();
    }

    public static ContentManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Answers the listener at once with the places, an empty list while no event is selected.
     */
    public void loadPlaces(TypedCallback<List<EventPlace>, Error> listener) {
        Event event = EventManager.getInstance().getCurrentEvent();
        listener.onFirst(event != null ? event.getPlaces() : new ArrayList<EventPlace>());
    }
}
