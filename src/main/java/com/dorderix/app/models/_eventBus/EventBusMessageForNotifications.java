package com.dorderix.app.models._eventBus;

import com.dorderix.app.models.enums.NotificationType;

/**
 * Posted on the EventBus when a push notification of the given type arrived.
 */
public class EventBusMessageForNotifications {

    private final NotificationType type;

    public EventBusMessageForNotifications(NotificationType type) {
        this.type = type;
    }

    public NotificationType getType() {
        return type;
    }
}
