/*
 * Builds tinted drawables and color state lists for views, and parses color strings with
 * fallbacks, through one shared instance. The methods that take colorStates all read the array the
 * same way: an entry of 0 stands for the idle state, and any other entry is a state attribute that
 * gets the accent color or drawable. TintedStateDrawable sets a color filter on each state change,
 * so layered and state-list drawables re-tint themselves on press, selection or activation.
 */
package com.dorderix.app.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.dorderix.app.DordeRix;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.models.api.Event;
import com.dorderix.ehealth.R;

public class DrawableColors {

    private static DrawableColors instance = null;

    public static DrawableColors getInstance() {
        if (instance == null) {
            instance = new DrawableColors();
        }
        return instance;
    }

    /**
     * Each entry becomes a one-element state spec. ColorStateList uses the first spec that
     * matches, so the 0 (idle) entry should come last, as it does in applyTextColorStates.
     */
    public ColorStateList buildColorStateList(int[] colorStates, int idleColor, int accentColor){
        int[][] states = new int[colorStates.length][1];
        int[] colors = new int[colorStates.length];
        for(int i = 0, count = colorStates.length; i < count; i++){
            states[i] = new int[]{colorStates[i]};
            if(colorStates[i] == 0){
                colors[i] = idleColor;
            }else{
                colors[i] = accentColor;
            }
        }
        return new ColorStateList(states, colors);
    }

    public Drawable getTintedDrawable(int resourceId, int color){
        // mutate gives this drawable its own state, so the color filter does not reach other users
        // of the same resource.
        Drawable drawable = loadDrawable(DordeRix.getAppContext().getResources(), resourceId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * Note the argument order: accentColor comes before idleColor here, the reverse of
     * buildColorStateList. A 0 entry adds an empty state set, which matches any state, and
     * StateListDrawable picks the first match, so it belongs last.
     */
    public StateListDrawable createStateListDrawable(int[] colorStates, int resourceId, int accentColor, int idleColor){
        TintedStateDrawable stateDrawable = new TintedStateDrawable(idleColor, accentColor);
        Drawable accentDrawable = getTintedDrawable(resourceId, accentColor);
        Drawable idleDrawable = getTintedDrawable(resourceId, idleColor);
        int attrState;
        for(int i = 0, count = colorStates.length; i < count; i++){
            attrState = colorStates[i];
            if(attrState == 0){
                stateDrawable.addState(new int[]{}, idleDrawable);
            }else{
                stateDrawable.addState(new int[]{attrState}, accentDrawable);
            }
        }
        return stateDrawable;
    }

    /**
     * The drawables here are not pre-tinted; all color comes from the two TintedStateDrawables,
     * which tint on state change. The overlay list comes first in the LayerDrawable array, so it
     * is drawn underneath the main list.
     */
    public LayerDrawable createLayerDrawable(int[] colorStates, int accentRes, int idleRes,
            int accentOverlayRes, int idleOverlayRes,
            int accentColor, int idleColor,
            int accentOverlayColor, int idleOverlayColor){
        TintedStateDrawable stateDrawable = new TintedStateDrawable(idleColor, accentColor);
        TintedStateDrawable overlayStateDrawable = new TintedStateDrawable(idleOverlayColor, accentOverlayColor);
        int count = colorStates.length;
        Drawable idleDrawable = getDrawable(idleRes);
        Drawable accentDrawable = getDrawable(accentRes);
        Drawable overlayIdle = getDrawable(idleOverlayRes);
        Drawable overlayAccent = getDrawable(accentOverlayRes);
        int attrState;
        for(int i = 0; i < count; i++){
            attrState = colorStates[i];
            if(attrState == 0){
                stateDrawable.addState(new int[]{}, idleDrawable);
                overlayStateDrawable.addState(new int[]{}, overlayIdle);
            }else{
                stateDrawable.addState(new int[]{attrState}, accentDrawable);
                overlayStateDrawable.addState(new int[]{attrState}, overlayAccent);
            }
        }
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{overlayStateDrawable, stateDrawable});

        return drawable;
    }

    public int getEventColor(Event event) {
        // A null event goes through parseColorOrDefault instead of reading an event color.
        return event == null ? parseColorOrDefault(new String()) : event.getMainColor();
    }

    public void setGradientColor(View view, int color) {
        // The view's background must be a GradientDrawable, or the cast throws ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable)view.getBackground();
        gradientDrawable.setColor(color);
    }

    public void setBackgroundCompat(View view, Drawable d) {
        // setBackground exists only from Jelly Bean on; older versions use the deprecated method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            view.setBackgroundDrawable(d);
        } else {
            view.setBackground(d);
        }
    }

    public Drawable getDrawable(int resId){
        return loadDrawable(DordeRix.getAppContext().getResources(), resId);
    }

    public Drawable loadDrawable(Resources resources, int resId){
        // From Lollipop on, the themed overload resolves theme attributes in the drawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return resources.getDrawable(resId, DordeRix.getAppContext().getTheme());
        }else{
            return resources.getDrawable(resId);
        }
    }

    public void applyTextColor(TextView view, int color){
        applyTextColorStates(view, color, color);
    }

    public void applyTextColorStates(TextView view, int idleColor, int accentColor) {
        // Activated, selected and pressed get the accent color; the final 0 entry is the idle
        // fallback.
        int[] states = {
                android.R.attr.state_activated, android.R.attr.state_selected,
                android.R.attr.state_pressed, 0
        };
        ColorStateList colorStates = buildColorStateList(states, idleColor, accentColor);
        view.setTextColor(colorStates);
    }

    // Tints with the active color while pressed, selected or activated, else with the idle color.
    private class TintedStateDrawable extends StateListDrawable {
        /**
         * 0 means no tint when idle; the filter is cleared instead.
         */
        private final int idleColor;
        private final int activeColor;

        public TintedStateDrawable(int idleColor, int activeColor) {
            this.idleColor = idleColor;
            this.activeColor = activeColor;
        }

        @Override
        protected boolean onStateChange(int[] states) {
            boolean isActiveState = false;
            for(int state : states){
                if(state == android.R.attr.state_pressed ||
                        state == android.R.attr.state_selected ||
                        state == android.R.attr.state_activated){
                    isActiveState = true;
                }
            }

            if (isActiveState) {
                setColorFilter(activeColor, PorterDuff.Mode.SRC_ATOP);
            }else if (idleColor == 0) {
                clearColorFilter();
            } else {
                setColorFilter(idleColor, PorterDuff.Mode.SRC_ATOP);
            }
            return super.onStateChange(states);
        }
    }
    
    public int parseColorOrDefault(String color) {
        // The fallback comes from AppPreferences.getRandomColor and is computed before parsing.
        // Any exception from parsing leaves it in place, so "#FF0000" gives red while a malformed
        // string such as "#12" gives the fallback.
        int parsedColor = AppPreferences.getInstance().getRandomColor();
        
        try {
           parsedColor = Color.parseColor(color);
        } catch(IllegalArgumentException iae) {
            iae.printStackTrace();
            
        } catch(NullPointerException npe){
            npe.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return parsedColor;
    }
    
    public int parseColorOrResource(String color) {
        // Same as parseColorOrDefault, but the fallback is the home_finished_overlay_mask color
        // resource.
        int parsedColor = DordeRix.getAppContext().getResources().getColor(R.color.home_finished_overlay_mask);
        
        try {
           parsedColor = Color.parseColor(color);
        } catch(IllegalArgumentException iae) {
            iae.printStackTrace();
            
        } catch(NullPointerException npe){
            npe.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return parsedColor;
    }

}
