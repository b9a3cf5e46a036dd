package com.dorderix.app.models.api.timeline;

/**
 * Kinds of timeline item, as the server names them; each has its own item model.
 */
public enum TimelineItemType {
    USER_POST, EVENT_POST, BOOKMARKS, ALERT, FILEBOX, POLL
}
