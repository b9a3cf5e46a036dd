package com.dorderix.app.res;

import com.dorderix.ehealth.R;

/**
 * Attribute sets of the app's own views, read by index in the order declared in attrs.xml.
 */
public final class StyleableAttrs {

    /**
     * 0 background colour, 1 text colour, 2 title, 3 text size, 4 left drawable.
     */
    public static final int[] EMB_ButtonMaskWrapper = R.styleable.EMB_ButtonMaskWrapper;

    /**
     * 0 input type, 1 icon, 2 background colour, 3 text colour, 4 hint.
     */
    public static final int[] EMB_EditTextWrapper = R.styleable.EMB_EditTextWrapper;

    private StyleableAttrs() {
    }
}
