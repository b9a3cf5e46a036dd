package com.dorderix.app.models.enums;

/**
 * What a poll is about, as the server names it; the app names no value yet.
 */
public enum PollTargetType {
}
