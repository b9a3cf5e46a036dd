/*
 * Maps font file names to weakly held typefaces, so a typeface that no view references can be
 * collected and is then reloaded on the next miss.
 */
package com.sylario.android.views.typeface;

import android.graphics.Typeface;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A Memory-Managed (Weak-Reference based) Typeface Cache
 */
class WeakTypefaceCache implements TypefaceCache{
    private Map<String,WeakReference<Typeface>> typefaces = new HashMap<String, WeakReference<Typeface>>();
    public WeakTypefaceCache(){

    }
    @Override
    public Typeface getTypeface(String filename){
        Typeface tf = null;
        if(typefaces.containsKey(filename)){
            WeakReference<Typeface> wr = typefaces.get(filename);
            // A cleared reference removes its entry, so the caller gets null and creates the
            // typeface again.
            if(wr.get() != null){
                tf = wr.get();
            }else{
                typefaces.remove(filename);
            }
        }
        return tf;
    }
    @Override
    public void putTypeface(String filename, Typeface tf){
        // Replaces any earlier entry for the same name.
        typefaces.put(filename, new WeakReference<Typeface>(tf));
    }

}
