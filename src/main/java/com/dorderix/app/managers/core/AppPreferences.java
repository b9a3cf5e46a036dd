/*
 * Keeps the app's persisted settings in one private shared-preferences file, read and written
 * through a SecurePreferences wrapper. Plain values go straight into the wrapper, while objects
 * pass through saveObject and loadObject, which turn them into JSON using a Gson instance that has
 * custom deserializers for menu items, beacon actions, event permissions, timeline items and forum
 * types. Login state is spread across several keys: saving an email and password removes any event
 * id and code, and logout removes the credentials, stored auth, sessions and login model. Beacon
 * action history is cached in memory, loaded from JSON on first use and rewritten in full after
 * each recorded action.
 */
package com.dorderix.app.managers.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.Pair;

import com.sylario.android.util.Logger;
import com.sylario.android.util.StringUtils;
import com.sylario.android.util.prefs.SecurePreferences;
import com.reporting.crash.ErrorReporter;
import com.dorderix.app.DordeRix;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.models.UserServerAuth;
import com.dorderix.app.models.api.LoginEventsModel;
import com.dorderix.app.models.api._deserializer.BeaconActionDeserializer;
import com.dorderix.app.models.api._deserializer.EventPermissionDeserializer;
import com.dorderix.app.models.api._deserializer.ForumTypesDeserializer;
import com.dorderix.app.models.api._deserializer.MenuItemDeserializer;
import com.dorderix.app.models.api._deserializer.TimelineItemDeserializer;
import com.dorderix.app.models.api.beacons.Action;
import com.dorderix.app.models.api.beacons.ActionDatePair;
import com.dorderix.app.models.api.beacons.Beacon;
import com.dorderix.app.models.api.forums.ForumType;
import com.dorderix.app.models.api.menuItems.MenuItem;
import com.dorderix.app.models.api.timeline.TimelineFeedItem;
import com.dorderix.app.models.enums.EventPermission;
import com.dorderix.app.models.enums.LoginType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import sdk.reporting.android.core.DebugFlags;

public class AppPreferences {

    /**
     * Captures the full generic type so Gson can rebuild the nested maps in loadObjectOfType. A
     * plain Class would lose the inner map and value types to erasure.
     */
    private static final Type beaconFrequencyMapType = new TypeToken<Map<String, HashMap<String, ActionDatePair>>>() {}.getType();
    private static final Type floatPairMapType = new TypeToken<Map<String, Pair<float[],float[]>>>() {}.getType();

    /**
     * Static, yet assigned in the constructor, so it is set only once the singleton has been built
     * by getInstance. Every key read and write below goes through it.
     */
    private static SharedPreferences preferences;
    /**
     * In-memory copy of the beacon history. It stays null until getBeaconFrequencyMap first loads
     * it.
     */
    private Map<String, HashMap<String, ActionDatePair>> beaconFrequencyMap;
    private Gson gson;

    public AppPreferences() {
        super();

        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(MenuItem.class, new MenuItemDeserializer());
        builder.registerTypeAdapter(Action.class, new BeaconActionDeserializer());
        builder.registerTypeAdapter(EventPermission.class, new EventPermissionDeserializer());
        builder.registerTypeAdapter(TimelineFeedItem.class, new TimelineItemDeserializer());
        builder.registerTypeAdapter(ForumType.class, new ForumTypesDeserializer());
        gson = builder.create();

        // MODE_PRIVATE limits the raw file to this app. All access then goes through the
        // SecurePreferences wrapper built from it.
        SharedPreferences rawPrefs = DordeRix.getAppContext().getSharedPreferences("eHealthProd_release", Context.MODE_PRIVATE);
        preferences = new SecurePreferences(DordeRix.getAppContext(), rawPrefs);
    }

    /**
     * The holder class is initialized by the JVM only on the first getInstance call, and class
     * initialization creates exactly one instance even if several threads call it at once.
     */
    private static class SingletonHolder {
        private static final AppPreferences instance = new AppPreferences();
    }

    public static AppPreferences getInstance() {
		return SingletonHolder.instance;
	}

    /**
     * Server auth
     */

