package com.dorderix.app.models._eventBus;

/**
 * Posted on the EventBus when the open screens must reload, e.g. after the event changed.
 */
public class ActivityReloadEvent {
}
