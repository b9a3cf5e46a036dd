package com.dorderix.app.managers.content;

import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.TreeFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The info tree of the current event, which comes inside the event: no request is made.
 */
public class ChildrenLoader {

    private static class InstanceHolder {
        private static final ChildrenLoader INSTANCE = new ChildrenLoader();
    }

    public static ChildrenLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Answers at once with the top-level info items, an empty list while no event is selected.
     */
    public void loadChildren(TypedCallback<List<TreeFile>, Error> callback) {
        Event event = EventManager.getInstance().getCurrentEvent();
        callback.onFirst(event != null ? event.getInfo() : new ArrayList<TreeFile>());
    }
}
