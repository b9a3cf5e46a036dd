package com.dorderix.app.models.enums;

import com.dorderix.ehealth.R;

public enum BaseLayoutType {

    DEFAULT, NAVIGATION_DRAWER;

    /**
     * Returns the layout resource id for the given type.
     *
     * @return Layout resource id.
     */
    public static int getBaseLayoutResIdFromType(BaseLayoutType baseLayoutType) {
        int result = R.layout.activity_master;
        switch(baseLayoutType) {
            case NAVIGATION_DRAWER:
                result = R.layout.activity_master_navigation_drawer;
                break;
            default:
                break;
        }
        return result;
    }
}
