package com.dorderix.app.models.enums;

/**
 * How an activity slides in and out (see TransitionActivity).
 */
public enum ActivityTransitionType {
    SLIDE_HORIZONTAL,
    SLIDE_VERTICAL,
    NO_ANIMATION
}
