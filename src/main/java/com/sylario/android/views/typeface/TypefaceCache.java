package com.sylario.android.views.typeface;

import android.graphics.Typeface;

/**
 * Keeps loaded typefaces by their asset file name.
 */
public interface TypefaceCache {

    Typeface getTypeface(String filename);

    void putTypeface(String filename, Typeface tf);
}
