/*
 * Robolectric tests that open the event's map screen from the drawer, wait for the Google map to
 * be ready, and check its markers and the directions panel. Before each test, allowLocation starts
 * TestServer and grants both location permissions. openMap returns the GoogleMap once getMapAsync
 * has delivered it. tap converts a marker's position into screen pixels with world, using the
 * camera's zoom and target, and dispatches a down/up touch pair at that point. The panel's
 * slide-in and the view intent its click starts are then read back.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.fragments.maps.MapLocationsFragment;
import com.dorderix.app.models.enums.MenuType.Type;
import com.dorderix.ehealth.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The map of places: the event's places as markers, a marker's directions panel, and
 * an event whose places have no coordinates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MapOfPlacesTest {

    /**
     * Runs before each test, so every test starts with the server up and location already granted
     * to the application.
     */
    @Before
    public void allowLocation() {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Opens the event's map of places from the drawer and returns the map once it is set up. */
    private static GoogleMap openMap(NavigationMenuActivity menu) {
        TestServer.choose(menu, Type.MAP);
        assertTrue(menu.getCurrentFragment() instanceof MapLocationsFragment);
        // The map fragment is taken as the first child fragment of MapLocationsFragment, and the
        // cast below depends on that order.
        Fragment mapFragment = menu.getCurrentFragment().getChildFragmentManager().getFragments().get(0);
        // A one-element array lets the callback lambda store the map, because locals captured by a
        // lambda must be effectively final.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapFragment).getMapAsync(googleMap -> map[0] = googleMap);
        // Returns only after the callback has delivered the map and the map's indoor display is
        // on.
        waitUntil("the map", () -> map[0] != null && map[0].isIndoorEnabled());
        return map[0];
    }

    /** Taps the map view where the marker stands (Web Mercator, as the map draws it). */
    private static void tap(View mapView, GoogleMap map, Marker marker) {
        // World width in pixels: a 256 dp tile scaled by screen density and doubled at each zoom
        // level. For example, density 2 at zoom 15 gives 256 * 2 * 32768 = 16,777,216 px.
        double size = 256 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraZoom());
        double[] at = world(marker.getPosition(), size);
        double[] center = world(map.getCameraTarget(), size);
        // The screen point is the marker's world offset from the camera target, plus half the
        // view. The +3 on x and -3 on y move the tap slightly right of and above the marker's
        // anchor.
        float x = (float) (at[0] - center[0] + mapView.getWidth() / 2.0) + 3;
        float y = (float) (at[1] - center[1] + mapView.getHeight() / 2.0) - 3;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point make a single tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Web Mercator projection into world pixels. x grows linearly with longitude, so -180 maps to
     * 0, 0 to size/2 and 180 to size. y is size/2 at the equator and gets smaller toward the
     * north.
     */
    private static double[] world(LatLng point, double size) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return new double[]{(point.longitude + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    @Test
    public void placesAreMarkers_aMarkerTapOpensDirectionsToIt() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        GoogleMap map = openMap(menu);
        List<String> titles = new ArrayList<>();
        // Titles are collected in the map's marker order, so the assertion checks the order as
        // well as the names.
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        assertEquals(Arrays.asList("Main entrance", "Auditorium"), titles);

        View mapView = menu.getCurrentFragment().getChildFragmentManager().getFragments().get(0).getView();
        // Taps the second marker, whose coordinates appear in the directions URL asserted below.
        tap(mapView, map, map.getMarkers().get(1));
        View directions = menu.findViewById(R.id.rlGetDirections);
        // Idles 700 ms for the panel to slide in. A translation of 0 within half a pixel means it
        // is fully shown.
        TestServer.idle(700);
        assertEquals(0f, directions.getTranslationY(), 0.5f);

        directions.performClick();
        // Clicking the panel starts an ACTION_VIEW intent whose data is a driving-directions URL
        // to the tapped marker.
        Intent maps = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("http://maps.google.com/maps?daddr=38.7226,-9.1395&mode=driving", maps.getDataString());
    }

    @Test
    public void placesWithoutCoordinatesGiveAMapWithoutMarkers() {
        GoogleMap map = openMap(TestServer.enter("ev-retro"));
        assertTrue(map.getMarkers().isEmpty());
    }
}
