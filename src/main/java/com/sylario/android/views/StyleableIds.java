/*
 * Holds styleable attribute id arrays and, for each attribute, its position within its array, for
 * use with obtainStyledAttributes.
 */
package com.sylario.android.views;

/**
 * Attribute Statics
 * Styleable attribute arrays and the indices of their attributes.
 */
public final class StyleableIds {

    /**
     * Styleable arrays and attribute indices.
     */
    public static final class FontStyleable{
        /**
         * Index into Font, read by each view's loadFontAttributes.
         */
        public static final int Font_fontFilename = 0;
        /**
         * Indices repeat because each counts from zero within its own array; for example,
         * Vertical_Gradient puts startColor at 0 and endColor at 1.
         */
        public static final int Pull_Refresh_View_ptvBackgroundColor = 0;
        public static final int Pull_Refresh_View_ptvLoadingBackgroundColor = 1;
        public static final int Pull_Refresh_View_ptvThreshold = 2;
        public static final int Text_Extra_Dimensions_maxTextSize = 0;
        public static final int Text_Extra_Dimensions_minTextSize = 1;
        public static final int Vertical_Gradient_endColor = 1;
        public static final int Vertical_Gradient_startColor = 0;
        /**
         * A TypedArray obtained with one of these arrays is read by the index constants above, not
         * by the ids.
         */
        public static final int[] Font = {2130772359};
        public static final int[] Pull_Refresh_View = {2130772438, 2130772439, 2130772440};
        public static final int[] Text_Extra_Dimensions = {2130772635, 2130772636};
        public static final int[] Vertical_Gradient = {2130772677, 2130772678};
    }
}
