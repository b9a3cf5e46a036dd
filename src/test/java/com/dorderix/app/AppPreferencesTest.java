/*
 * Saves a login model through the AppPreferences singleton and reads it back through a new
 * AppPreferences instance. It checks that the attendee's name survives, that AttendeeManager
 * returns the same attendee, and that no value in the shared preferences file contains the name as
 * plain text.
 */
package com.dorderix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.LoginEventsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The signed-in attendee outlives the preferences object that stored it, and the file holds no
 * plain text of it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void currentAttendeeIsKeptAcrossANewInstance() {
        AppPreferences preferences = AppPreferences.getInstance();
        // The app's Gson parses the single-quoted JSON, since Gson's fromJson on a string reads
        // leniently.
        Attendee attendee = preferences.getGson().fromJson("{'id':'a1','name':'Ana Lima','headline':'Nurse'}", Attendee.class);
        preferences.saveLoginModel(new LoginEventsModel(attendee, new ArrayList<Event>()));

        Attendee restored = new AppPreferences().getLoginModel().getUser();

        assertEquals("Ana Lima", restored.getName());
        assertEquals("Ana Lima", AttendeeManager.getInstance().getAttendee().getName());
        Context context = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE; every stored key and value is turned into one string, so the
        // name must not appear in any of them.
        assertFalse(context.getSharedPreferences("eHealthProd_release", 0).getAll().toString().contains("Ana Lima"));
    }
}
