package com.dorderix.app.models.enums;

/**
 * Status of a poll question, as the server names it; the app names no value yet.
 */
public enum PollQuestionStatusType {
}
