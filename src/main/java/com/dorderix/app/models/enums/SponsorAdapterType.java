/*
 * Defines three entry kinds and maps each to a fixed integer code, HEADER 0, ROW 1 and SEPARATOR
 * 2, through a method whose result depends only on its argument.
 */
package com.dorderix.app.models.enums;

public enum SponsorAdapterType {
    HEADER, ROW, SEPARATOR;

    public int getValueFromType(final SponsorAdapterType adapterType) {
        int retValue = -1;
        switch (adapterType) {
            case HEADER:
                retValue = 0;
                break;
            case ROW:
                retValue = 1;
                break;
            case SEPARATOR:
                retValue = 2;
                break;
        }
        return retValue;
    }
}
