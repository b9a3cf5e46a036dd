package com.dorderix.app;

import static com.dorderix.app.BeaconsTest.fireScanAlarm;
import static com.dorderix.app.BeaconsTest.scanWindow;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;

import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.api.beacons.Action;
import com.dorderix.app.models.api.beacons.Beacon;
import com.dorderix.stub.server.StubServer;

import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Beacons' error paths: a pass-by answered 476 drops the action, one answered 475 drops
 * the beacon from the event the app holds. (Its own JVM: the stand-in's removals stay here.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BeaconRemovalTest {

    private static List<String> beaconNames() {
        List<String> ids = new ArrayList<>();
        for (Beacon beacon : EventManager.getInstance().getCurrentEvent().getBeacons()) {
            ids.add(beacon.getName());
        }
        return ids;
    }

    private static List<String> actionIds(String beaconName) {
        List<String> ids = new ArrayList<>();
        for (Beacon beacon : EventManager.getInstance().getCurrentEvent().getBeacons()) {
            if (beacon.getName().equals(beaconName)) {
                for (Action action : beacon.getActions()) {
                    ids.add(action.getId());
                }
            }
        }
        return ids;
    }

    @Test
    public void passByOfARemovedActionOrBeaconRemovesItFromTheEvent() {
        StubServer server = BeaconsTest.allowLocationAndBluetooth();
        TestServer.enter("ev-summit");
        assertEquals(Arrays.asList("a1", "a2", "a3"), actionIds("Entrance"));
        // The organiser removes b1's near pass-by and the whole beacon b2 after the app loaded the event.
        server.removeBeaconOrAction("ev-summit", "a3");
        server.removeBeaconOrAction("ev-summit", "b2");

        fireScanAlarm(true);
        scanWindow(1, -65);
        waitUntil("476 to drop the action", () -> actionIds("Entrance").equals(Arrays.asList("a1", "a2")));

        // b2 is seen, then not for half a minute (the app's clock for exits is Joda's): its exit pass-by answers 475.
        fireScanAlarm(false);
        scanWindow(2, -65);
        DateTimeUtils.setCurrentMillisOffset(31_000);
        try {
            scanWindow();
            waitUntil("475 to drop the beacon", () -> !beaconNames().contains("Auditorium"));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        assertEquals(Collections.singletonList("Entrance"), beaconNames());
        assertEquals(Collections.emptyList(), server.getPassBys("alice@example.com"));
    }
}
