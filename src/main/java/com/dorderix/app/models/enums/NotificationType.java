package com.dorderix.app.models.enums;

/**
 * Kinds of push notification: an event alert, a private message, or another kind.
 */
public enum NotificationType {
    ALERT, MESSAGE, NONE
}
