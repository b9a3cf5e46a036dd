package com.dorderix.app;

import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.splash._base.LandingSplashActivity;
import com.dorderix.app.fragments.schedule.ScheduleDaysFragment;
import com.dorderix.app.managers.core.bluetooth.BluetoothScanService;
import com.dorderix.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Beacons: from the scan alarm the home screen schedules, through the scan service and
 * the iBeacon frames the system hands the app's scan callback, to the beacons' actions. Each
 * beacon test has a class (a JVM) of its own: the app keeps fired once-actions and sightings in
 * singletons, and the stand-in keeps pass-bys and removals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BeaconsTest {

    /** Signal strengths that the app's distance formula (tx power -59) puts near and far. */
    static final int NEAR = -65;
    static final int FAR = -80;

    private final Context app = RuntimeEnvironment.getApplication();
    private static BluetoothAdapter adapter;
    private static ServiceController<BluetoothScanService> service;
    private StubServer server;

    @Before
    public void setUp() {
        server = allowLocationAndBluetooth();
    }

    /** Starts the API stand-in, grants the location permissions and turns Bluetooth on. */
    static StubServer allowLocationAndBluetooth() {
        StubServer server = TestServer.start();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(adapter).setEnabled(true);
        return server;
    }

    /** An iBeacon advertisement of the summit's beacon uuid with this major and minor. */
    private static byte[] frame(int major, int minor) {
        byte[] record = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        byte[] uuid = {(byte) 0xf7, (byte) 0x82, 0x6d, (byte) 0xa6, 0x4f, (byte) 0xa2, 0x4e, (byte) 0x98,
                (byte) 0x80, 0x24, (byte) 0xbc, 0x5b, 0x71, (byte) 0xe0, (byte) 0x89, 0x3e};
        System.arraycopy(uuid, 0, record, 9, 16);
        record[25] = (byte) (major >> 8);
        record[26] = (byte) major;
        record[27] = (byte) (minor >> 8);
        record[28] = (byte) minor;
        record[29] = -59;
        return record;
    }

    /**
     * Fires the scan alarm, the repeating one or (once beacons are seen) the single one, and runs
     * the scan service it starts, as the system would.
     */
    static void fireScanAlarm(boolean repeating) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        waitUntil("the scan alarm", () -> shadowOf(alarms).peekNextScheduledAlarm() != null
                && shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs() > 0 == repeating);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        TestServer.idle(100);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BluetoothScanService.class.getName(), start.getComponent().getClassName());
        if (service == null) {
            service = Robolectric.buildService(BluetoothScanService.class, start).create();
        }
        service.withIntent(start).startCommand(0, 1);
    }

    /**
     * One scan window: the beacons (minor, signal strength pairs of major 1) are handed to the
     * app's scan callback, then the window's three seconds pass.
     */
    static void scanWindow(int... minorsAndRssi) {
        waitUntil("a Bluetooth LE scan", () -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getSingleLeScanCallback();
        for (int i = 0; i < minorsAndRssi.length; i += 2) {
            String address = "00:11:22:33:44:0" + minorsAndRssi[i];
            callback.onLeScan(adapter.getRemoteDevice(address), minorsAndRssi[i + 1], frame(1, minorsAndRssi[i]));
        }
        TestServer.idle(3000);
        // The window ends on the scan service's thread; its results are handled before going on.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        TestServer.idle(300);
    }

    @Test
    public void scanAlarmToActions_notificationOpensTheApp_goToOpensTheMenu_passByIsRecorded() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        fireScanAlarm(true);
        // b1 (minor 1) near: its enter notification and its near pass-by; b2 (minor 2) far: go to the schedule.
        scanWindow(1, NEAR, 2, FAR);

        waitUntil("the schedule opened by the beacon", () -> menu.getCurrentFragment() instanceof ScheduleDaysFragment);
        waitUntil("the pass-by on the stand-in", () -> server.getPassBys("alice@example.com").contains("a3"));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Welcome to the Summit!", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertNotNull("the tap opens a screen of the app", tap.getComponent());
        assertEquals(LandingSplashActivity.class.getName(), nextStarted(TestServer.open(tap)).getComponent().getClassName());
    }
}
