package com.dorderix.app;

import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.open;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 10: the schedule's day tabs and room pages, a session's detail, and the schedule after the
 * event changes under the same menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScheduleTest {

    /** The texts shown under the view, laid out as on a phone screen. */
    static List<String> shown(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 360, 640);
        return texts(view);
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void dayTabsRoomPagesSessionDetail_andTheNextEventsDaysAfterTheChange() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        ListView drawer = menu.findViewById(R.id.navigation_drawer_ListView);
        TestServer.choose(menu, drawer, Type.SCHEDULE);
        View root = menu.getWindow().getDecorView();
        waitUntil("the schedule", () -> shown(root).contains("Offline-first apps"));
        assertEquals(Arrays.asList("Workshops", "Conference", "Closing"), texts(menu.findViewById(R.id.emb_tabs)));

        // The day's tab shows its rooms; a session's row opens its detail.
        tapText(root, "Conference");
        TestServer.idle(500);
        ViewPager days = menu.findViewById(R.id.emb_view_pager);
        assertEquals(1, days.getCurrentItem());
        View conference = days.getChildAt(0);
        for (int i = 0; i < days.getChildCount(); i++) {
            if (texts(days.getChildAt(i)).contains("Offline-first apps")) {
                conference = days.getChildAt(i);
            }
        }
        assertEquals(Arrays.asList("AUDITORIUM", "EXPO HALL", "WORKSHOP ROOM"), texts(conference.findViewById(R.id.emb_tabs)));
        View row = null;
        for (ListView list : allOf(conference, ListView.class)) {
            row = row != null ? row : rowSaying(list, "Offline-first apps");
        }
        row.findViewById(R.id.rlSessionContainer).performClick();
        Intent detailIntent = nextStarted(menu);
        assertEquals(SessionDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = open(detailIntent);
        TestServer.idle(500);
        List<String> about = shown(detail.getWindow().getDecorView());
        assertTrue(about.toString(), about.containsAll(Arrays.asList("Offline-first apps", "Auditorium", "Sync, conflicts and queues.", "Rui Santos")));

        // Another event is chosen while the menu is away; back in front, the schedule is the new
        // event's, with its dates as tabs and none of the old event's sessions.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(menu);
        TestServer.choose(menu, drawer, Type.SWITCH_EVENT);
        EventFlowManager.getInstance().selectEvent(EventManager.getInstance().findEventById("ev-next"));
        system.callActivityOnResume(menu);
        waitUntil("the next event's days", () -> texts(menu.findViewById(R.id.emb_tabs)).contains("Jan 17"));
        TestServer.idle(500);
        List<String> next = shown(root);
        assertTrue(next.toString(), next.containsAll(Arrays.asList("What comes next", "Hands-on lab")));
        for (String old : Arrays.asList("Offline-first apps", "Opening keynote", "Accessibility panel", "AUDITORIUM")) {
            assertFalse(next.toString(), next.contains(old));
        }
    }

    static <T extends View> List<T> allOf(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(allOf(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    static View rowSaying(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void tapText(View view, String text) {
        for (TextView label : allOf(view, TextView.class)) {
            if (label.isShown() && text.equals(label.getText().toString())) {
                View target = label;
                while (!target.isClickable()) {
                    target = (View) target.getParent();
                }
                target.performClick();
                return;
            }
        }
        throw new AssertionError("nothing saying " + text);
    }
}
