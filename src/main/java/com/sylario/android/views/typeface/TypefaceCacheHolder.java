/*
 * Creates one weak-reference typeface cache on the first request and returns that same instance on
 * every later call.
 */
package com.sylario.android.views.typeface;

public class TypefaceCacheHolder {

    private static TypefaceCache instance;

    public static TypefaceCache getInstance(){
        if(instance == null){
            instance = new WeakTypefaceCache();
        }
        return instance;
    }
}