    public boolean saveServerAuth(UserServerAuth auth) {
        // Passing null removes the key, because saveObject treats a null value as a delete.
        return saveObject("user_server_auth_key", auth);
    }

    public UserServerAuth getServerAuth() {
        return loadObject("user_server_auth_key", UserServerAuth.class);
    }

    /**
     * Credentials(User Email and User Password || Event Id and Event Code)
     */

    public boolean hasCredentials() {
        // && binds tighter than ||, so this is event credentials, or else both email and password
        // non-empty.
        return hasEventCredentials() || !StringUtils.isEmpty(getUserEmail()) && !StringUtils.isEmpty(getUserPassword());
    }

    public boolean saveEmailAndPassword(String email, String pass) {
        // Event id and code are cleared first so hasEventCredentials turns false. Short-circuit &&
        // means the password is not written if the email write fails.
        clearSkyUserEventId();
        clearSkyUserEventCode();
        return setUserEmail(email) && setUserPassword(pass);
    }

    public boolean hasEventCredentials() {
        // Event credentials share the "user_email" key with the password login, so an email is
        // required here too.
        return !StringUtils.isEmpty(getUserEmail()) && !StringUtils.isEmpty(getSkyUserEventId()) && !StringUtils.isEmpty(getSkyUserEventCode());
    }

    public boolean saveEventCredentials(String email, String eventId, String eventCode) {
        // The stored password is left in place. If the email write fails, the id and code are not
        // written.
        clearUserEmail();
        return setUserEmail(email) && setSkyUserEventId(eventId) && setSkyUserEventCode(eventCode);
    }

    private boolean setSkyUserEventId(String id) {
        // commit writes synchronously and returns whether it succeeded, which is what the boolean
        // setters pass back.
        return preferences.edit().putString("sky_user_event_id", id).commit();
    }

    private boolean setSkyUserEventCode(String code) {
        return preferences.edit().putString("sky_user_event_code", code).commit();
    }

    public String getSkyUserEventId() {
        // Defaults to an empty string, never null, so callers test with StringUtils.isEmpty.
        return preferences.getString("sky_user_event_id", "");
    }

    public String getSkyUserEventCode() {
        return preferences.getString("sky_user_event_code", "");
    }

    private boolean clearSkyUserEventCode() {
        return preferences.edit().remove("sky_user_event_code").commit();
    }

    private boolean clearSkyUserEventId() {
        return preferences.edit().remove("sky_user_event_id").commit();
    }

    @SuppressWarnings("unused")
	public boolean logout(boolean clearSelectedEvent) {
        // The result combines only the auth, email, password, core-session and made-session
        // clears. Failures clearing the selected event, login model, event id or event code do not
        // change it.
        boolean isAuthCleared = saveServerAuth(null);
        if (clearSelectedEvent) {
            clearSelectedEvent();
        }

        boolean isEmailCleared = clearUserEmail();
        boolean isPasswordCleared = clearUserPassword();
        boolean isCoreSessionCleared = clearCoreSession();
        boolean isMadeSessionCleared = clearMadeSession();

        saveLoginModel(null);

        clearSkyUserEventCode();
        clearSkyUserEventId();

        return isAuthCleared && isEmailCleared && isPasswordCleared && isCoreSessionCleared && isMadeSessionCleared;
    }

    private boolean setUserEmail(String email) {
        return preferences.edit().putString("user_email", email).commit();
    }

    private boolean clearUserEmail() {
        return preferences.edit().remove("user_email").commit();
    }

    public String getUserEmail() {
        return preferences.getString("user_email", "");
    }

    private boolean setUserPassword(String pass) {
        return preferences.edit().putString("user_password", pass).commit();
    }

    private boolean clearUserPassword() {
        return preferences.edit().remove("user_password").commit();
    }

    public String getUserPassword() {
        return preferences.getString("user_password", "");
    }

    /**
     * Theme color
     */

    public int getRandomColor() {
        // With nothing stored, the first entry of AppConstants.eventColors is returned.
        return preferences.getInt("random_color", AppConstants.eventColors[0]);
    }

    public boolean setRandomColor(int randomColor) {
        return preferences.edit().putInt("random_color", randomColor).commit();
    }

