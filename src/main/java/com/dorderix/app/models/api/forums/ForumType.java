package com.dorderix.app.models.api.forums;

/**
 * Who may join a forum: anyone, the invited only, or anyone whose request is accepted.
 */
public enum ForumType {
    PUBLIC, INVITE_ONLY, REQUEST
}
