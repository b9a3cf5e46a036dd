package com.dorderix.app.models.enums;

/**
 * Kinds of row of a sectioned list: a section header or an item.
 */
public enum AdapterType {
    HEADER, ROW
}
