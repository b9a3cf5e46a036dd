/*
 * Follows one beacon, minor 2, through two states using the BeaconsTest helpers for the scan alarm
 * and the scan windows. Near, with the menu in front, it starts a VIEW intent for its URL inside
 * the app. Far, after the menu is paused, it posts a system notification with the go-to text.
 * Opening that notification's saved intent and resuming the menu switches the menu from the home
 * screen to the schedule.
 */
package com.dorderix.app;

import static com.dorderix.app.BeaconsTest.FAR;
import static com.dorderix.app.BeaconsTest.NEAR;
import static com.dorderix.app.BeaconsTest.fireScanAlarm;
import static com.dorderix.app.BeaconsTest.scanWindow;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.fragments.home.EventHomeFragment;
import com.dorderix.app.fragments.schedule.ScheduleDaysFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import androidx.test.platform.app.InstrumentationRegistry;

/**
 * Beacons: a URL action opens in the app while the menu is in front; with the app
 * behind, a go-to action is a system notification naming the menu, whose tap opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BeaconInAppAndBehindTest {

    @Test
    public void urlOpensInTheApp_goToBehindIsANotificationThatOpensTheMenu() {
        BeaconsTest.allowLocationAndBluetooth();
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        // Nothing has been seen yet, so the alarm to fire is the repeating one.
        fireScanAlarm(true);
        // b2 (minor 2) near: its URL action.
        scanWindow(2, NEAR);
        // The URL action must start an activity from the menu; the wait ends once one is queued,
        // and it is then taken off the queue and checked.
        waitUntil("the URL opened", () -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent url = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.com/live", url.getDataString());

        // The user leaves the app; b2 is far: its go-to action.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(menu);
        // After a sighting the scan continues from the single alarm, so the non-repeating one is
        // fired.
        fireScanAlarm(false);
        scanWindow(2, FAR);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the go-to notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Open Schedule?", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Before the tap the menu still shows the home fragment, so the schedule seen below comes
        // from the notification.
        assertTrue(menu.getCurrentFragment() instanceof EventHomeFragment);
        TestServer.open(shadowOf(shown.contentIntent).getSavedIntent());
        // Opening the saved intent and then resuming the menu must bring the schedule to the
        // front.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(menu);
        assertTrue(menu.getCurrentFragment() instanceof ScheduleDaysFragment);
    }
}
