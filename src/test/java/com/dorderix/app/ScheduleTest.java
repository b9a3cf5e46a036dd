/*
 * Drives the schedule on a 360 by 640 dp screen. It enters the ev-summit event and opens the
 * schedule menu, then checks the day tabs and the room tabs of the Conference day. It opens a
 * session's detail from its row. It then switches to another event while the menu is paused, and
 * checks that the resumed schedule holds only the new event's days and sessions.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.allOf;
import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.open;
import static com.dorderix.app.TestServer.rowSaying;
import static com.dorderix.app.TestServer.shown;
import static com.dorderix.app.TestServer.tapText;
import static com.dorderix.app.TestServer.texts;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.session.SessionDetailActivity;
import com.dorderix.app.managers.brand.EventFlowManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.enums.MenuType.Type;
import com.dorderix.ehealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The schedule's day tabs and room pages, a session's detail, and the schedule after the
 * event changes under the same menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScheduleTest {

    @Test
    public void dayTabsRoomPagesSessionDetail_andTheNextEventsDaysAfterTheChange() {
        // The schedule fills in after entering, so each check first waits on or idles through
        // TestServer. The tab texts are compared as an ordered list, so days in a different order
        // fail the assertion.
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        TestServer.choose(menu, Type.SCHEDULE);
        View root = menu.getWindow().getDecorView();
        waitUntil("the schedule", () -> shown(root).contains("Offline-first apps"));
        assertEquals(Arrays.asList("Workshops", "Conference", "Closing"), texts(menu.findViewById(R.id.emb_tabs)));

        // The day's tab shows its rooms; a session's row opens its detail.
        tapText(root, "Conference");
        // Lets the pager settle on the tapped tab; index 1 is the second of the three day tabs.
        TestServer.idle(500);
        ViewPager days = menu.findViewById(R.id.emb_view_pager);
        assertEquals(1, days.getCurrentItem());
        // The pager keeps neighbouring pages as children that need not follow tab order, so the
        // Conference page is found by its content; child 0 is only the fallback.
        View conference = days.getChildAt(0);
        for (int i = 0; i < days.getChildCount(); i++) {
            if (texts(days.getChildAt(i)).contains("Offline-first apps")) {
                conference = days.getChildAt(i);
            }
        }
        assertEquals(Arrays.asList("AUDITORIUM", "EXPO HALL", "WORKSHOP ROOM"), texts(conference.findViewById(R.id.emb_tabs)));
        View row = null;
        // Each room page holds its own ListView; the first row found that shows the session is
        // kept, and later lists cannot replace it.
        for (ListView list : allOf(conference, ListView.class)) {
            row = row != null ? row : rowSaying(list, "Offline-first apps");
        }
        row.findViewById(R.id.rlSessionContainer).performClick();
        // The click only records the start of the detail screen; open builds that activity from
        // the recorded intent so its content can be checked.
        Intent detailIntent = nextStarted(menu);
        assertEquals(SessionDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = open(detailIntent);
        TestServer.idle(500);
        List<String> about = shown(detail.getWindow().getDecorView());
        assertTrue(about.toString(), about.containsAll(Arrays.asList("Offline-first apps", "Auditorium", "Sync, conflicts and queues.", "Rui Santos")));

        // Another event is chosen while the menu is away; back in front, the schedule is the new
        // event's, with its dates as tabs and none of the old event's sessions.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pausing before the event switch and resuming after it stands for the menu coming back to
        // the front, which is when the schedule has to reflect the new event.
        system.callActivityOnPause(menu);
        TestServer.choose(menu, Type.SWITCH_EVENT);
        EventFlowManager.getInstance().selectEvent(EventManager.getInstance().findEventById("ev-next"));
        system.callActivityOnResume(menu);
        // The wait ends once a tab of the next event's days appears, showing that the day tabs
        // were rebuilt.
        waitUntil("the next event's days", () -> texts(menu.findViewById(R.id.emb_tabs)).contains("Jan 17"));
        TestServer.idle(500);
        List<String> next = shown(root);
        assertTrue(next.toString(), next.containsAll(Arrays.asList("What comes next", "Hands-on lab")));
        // AUDITORIUM is a room tab of the old event, so its absence shows that the room tabs were
        // replaced as well as the sessions.
        for (String old : Arrays.asList("Offline-first apps", "Opening keynote", "Accessibility panel", "AUDITORIUM")) {
            assertFalse(next.toString(), next.contains(old));
        }
    }
}
