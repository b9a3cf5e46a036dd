package com.dorderix.app.models.enums;

/**
 * How a poll question is answered: by choosing a text or a number.
 */
public enum PollQuestionAnswerType {
    TEXTUAL, NUMERIC
}
