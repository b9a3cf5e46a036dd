package com.dorderix.app;

import static com.dorderix.app.BeaconsTest.FAR;
import static com.dorderix.app.BeaconsTest.NEAR;
import static com.dorderix.app.BeaconsTest.fireScanAlarm;
import static com.dorderix.app.BeaconsTest.scanWindow;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;

import com.dorderix.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Beacons: a near/far rule follows the distance of the latest sighting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BeaconDistanceTest {

    @Test
    public void aNearFarRuleFollowsTheLatestSightingsDistance() {
        StubServer server = BeaconsTest.allowLocationAndBluetooth();
        TestServer.enter("ev-summit");
        fireScanAlarm(true);
        scanWindow(1, FAR);
        // Seen, the scan switches to back-to-back windows, started by the next alarm.
        fireScanAlarm(false);
        scanWindow(1, FAR);
        assertEquals(Collections.emptyList(), server.getPassBys("alice@example.com"));

        // b1 comes near: its near pass-by fires.
        scanWindow(1, NEAR);
        waitUntil("the near pass-by on the stand-in", () -> server.getPassBys("alice@example.com").contains("a3"));
    }
}
