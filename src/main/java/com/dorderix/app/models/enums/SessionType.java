package com.dorderix.app.models.enums;

/**
 * Kinds of schedule entry; only SESSION is a talk that can be bookmarked.
 */
public enum SessionType {
    SESSION, WELCOME, MEAL, COFFEE_BREAK
}