    /**
     * Session
     */

    public boolean saveCoreSession(LoginType loginType) {
        return saveObject("core_session", loginType);
    }

    public LoginType getCoreSession() {
        // Returns null when nothing is stored under the key.
        return loadObject("core_session", LoginType.class);
    }

    private boolean clearCoreSession() {
        return preferences.edit().remove("core_session").commit();
    }

    @SuppressWarnings("unused")
	public boolean saveMadeSession(LoginType madeSession) {
        return saveObject("made_session", madeSession);
    }

    private boolean clearMadeSession() {
        return preferences.edit().remove("made_session").commit();
    }

    /**
     * User Login model
     */

    public void saveLoginModel(LoginEventsModel loginModel) {
        saveObject("login_model", loginModel);
    }

    public LoginEventsModel getLoginModel() {
        return loadObject("login_model", LoginEventsModel.class);
    }

    /**
     * Selected Event
     */

    public String getSelectedEvent() {
        return preferences.getString("selected_event", "");
    }

    public void setSelectedEvent(String eventId) {
        // apply writes asynchronously and reports nothing, unlike the commit-based setters.
        preferences.edit().putString("selected_event", eventId).apply();
    }

    private boolean clearSelectedEvent() {
        return preferences.edit().remove("selected_event").commit();
    }

    /**
     * Beacons
     */

    public void recordBeaconAction(Beacon beacon, Action action) {
        // The key joins event id, major, minor and UUID with underscores. For example, event "7",
        // major 1, minor 2 and UUID "u" give "7_1_2_u". getBeaconActions builds the same string
        // and must stay in step.
        String beaconKey = beacon.getEventId() + "_" + beacon.getMajor() + "_" + beacon.getMinor() + "_" + beacon.getUuid();
        ActionDatePair record = new ActionDatePair(action, Calendar.getInstance().getTimeInMillis());

        if (getBeaconFrequencyMap().get(beaconKey) == null) {
            getBeaconFrequencyMap().put(beaconKey, new LinkedHashMap<String, ActionDatePair>());
        }

        // Records are keyed by their own id, so a record whose id already exists replaces the
        // earlier one.
        getBeaconFrequencyMap().get(beaconKey).put(record.getId(), record);
        // The whole map is serialized on every call, so write cost grows with the stored history.
        saveObject("event_beacons_frequency_map", getBeaconFrequencyMap());
    }

    public Collection<ActionDatePair> getBeaconActions(Beacon beacon) {
        String beaconKey = beacon.getEventId() + "_" + beacon.getMajor() + "_" + beacon.getMinor() + "_" + beacon.getUuid();

        if (getBeaconFrequencyMap().get(beaconKey) == null) {
            // An empty list rather than null when the beacon has no history.
            return new ArrayList<>();
        }

        // HashMap.values() is a live view, so later recordBeaconAction calls show up in the
        // returned collection.
        return getBeaconFrequencyMap().get(beaconKey).values();
    }

    private Map<String, HashMap<String, ActionDatePair>> getBeaconFrequencyMap() {
        if (beaconFrequencyMap == null) {
            // Unlike loadObject, unreadable JSON here throws a RuntimeException instead of
            // clearing the store.
            beaconFrequencyMap = loadObjectOfType("event_beacons_frequency_map", AppPreferences.beaconFrequencyMapType);

            if (beaconFrequencyMap == null) {
                // The fallback empty map is not persisted until the first recordBeaconAction.
                beaconFrequencyMap = new LinkedHashMap<>();
            }
        }
        return this.beaconFrequencyMap;
    }

    /**
     * Goto MenuType
     */

    public void setGotoMenuType(String gotoMenuType) {
        // The commit result is discarded.
        preferences.edit().putString("goto_menu_type", gotoMenuType).commit();
    }

    public String getGotoMenuType() {
        return preferences.getString("goto_menu_type", "");
    }

    public boolean clearGotoMenuType() {
        return preferences.edit().remove("goto_menu_type").commit();
    }

    /**
     * MapPin url
     */

    public String getMapPinUrl() {
        return preferences.getString("map_pin_url", "");
    }

