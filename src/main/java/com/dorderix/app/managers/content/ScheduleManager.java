package com.dorderix.app.managers.content;

import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.ScheduleDay;
import com.dorderix.app.models.wrapper.EventWrapper;

import java.util.List;

/**
 * The schedule comes inside the event: loading it reloads the current event (which also refreshes
 * the cached event and attendee) and hands over its days.
 */
public class ScheduleManager {

    private static class InstanceHolder {
        private static final ScheduleManager INSTANCE = new ScheduleManager();
    }

    public static ScheduleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void loadSchedule(final TypedCallback<List<ScheduleDay>, Error> callback) {
        EventManager.getInstance().getCurrentEventWrapper(new TypedCallback<EventWrapper, Error>() {
            @Override
            public void onFirst(EventWrapper wrapper) {
                callback.onFirst(wrapper.getEvent().getScheduleDay());
            }

            @Override
            public void onSecond(Error error) {
                callback.onSecond(error);
            }
        });
    }
}
