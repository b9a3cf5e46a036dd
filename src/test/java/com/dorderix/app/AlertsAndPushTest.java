/*
 * Checks alerts in the menu and through push. Reading the alerts list zeroes the unread count, the
 * badge and the drawer row's count. pushAlert sends ALERT to the device token through
 * GoogleCloudMessaging.deliver, then checks that the started service is GcmIntentService and runs
 * it by hand. A push while the menu is in front shows a banner and raises the counts. A push after
 * the menu is paused posts a system notification that opens NotificationsLandingActivity. An
 * alerts screen that is reloaded but left before the answer comes leaves the count unread until a
 * later visit.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.alerts.NotificationsLandingActivity;
import com.dorderix.app.activities.authentication.AuthenticateActivity;
import com.dorderix.app.fragments.alerts.AlertsFragment;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.gcm.GcmIntentService;
import com.dorderix.app.models.enums.MenuType.Type;
import com.dorderix.ehealth.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import androidx.test.platform.app.InstrumentationRegistry;

/**
 * Alerts and push: the alerts list marks them read, and an alert pushed through the
 * push stand-in shows in the app while the menu is in front, or as a system notification behind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AlertsAndPushTest {

    /**
     * The push message text, compared below with the banner and the system notification text.
     */
    private static final String ALERT = "Workshop room changed to Room 3.";

    /**
     * Walks every drawer row and returns the notification count of the first row whose menu item
     * type is ALERTS; without such a row the test fails.
     */
    private static int alertsRowCount(NavigationMenuActivity menu) {
        ListView drawer = menu.findViewById(R.id.navigation_drawer_ListView);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (TestServer.row(drawer, i).getMenuItem().getType() == Type.ALERTS) {
                return TestServer.row(drawer, i).getNotifications();
            }
        }
        throw new AssertionError("no alerts row");
    }

    private static TextView badge(NavigationMenuActivity menu) {
        return menu.findViewById(R.id.menu_item_with_badge_TextView);
    }

    /** Pushes the alert to the device's token as the push server would; the system runs the listener. */
    private static void pushAlert(String token) {
        // deliver must return true before anything runs. Robolectric does not run a started
        // service by itself, so the queued start intent is taken off and the service is built and
        // started with it, start id 1.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(GoogleCloudMessaging.getInstance(app).deliver(token, ALERT,
                "{\"type\":\"notification\",\"args\":{\"userId\":\"\",\"notificationId\":\"al3\",\"messageId\":\"\"}}"));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void alertsListZeroesTheUnreadCountAndClearsTheBadges() {
        // Bob: the stand-in keeps what alice has read in the other test.
        NavigationMenuActivity menu = TestServer.enter("bob@example.com", "bob123", "ev-summit");
        // Bob's account starts with three unread alerts, and the badge and the drawer row must
        // agree with the attendee's count.
        assertEquals(3, AttendeeManager.getInstance().getAttendee().getUnreadNotificationsCount());
        assertEquals("3", badge(menu).getText().toString());
        assertEquals(3, alertsRowCount(menu));

        // Only showing the list marks the alerts read; the wait for three items makes sure the
        // list loaded before the three counts are checked for zero.
        TestServer.choose(menu, Type.ALERTS);
        RecyclerView list = menu.getCurrentFragment().getView().findViewById(R.id.view_RecyclerView);
        waitUntil("the alerts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(0, AttendeeManager.getInstance().getAttendee().getUnreadNotificationsCount());
        assertEquals(View.GONE, badge(menu).getVisibility());
        assertEquals(0, alertsRowCount(menu));
    }

    /** The device's push token, which the login screen registers. */
    private static String pushToken() {
        // The login screen registers for push when it opens, so the token is polled from the
        // preferences until it is non-empty.
        TestServer.start();
        TestServer.open(AuthenticateActivity.class);
        waitUntil("the push token", () -> !AppPreferences.getInstance().getGcmDeviceToken().isEmpty());
        return AppPreferences.getInstance().getGcmDeviceToken();
    }

    /** Taps the drawer row of the type, and shows its screen before any answer comes. */
    private static void tapAtOnce(NavigationMenuActivity menu, Type type) {
        // Running the pending fragment transactions at once shows the screen synchronously, so a
        // second tap can come before the screen's load answer arrives.
        TestServer.tap(menu, type);
        menu.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void alertsPushedOutOfSightAreReloadedWhenShown_andStayUnreadIfLeftBeforeTheAnswer() {
        // The alerts list is opened once and loaded, and then the user moves to sponsors, so the
        // next push arrives while alerts are out of sight.
        String token = pushToken();
        NavigationMenuActivity menu = TestServer.enter("carol@example.com", "carol123", "ev-summit");
        TestServer.choose(menu, Type.ALERTS);
        RecyclerView list = menu.getCurrentFragment().getView().findViewById(R.id.view_RecyclerView);
        waitUntil("the alerts", () -> list.getAdapter() != null);
        TestServer.choose(menu, Type.SPONSORS);

        // An alert pushed on another screen; the user opens the alerts, which reload, and leaves
        // them before the answer comes.
        pushAlert(token);
        waitUntil("the banner", () -> menu.getContentManager().isNotificationVisible());
        // Opening alerts and leaving at once; the 500 ms idle lets the reload answer arrive while
        // the list is gone, and the count must then stay at 1.
        tapAtOnce(menu, Type.ALERTS);
        tapAtOnce(menu, Type.SPONSORS);
        TestServer.idle(500);
        assertEquals(1, AttendeeManager.getInstance().getAttendee().getUnreadNotificationsCount());

        // A second push, then a real visit: the wait passes only when showing the alerts reloads
        // them and marks them all read.
        pushAlert(token);
        TestServer.choose(menu, Type.ALERTS);
        waitUntil("the alerts reloaded and read", () -> AttendeeManager.getInstance().getAttendee().getUnreadNotificationsCount() == 0);
    }

    @Test
    public void pushedAlertShowsABannerInTheMenu_andASystemNotificationInTheBackground() {
        String token = pushToken();
        NavigationMenuActivity menu = TestServer.enter("ev-summit");

        pushAlert(token);
        waitUntil("the banner", () -> menu.getContentManager().isNotificationVisible());
        View banner = menu.getContentManager().getNotificationBanner();
        assertEquals(ALERT, ((TextView) banner.findViewById(R.id.tvNotificationBannerMessage)).getText().toString());
        // After one push both the badge and the drawer row read 4.
        assertEquals("4", badge(menu).getText().toString());
        assertEquals(4, alertsRowCount(menu));
        // Clicking the banner must switch the menu to AlertsFragment; the 100 ms idle lets that
        // switch run.
        banner.performClick();
        TestServer.idle(100);
        assertTrue(menu.getCurrentFragment() instanceof AlertsFragment);

        // The user leaves the app; the same push becomes a system notification.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(menu);
        // With the menu paused, the same push must post exactly one system notification instead of
        // a banner.
        pushAlert(token);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the system notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(ALERT, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotificationsLandingActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
