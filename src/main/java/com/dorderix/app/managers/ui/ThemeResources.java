/*
 * Stateless singleton that reads two color settings from ConfigurationProperties on every call and
 * converts them to color ints through DrawableColors, so a changed configuration shows up on the
 * next call because nothing is cached.
 */
package com.dorderix.app.managers.ui;

import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.util.DrawableColors;

public class ThemeResources {

    private static class InstanceHolder {
        private final static ThemeResources INSTANCE = new ThemeResources();
    }

    public static ThemeResources getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int getThemeColor() {
        return DrawableColors.getInstance().parseColorOrDefault(ConfigurationProperties.getInstance().getRandomColorOverride());
    }

    public int getAccentColor() {
        return DrawableColors.getInstance().parseColorOrResource(ConfigurationProperties.getInstance().getNavigationOverlayColor());
    }
}
