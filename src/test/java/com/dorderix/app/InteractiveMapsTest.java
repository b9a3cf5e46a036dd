/*
 * Opens the interactive maps entry and waits for the single floor plan page and its canvas view.
 * It then computes where the "Stage" pin is drawn and taps there, and checks that the detail
 * screen shows that point.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.maps.InteractiveMapsDetailActivity;
import com.dorderix.app.fragments.maps.InteractiveMapsFragment;
import com.dorderix.app.models.enums.MenuType.Type;
import com.dorderix.app.views.interactiveMaps.MapCanvasView;
import com.dorderix.ehealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Interactive maps: the event's floor plan as a page, and a tap on a pin opens the
 * point's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class InteractiveMapsTest {

    @Test
    public void floorPlanPage_aPinTapOpensThePointsDetail() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        TestServer.choose(menu, Type.INTERACTIVE_MAPS);
        assertTrue(menu.getCurrentFragment() instanceof InteractiveMapsFragment);
        ViewPager pager = menu.findViewById(R.id.emb_view_pager);
        // With one floor the pager has exactly one page, and the tabs row is hidden.
        waitUntil("the floor plan page", () -> pager.getAdapter() != null && pager.getChildCount() == 1);
        assertEquals("Ground floor", pager.getAdapter().getPageTitle(0));
        assertEquals(View.GONE, menu.findViewById(R.id.emb_tabs).getVisibility());

        ViewGroup container = pager.getChildAt(0).findViewById(R.id.view_interactive_map_container_LinerLayout);
        // The canvas view is added to the container asynchronously, after the page itself exists.
        waitUntil("the floor plan drawn", () -> container.getChildCount() == 1);
        View plan = container.getChildAt(0);
        assertTrue(plan instanceof MapCanvasView);

        // The 200x120 plan fills the view and is centred; the "Stage" pin is at (60, 40) on it.
        float width = container.getMeasuredWidth();
        float height = container.getMeasuredHeight();
        // The larger of the two ratios makes the plan cover the view; for example, a 360x300 view
        // gives max(1.8, 2.5) = 2.5.
        float scale = Math.max(width / 200, height / 120);
        // When the height ratio wins, the scaled plan is wider than the view and centred
        // horizontally; with 360x300 this gives x = 60*2.5 + 180 - 250 = 80.
        float x = 60 * scale + (width / 200 < height / 120 ? width / 2 - 100 * scale : 0);
        // Otherwise the plan overflows vertically and is centred that way; in the 360x300 example
        // no vertical offset applies, so y = 40*2.5 = 100.
        float y = 40 * scale + (width / 200 < height / 120 ? 0 : height / 2 - 60 * scale);
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at the same point, 50 ms apart, make a tap on the canvas.
        plan.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        InteractiveMapsDetailActivity detail = (InteractiveMapsDetailActivity) TestServer.open(nextStarted(menu));
        assertEquals("Stage", ((TextView) detail.findViewById(R.id.activity_interactive_map_poi_detail_title_TextViewPlus)).getText().toString());
        assertEquals("Main stage", ((TextView) detail.findViewById(R.id.activity_interactive_map_poi_detail_description_TextViewPlus)).getText().toString());
    }
}
