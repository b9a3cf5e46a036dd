/*
 * A Button that sets the font named by its XML Font attribute as its typeface. The font file is
 * read from the fonts asset folder, and loaded typefaces are shared through the process-wide cache
 * from TypefaceCacheHolder.
 */
package com.sylario.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.sylario.android.views.typeface.TypefaceCache;
import com.sylario.android.views.typeface.TypefaceCacheHolder;

public class ButtonPlus extends Button {

    /**
     * Built in code, no attribute is read, so a font is set only by a later loadFont call.
     */
    public ButtonPlus(Context context) {
        super(context);
    }

    public ButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFontAttributes(context, attrs);
    }

    public ButtonPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadFontAttributes(context, attrs);
    }

    /**
     * Loads the font attributes from the XML wrapper.
     */
    private void loadFontAttributes(Context context, AttributeSet attrs){
        // The styled array is recycled after the read; a missing attribute yields a null name,
        // which loadFont leaves unapplied.
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableIds.FontStyleable.Font);
        final String filename = styledAttrs.getString(StyleableIds.FontStyleable.Font_fontFilename);
        loadFont(context, filename);
        styledAttrs.recycle();
    }

    /**
     * Apply Custom Font
     * @param Context context
     * @param String fontFilename
     */
    public boolean loadFont(Context context, String fontFilename){
        // The cache is checked first, and the asset is read and cached only on a miss with a
        // non-empty name. Any exception, such as from a missing asset, is swallowed; the call then
        // returns false and the current typeface stays.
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
