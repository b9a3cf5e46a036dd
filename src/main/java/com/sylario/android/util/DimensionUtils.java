package com.sylario.android.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Conversions between density-independent and real pixels.
 */
public class DimensionUtils {

    /**
     * Pixels for dp on this screen, rounded to the nearest whole pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
