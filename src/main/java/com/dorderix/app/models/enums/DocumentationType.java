package com.dorderix.app.models.enums;

/**
 * Legal documents the app shows.
 */
public enum DocumentationType {
    TERMS_AND_CONDITIONS, PRIVACY_POLICY
}
