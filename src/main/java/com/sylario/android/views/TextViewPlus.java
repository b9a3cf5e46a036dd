/*
 * A TextView that sets the font named by its XML Font attribute as its typeface, reading the file
 * from the fonts asset folder and reusing typefaces through the shared cache.
 */
package com.sylario.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sylario.android.views.typeface.TypefaceCache;
import com.sylario.android.views.typeface.TypefaceCacheHolder;

public class TextViewPlus extends TextView{

    /**
     * No attributes are read here; the font is set only by a later loadFont call.
     */
    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFontAttributes(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadFontAttributes(context, attrs);
    }

    /**
     * Loads the font attributes from the XML wrapper.
     */
    private void loadFontAttributes(Context context, AttributeSet attrs){
        // Recycles the array after reading; a missing attribute gives a null name, which loadFont
        // ignores.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableIds.FontStyleable.Font);
        final String fontFilename = styledAttrs.getString(StyleableIds.FontStyleable.Font_fontFilename);
        loadFont(context, fontFilename);
        styledAttrs.recycle();
    }

    /**
     * Apply Custom Font
     * @param Context context
     * @param String fontFilename
     */
    public boolean loadFont(Context context, String fontFilename){
        // Example: loadFont(ctx, "a.ttf") looks up "a.ttf" in the cache; on a miss it reads
        // fonts/a.ttf and caches it, then sets it and returns true. A null name, or any exception,
        // returns false.
        boolean found = false;
        try {
            final TypefaceCache cache = TypefaceCacheHolder.getInstance();
            Typeface tf = cache.getTypeface(fontFilename);
            if(tf == null && fontFilename != null && fontFilename.length() > 0) {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFilename);
                cache.putTypeface(fontFilename, tf);
            }
            if(tf != null){
                setTypeface(tf);
                found = true;
            }
        }catch(Exception ignored){
        }
        return found;
    }

}
