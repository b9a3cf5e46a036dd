/*
 * Opens the event info screen, then checks its map marker, its rows that open leaf or branch
 * detail screens, and the directions intent started from the expanded map.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.screen;
import static com.dorderix.app.TestServer.shownText;
import static com.dorderix.app.TestServer.tapText;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.files.BranchDetailActivity;
import com.dorderix.app.activities.files.LeafDetailActivity;
import com.dorderix.app.models.enums.MenuType.Type;
import com.dorderix.ehealth.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The event's info, its map marker, directions and its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class InfoTest {

    @Test
    public void infoShowsTheEventOnTheMapAndOpensItsRows() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        TestServer.choose(menu, Type.INFO);
        // Rows are loaded asynchronously, so the test waits until one of their texts is shown.
        waitUntil("the info rows", () -> shownText(screen(menu), "Code of conduct") != null);

        // A one-element array lets the getMapAsync callback store the map, because a lambda may
        // only capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) menu.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.mapContainer))
                .getMapAsync(ready -> map[0] = ready);
        // Both the map and its marker arrive asynchronously, so the test waits for a marker rather
        // than only for the map.
        waitUntil("the map", () -> map[0] != null && !map[0].getMarkers().isEmpty());
        Marker marker = map[0].getMarkers().get(0);
        assertEquals("Mobile Summit", marker.getTitle());
        assertEquals(38.7223, marker.getPosition().latitude, 1e-9);
        assertEquals(-9.1393, marker.getPosition().longitude, 1e-9);

        // Different rows open different screens: "Code of conduct" opens LeafDetailActivity with
        // its text, and "Venue" opens BranchDetailActivity with its own rows.
        tapText(menu, "Code of conduct");
        Intent leaf = nextStarted(menu);
        assertEquals(LeafDetailActivity.class.getName(), leaf.getComponent().getClassName());
        Activity leafScreen = TestServer.open(leaf);
        assertNotNull(shownText(screen(leafScreen), "Be kind."));

        tapText(menu, "Venue");
        Intent branch = nextStarted(menu);
        assertEquals(BranchDetailActivity.class.getName(), branch.getComponent().getClassName());
        Activity branchScreen = TestServer.open(branch);
        assertNotNull(shownText(screen(branchScreen), "Wi-Fi"));
        assertNotNull(shownText(screen(branchScreen), "Welcome pack"));

        // The directions bar comes up when the map is expanded.
        menu.findViewById(R.id.ivExpandMap).performClick();
        // Expanding the map animates the directions bar into place; 600 ms of looper time lets it
        // finish at a translationY of 0.
        TestServer.idle(600);
        assertEquals(0f, menu.findViewById(R.id.rlGetDirections).getTranslationY(), 0f);
        tapText(menu, "Get directions");
        Intent directions = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The directions URL carries the marker's coordinates as the destination, along with the
        // driving mode.
        assertEquals("http://maps.google.com/maps?daddr=38.7223,-9.1393&mode=driving", directions.getDataString());
    }
}
