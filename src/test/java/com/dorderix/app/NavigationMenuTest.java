/*
 * Robolectric tests of the event's navigation drawer and its home screen. The first test reads
 * every drawer row's menu type in order, then switches screens through TestServer.choose. It
 * checks that the previous fragment is hidden rather than replaced, that the toolbar title follows
 * the chosen row's text, and that the switch-event row starts an activity instead. The second test
 * waits for the home list to get its sessions adapter and reads the texts it shows.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.event.SelectEventActivity;
import com.dorderix.app.adapters.lists.HomeSessionsRVAdapter;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.fragments.home.EventHomeFragment;
import com.dorderix.app.fragments.schedule.ScheduleDaysFragment;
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
 * The drawer menu of the event and its home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NavigationMenuTest {

    @Test
    public void drawerListsTheEventMenuAndSwitchesFragments() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        ListView drawer = menu.findViewById(R.id.navigation_drawer_ListView);

        // The profile row, then the data file's menu in its order ("profile" has no menu type).
        List<Type> types = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // TestServer.row returns the drawer's row item at index i, which carries its menu item
            // and text.
            types.add(TestServer.row(drawer, i).getMenuItem().getType());
        }
        assertEquals(Arrays.asList(Type.PROFILE, Type.HOME, Type.SCHEDULE, Type.SPEAKERS, Type.ATTENDEES, Type.MAP,
                Type.ALERTS, Type.MESSAGES, Type.BOOKMARKS, Type.POLLS, Type.SOCIAL_FEED, Type.NEWS_FEED,
                Type.TIMELINE_FEED, Type.SPONSORS, Type.INFO, Type.SWITCH_EVENT, Type.FILEBOX, Type.WEBSITE,
                Type.FORUMS, Type.INTERACTIVE_MAPS), types);
        // Row 17 is the WEBSITE entry in the list above, and its text comes from the event's data.
        assertEquals("Venue website", TestServer.row(drawer, 17).getText());

        MenuFragment home = menu.getCurrentFragment();
        assertTrue(home instanceof EventHomeFragment);

        TestServer.choose(menu, Type.SCHEDULE);
        assertTrue(menu.getCurrentFragment() instanceof ScheduleDaysFragment);
        assertTrue(menu.getCurrentFragment().isVisible());
        // The home fragment stays added but is hidden while another fragment is shown.
        assertTrue(home.isHidden());
        // The toolbar title equals the text of row 2, the schedule row.
        assertEquals(TestServer.row(drawer, 2).getText(), ((TextView) menu.findViewById(R.id.toolbar_TextView)).getText().toString());

        // Home is kept and shown again, not made anew.
        TestServer.choose(menu, Type.HOME);
        // assertSame shows that choosing home again returns the same fragment instance.
        assertSame(home, menu.getCurrentFragment());
        assertFalse(home.isHidden());

        TestServer.choose(menu, Type.SWITCH_EVENT);
        // SWITCH_EVENT leaves the fragments as they are and starts SelectEventActivity.
        assertEquals(SelectEventActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void homeShowsTheRunningEventsSessions() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        RecyclerView list = menu.findViewById(R.id.emb_home_list);
        // instanceof stays false while the adapter is null or of another type, so the wait ends
        // only once the sessions adapter is set.
        waitUntil("the sessions on home", () -> list.getAdapter() instanceof HomeSessionsRVAdapter);
        List<String> shown = TestServer.shownTexts(list);
        // The shown texts are used as the failure message, so a failing run prints what the list
        // held.
        assertTrue(shown.toString(), shown.contains("Mobile Summit"));
        assertTrue(shown.toString(), shown.contains("Expo hall open"));
    }
}