    public boolean clearMapPinUrl() {
        return preferences.edit().remove("map_pin_url").commit();
    }

    /*
	 * Google calendar preferences
	 */
    public boolean isGoogleCalendarAccessEnabled() {
        return preferences.getBoolean("access_google_calendar", false);
    }

	public String getGoogleCalendarAccount() {
		return preferences.getString("google_calendar_account", "");
	}
	
	public boolean setGoogleCalendarAccount(String account) {
		return preferences.edit().putString("google_calendar_account", account).commit();
	}
	
	public boolean setGoogleCalendarAccessEnabled(boolean enable) {
		return preferences.edit().putBoolean("access_google_calendar", enable).commit();
	}
    
    public boolean isGoogleCalendarDialogShown() {
    	return preferences.getBoolean("access_google_calendar_show_dialog", false);
	}

    public boolean setGoogleCalendarDialogShown(boolean shown) {
    	return preferences.edit().putBoolean("access_google_calendar_show_dialog", shown).commit();
    }

    /**
     * Push notifications
     */

    public void setGcmDeviceToken(String gcmDeviceToken) {
        preferences.edit().putString("gcm_device_token", gcmDeviceToken).apply();
    }

    public String getGcmDeviceToken() {
        return preferences.getString("gcm_device_token", "");
    }

    public void saveBoolean(String key, boolean value) {
        // The value is stored as JSON text through saveObject, so getBoolean below is its matching
        // reader.
        saveObject(key, value);
    }

    public boolean getBoolean(String key) {
        boolean returnValue = false;
        try {
            // loadObject returns a null Boolean for a missing key, and unboxing it throws
            // NullPointerException, which is mapped to false.
            returnValue = loadObject(key, Boolean.class);
        } catch (NullPointerException ex) {
            returnValue = false;
        }
        return returnValue;
    }
    
    public void saveString(String key, String value) {
    	// Stored as a raw string, not JSON, so it is read back with getString and not loadObject.
    	preferences.edit().putString(key, value).commit();
    }
    
    public String getString(String key) {
		return preferences.getString(key, "");
	}
    
    public void removeKey(String key) {
    	preferences.edit().remove(key).commit();
    }

    /**
     * Exposes the configured Gson so other code can parse the same model types with the same
     * custom deserializers.
     */
    public Gson getGson() {
        return gson;
    }

    private boolean saveObject(String key, Object value) {
        // A null or empty key is rejected before any write.
        if (key == null || key.equals("")) throw new IllegalArgumentException("Key is empty or null");

        // A null value means delete. This is how saveServerAuth(null) and saveLoginModel(null)
        // clear their entries.
        if (value == null) {
            return preferences.edit().remove(key).commit();
        } else {
            return preferences.edit().putString(key, gson.toJson(value)).commit();
        }
    }

    private <T> T loadObject(String key, Class<T> clazz) {
        String jsonObject = preferences.getString(key, null);
        T restored = null;

        // An empty stored string is treated like a missing key and yields null.
        if (jsonObject != null && !jsonObject.isEmpty()) {
            try {
                restored = gson.fromJson(jsonObject, clazz);
            } catch (Exception ex) {
                Logger.debug(AppConstants.errorKey, "Object stored with key " + key + " is instance of other class");

                if (DebugFlags.isEnabled()) {
                    String errorMessage = "CACHE ERROR: Object stored with key " + key + " is instance of other class";
                    ErrorReporter.report(new Exception(errorMessage));
                }

                // Any parse failure wipes every key in the store, including credentials and the
                // stored beacon history, and the method returns null. The in-memory
                // beaconFrequencyMap is not reset by this.
                preferences.edit().clear().commit();
            }
        }

        return restored;
    }

    private <T> T loadObjectOfType(String key, Type type) {
        String jsonObject = preferences.getString(key, null);
        T restored = null;

        if (jsonObject != null) {
            try {
                restored = gson.fromJson(jsonObject, type);
            } catch (Exception ex) {
                // Parse errors surface as an unchecked exception to the caller.
                throw new RuntimeException(ex);
            }
        }

        return restored;
    }

}
