/*
 * Holds app configuration read from a per-environment properties resource on the classpath and
 * exposes typed getters with defaults. load must run before the getters are useful; until then
 * each lookup returns its default. Boolean flags go through Boolean.parseBoolean, so a missing key
 * reads as false unless a default is given, and keys named needs_..._disabled are inverted into
 * "enabled" getters. isLightTheme prefers the current event's theme over configuration.
 */
package com.dorderix.app.managers.core;

import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.enums.AppTheme;

import java.io.InputStream;
import java.util.Properties;

public class ConfigurationProperties {

    /**
     * Static, yet created in the private constructor, which runs once through the holder, so every
     * reader shares one table.
     */
    private static Properties properties;

    private ConfigurationProperties() {
        properties = new Properties();
    }

    public static ConfigurationProperties getInstance() {
        return ConfigurationProperties.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ConfigurationProperties INSTANCE = new ConfigurationProperties();
    }

    public void load(String env) {
        // For env "dev" this reads configuration-dev.properties. A missing resource gives a null
        // stream, which Properties.load rejects with a NullPointerException; that and any read
        // error are rethrown unchecked. A second load adds and overwrites keys without clearing
        // earlier ones.
        try(InputStream is = ConfigurationProperties.class.getClassLoader().getResourceAsStream("configuration-" + env + ".properties")){
            properties.load(is);
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }

    public String getBaseUrl() {
        return properties.getProperty("api.baseUrl", "");
    }

    public String getAppId() {
        return properties.getProperty("api.appid", "");
    }

    public String getVersionToken() {
        return properties.getProperty("api.versionToken", "");
    }

    public String getRandomColorOverride() {
        return properties.getProperty("override_random_color", "");
    }

    public String getNavigationOverlayColor() {
        return properties.getProperty("override_navigation_overlay_color", "");
    }

    public int getNavigationBlurRadius() {
        // Gives -1 when the key is absent; a non-numeric value throws NumberFormatException.
        return Integer.parseInt(properties.getProperty("override_navigation_blur_radius", "-1"));
    }

    public boolean needsTwoColumnInSponsors() {
        // Unlike the other flags, this one defaults to true when the key is absent.
        return Boolean.parseBoolean(properties.getProperty("needs_two_column_in_sponsors", "true"));
    }

    public boolean needsBrandOnSplash() {
        return Boolean.parseBoolean(properties.getProperty("needs_brand_on_splash"));
    }

    public boolean overridesMapMarker() {
        return Boolean.parseBoolean(properties.getProperty("override_map_marker"));
    }

    public boolean isColorSpectrumEnabled() {
        // An absent key parses as false, so the spectrum counts as enabled by default.
        return !Boolean.parseBoolean(properties.getProperty("needs_color_spectrum_disabled"));
    }

    /**
     * When an event is selected its theme must be non-null, or equals throws a
     * NullPointerException.
     */
    public boolean isLightTheme() {
        // Without a selected event, fall back to the needs_light_theme property
        if (EventManager.getInstance().getCurrentEvent() == null) {
            return Boolean.parseBoolean(properties.getProperty("needs_light_theme"));
        } else {
            // Else if event is currently selected check if it has light theme selected
            return EventManager.getInstance().getCurrentEvent().getAppTheme().equals(AppTheme.LIGHT);
        }
    }

    public String getResourceCode() {
        String property = properties.getProperty("resource_code");
        return property == null ? "" : property;
    }

    public boolean isPoweredBySectionEnabled() {
        return !Boolean.parseBoolean(properties.getProperty("needs_powered_by_section_disabled"));
    }

    public boolean needsLoginHiddenFromSelectEvents() {
        return Boolean.parseBoolean(properties.getProperty("needs_login_hidden_from_select_events"));
    }

    public boolean needsOldLoginSystem() {
        return Boolean.parseBoolean(properties.getProperty("needs_old_login_system"));
    }

    public String getGaTrackerId() {
        return properties.getProperty("ga.trackerId", "");
    }

    public String getGcmSenderId() {
        return properties.getProperty("gcm.senderId", "");
    }

    public String getLiquid() {
        return properties.getProperty("liquid", "");
    }

    public boolean hasLiquid() {
        // True for any non-empty value, including whitespace.
        return !getLiquid().isEmpty();
    }

    public void setApiConfig(String baseUrl, String appId, String versionToken)
    {
        // These replace whatever load read until the next load sets them again; Properties rejects
        // null values with a NullPointerException, so each argument must be non-null.
        properties.setProperty("api.baseUrl", baseUrl);
        properties.setProperty("api.appid", appId);
        properties.setProperty("api.versionToken", versionToken);
    }
}
