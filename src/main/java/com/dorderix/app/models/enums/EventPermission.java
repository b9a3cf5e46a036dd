package com.dorderix.app.models.enums;

/**
 * Who may see and enter an event: anyone, anyone from the list, or the invited only.
 */
public enum EventPermission {
    PUBLIC, LISTABLE, PRIVATE
}
