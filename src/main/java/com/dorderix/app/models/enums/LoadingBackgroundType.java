package com.dorderix.app.models.enums;

/**
 * Background behind the loading animation.
 */
public enum LoadingBackgroundType {
    CLEAR, DARK, BROWN
}
