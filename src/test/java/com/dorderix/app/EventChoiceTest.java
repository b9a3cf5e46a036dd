/*
 * Robolectric tests of the screens around choosing an event: the event list grouped into running,
 * coming and finished events and its code field, the event detail that enters an event (asking for
 * an email for one event), the no-events screen reached after a login that returns no events, and
 * the developer settings. Each test begins with TestServer.start(); the list is opened through
 * SelectEventActivity.start from a plain host activity, and the event entered is checked through
 * EventManager's current event.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.open;
import static com.dorderix.app.TestServer.press;
import static com.dorderix.app.TestServer.type;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities._developer.DeveloperSettingsActivity;
import com.dorderix.app.activities.authentication.AuthenticateActivity;
import com.dorderix.app.activities.event.EventDetailActivity;
import com.dorderix.app.activities.event.NoEventsActivity;
import com.dorderix.app.activities.event.SelectEventActivity;
import com.dorderix.app.managers.brand.EventFlowManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.LoginEventsModel;
import com.dorderix.ehealth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The event list, the event detail and its entry, the no-events and
 * developer screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EventChoiceTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** SelectEventActivity as the app starts it after a login, with its list loaded. */
    private static SelectEventActivity openEventList() {
        // SelectEventActivity.start needs an activity to start from, so a bare one is set up and
        // its next started intent is opened.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectEventActivity.start(host, true, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The extra defaults to true here, so this passes only if the intent carries hide_toolbar
        // set to false.
        assertFalse(intent.getBooleanExtra("hide_toolbar", true));
        SelectEventActivity list = (SelectEventActivity) open(intent);
        RecyclerView rows = list.findViewById(R.id.emb_events_list);
        // Waits for more than one adapter item, so the list has loaded past a single item, then
        // lays it out tall enough for all rows.
        waitUntil("the event list", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        TestServer.layOut(rows, 4000);
        return list;
    }

    /** The event row that shows the title. */
    private static View rowOf(View view, String title) {
        // A visible selectEventContainer counts as a row: it is returned when its texts include
        // the title, and its children are never searched, whether it matches or not.
        if (view.getId() == R.id.selectEventContainer && view.isShown()) {
            return TestServer.texts(view).contains(title) ? view : null;
        }
        // Otherwise the search goes depth-first through the children and returns the first match,
        // or null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowOf(((ViewGroup) view).getChildAt(i), title);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private static void enterCode(SelectEventActivity list, String code) {
        TextView field = list.findViewById(R.id.view_select_event_header_event_code_EditTextPlus);
        field.setText(code);
        // Only an ACTION_DOWN Enter is sent; the tests below expect it to submit the code.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void eventListGroupsRunningComingAndFinished_codeFindsOne_unknownCodeIs481() {
        StartAndLoginTest.logIn("alice@example.com", "alice123");
        SelectEventActivity list = openEventList();
        List<String> shown = TestServer.texts(list.findViewById(R.id.emb_events_list));
        String during = list.getString(R.string.emb_select_event_during);
        String before = list.getString(R.string.emb_select_event_before);
        String finished = list.getString(R.string.emb_select_event_finished);
        // The indexOf chain requires this order: running heading, Mobile Summit, coming heading,
        // Next Conf, finished heading, Retro Dev Days.
        assertTrue(shown.toString(), shown.indexOf(during) < shown.indexOf("Mobile Summit"));
        assertTrue(shown.toString(), shown.indexOf("Mobile Summit") < shown.indexOf(before));
        assertTrue(shown.toString(), shown.indexOf(before) < shown.indexOf("Next Conf"));
        assertTrue(shown.toString(), shown.indexOf("Next Conf") < shown.indexOf(finished));
        assertTrue(shown.toString(), shown.indexOf(finished) < shown.indexOf("Retro Dev Days"));
        // Either the user's full name or the short name from the login is accepted somewhere in
        // the list.
        assertTrue(shown.toString(), shown.contains("Alice Martins") || shown.contains("alice"));

        enterCode(list, "NOPE");
        // An unknown code shows a toast with emb_error_event_not_found, the message
        // ErrorHandlerTest ties to status 481.
        waitUntil("the not-found toast", () -> list.getString(R.string.emb_error_event_not_found).equals(ShadowToast.getTextOfLatestToast()));
        enterCode(list, "NEXTCONF");
        Intent detail = nextStarted(list);
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A known code opens the event detail directly, with the event's id in the
        // selected_event_id extra.
        assertEquals("ev-next", detail.getStringExtra("selected_event_id"));
    }

    @Test
    public void eventDetailEntersTheEvent_andTheEmailOnlyEventAfterItsLogin() {
        StartAndLoginTest.logIn("alice@example.com", "alice123");
        SelectEventActivity list = openEventList();
        // Clicking the event's row opens its detail screen, which is checked by the title it
        // shows.
        rowOf(list.findViewById(R.id.emb_events_list), "Mobile Summit").performClick();
        Activity detail = open(nextStarted(list));
        assertEquals("Mobile Summit", ((TextView) detail.findViewById(R.id.emb_text_view_name)).getText().toString());
        press(detail.findViewById(R.id.btnProfileHeaderButton));
        assertEquals(NavigationMenuActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        // Entering from the detail makes the chosen event the current one in EventManager.
        assertEquals("ev-summit", EventManager.getInstance().getCurrentEvent().getId());

        // TestServer.start() is called again, and this time the list is opened without logging in
        // first.
        TestServer.start();
        SelectEventActivity guestList = openEventList();
        enterCode(guestList, "VIPDAY");
        Activity vip = open(nextStarted(guestList));
        View email = vip.findViewById(R.id.view_event_header_email_EditTextPlus);
        // This event asks for an email on its detail screen before entry, so the field must be
        // shown.
        assertTrue(email.isShown());
        type(email, "guest@example.com");
        press(vip.findViewById(R.id.btnProfileHeaderButton));
        assertEquals(NavigationMenuActivity.class.getName(), nextStarted(vip).getComponent().getClassName());
        // After the email is given, entry works as for the first event and ev-vip becomes current.
        assertEquals("ev-vip", EventManager.getInstance().getCurrentEvent().getId());
    }

    @Test
    public void noEventsAfterLoginOpensNoEventsScreen_backGoesToLogin() {
        Activity login = open(AuthenticateActivity.class);
        // A login result with an empty event list sends the app to NoEventsActivity.
        EventFlowManager.getInstance().handleLoginEvents(login, new LoginEventsModel(null, new ArrayList<Event>()), null, null);
        Intent noEvents = nextStarted(login);
        assertEquals(NoEventsActivity.class.getName(), noEvents.getComponent().getClassName());
        Activity screen = open(noEvents);
        screen.findViewById(R.id.llGoToWebsite).performClick();
        Intent website = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        // The website link starts an ACTION_VIEW intent for the emb_app_website address.
        assertEquals(screen.getString(R.string.emb_app_website), website.getDataString());
        screen.onBackPressed();
        // Back from the no-events screen starts AuthenticateActivity.
        assertEquals(AuthenticateActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void developerSettingsChangeTheApiAndScanForBeacons() {
        StartAndLoginTest.logIn("alice@example.com", "alice123");
        // An event is selected before opening the settings, after logging in.
        EventFlowManager.getInstance().selectEvent(EventManager.getInstance().findEventById("ev-summit"));
        // Bluetooth is switched on in the shadow adapter before the beacon scan is pressed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        DeveloperSettingsActivity settings = open(DeveloperSettingsActivity.class);
        press(settings.findViewById(R.id.activity_developer_settings_beacon_scan_ButtonMaskWrapper));
        waitUntil("the scan result dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's OK control is nested, so the click goes to the inner container of its
        // button wrapper.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_scrollable_ok_dialog_ButtonMaskWrapper)
                .findViewById(R.id.rlInnerContainer).performClick();

        type(settings.findViewById(R.id.etBaseUrl), "http://127.0.0.1:9/");
        type(settings.findViewById(R.id.etAppId), "other-app");
        type(settings.findViewById(R.id.etVersionToken), "7");
        press(settings.findViewById(R.id.btnContinue));
        // Continue stores the three typed values, exactly as typed, in ConfigurationProperties.
        assertEquals("http://127.0.0.1:9/", ConfigurationProperties.getInstance().getBaseUrl());
        assertEquals("other-app", ConfigurationProperties.getInstance().getAppId());
        assertEquals("7", ConfigurationProperties.getInstance().getVersionToken());
        assertTrue(settings.isFinishing());
        // The settings screen finishes, and the credentials from the earlier login are still
        // stored.
        assertTrue(AppPreferences.getInstance().hasCredentials());
    }
}
