/*
 * Robolectric tests of the speakers and attendees lists for ev-summit. The first test searches
 * speakers through the toolbar's right button, typing into the search field and idling so the list
 * can filter. It then opens the found speaker's detail, lists the attendees, and returns home,
 * where the same button shows a badge and opens alerts. The second test taps a speaker's CV,
 * grants storage by hand and feeds back the permission result, then checks the download request.
 * The third signs in as Carol and checks the attendee list's gate and its link to the profile
 * editor.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.shown;
import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.open;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.person.PersonDetailActivity;
import com.dorderix.app.activities.person.PersonSearchActivity;
import com.dorderix.app.activities.profile.EditProfileActivity;
import com.dorderix.app.models.enums.MenuType.Type;
import com.dorderix.ehealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The speakers and attendees lists, their search button, a person's detail, and the
 * attendee list's gate for an incomplete profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PeopleTest {

    @Test
    public void speakersSearchedByACapitalisedName_theirDetail_andTheAttendees() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        View root = menu.getWindow().getDecorView();
        TestServer.choose(menu, Type.SPEAKERS);
        waitUntil("the speakers", () -> shown(root).contains("Rui Santos"));
        // The speakers list shows all three speakers.
        assertTrue(shown(root).containsAll(Arrays.asList("Ana Costa", "Rui Santos", "Mia Chen")));

        // The toolbar's right button is the search, without the alerts' badge.
        View search = menu.findViewById(R.id.toolbar_right_button_RelativeLayout);
        assertTrue(search.isShown());
        // On the speakers screen the toolbar button has no badge. On home the same view shows the
        // badge and opens the alerts.
        assertFalse(menu.findViewById(R.id.menu_item_with_badge_TextView).isShown());
        search.performClick();
        Intent searching = nextStarted(menu);
        assertEquals(PersonSearchActivity.class.getName(), searching.getComponent().getClassName());
        Activity finder = open(searching);
        View finderRoot = finder.getWindow().getDecorView();
        TextView field = finder.findViewById(R.id.view_person_list_toolbar_EditTextPlus);
        // A name with no match shows the empty-search title.
        field.setText("Nobody");
        // Idles 300 ms after each text change so the search can filter before the list is read.
        TestServer.idle(300);
        assertTrue(shown(finderRoot).contains(finder.getString(R.string.emb_person_search_empty_title)));
        field.setText("Rui");
        TestServer.idle(300);
        List<String> found = shown(finderRoot);
        assertTrue(found.toString(), found.contains("Rui Santos"));
        // Searching "Rui" keeps Rui Santos and drops the other two speakers.
        assertFalse(found.toString(), found.contains("Ana Costa") || found.contains("Mia Chen"));

        // The speaker's detail, with the sessions they give.
        RecyclerView list = finder.findViewById(R.id.person_list_RecyclerView);
        // The first attached row of the filtered list is Rui Santos, the only match.
        list.getChildAt(0).performClick();
        Intent about = nextStarted(finder);
        assertEquals(PersonDetailActivity.class.getName(), about.getComponent().getClassName());
        Activity detail = open(about);
        TestServer.idle(500);
        List<String> details = shown(detail.getWindow().getDecorView());
        // The detail shows the name, the bio and the titles of the speaker's sessions.
        assertTrue(details.toString(), details.containsAll(Arrays.asList("Rui Santos", "Offline-first evangelist.", "Offline-first apps", "Testing on the JVM")));

        // The attendees (alice sees bob; carol's profile is incomplete); home has the bell again.
        TestServer.choose(menu, Type.ATTENDEES);
        waitUntil("the attendees", () -> shown(root).contains("Bob Fischer"));
        assertFalse(shown(root).contains("Carol Mendes"));
        TestServer.choose(menu, Type.HOME);
        TestServer.idle(300);
        assertTrue(search.isShown());
        assertTrue(menu.findViewById(R.id.menu_item_with_badge_TextView).isShown());
        search.performClick();
        TestServer.idle(300);
        // With the badge shown, the button switches the drawer to the alerts fragment.
        assertEquals(Type.ALERTS, menu.getCurrentFragment().getMenuType().getType());
    }

    @Test
    public void aSpeakersCvIsDownloadedOnceTheStoragePermissionIsGranted() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        TestServer.choose(menu, Type.SPEAKERS);
        TestServer.tapText(menu, "Ana Costa");
        Activity detail = open(nextStarted(menu));
        TestServer.idle(500);

        // The CV button first asks for storage permission with request code 2. Robolectric does
        // not answer permission requests, so the test grants the permission and calls
        // onRequestPermissionsResult itself.
        detail.findViewById(R.id.view_profile_cv_ButtonMaskWrapper).performClick();
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestServer.idle(100);
        // Exactly one download request is queued, for a URL ending in /cv.txt.
        assertEquals(1, FilesTest.downloads().getRequestCount());
        assertTrue(shadowOf(FilesTest.downloads().getRequest(0)).getUri().toString().endsWith("/cv.txt"));
    }

    @Test
    public void attendeesAskAnIncompleteProfileToBeCompleted() {
        // Signs in as Carol, whose profile is incomplete, instead of the default account.
        NavigationMenuActivity menu = TestServer.enter("carol@example.com", "carol123", "ev-summit");
        View root = menu.getWindow().getDecorView();
        TestServer.choose(menu, Type.ATTENDEES);
        // A fixed 2000 ms idle is used because the assertions also check that no names appear.
        TestServer.idle(2000);
        List<String> gate = shown(root);
        assertTrue(gate.toString(), gate.contains(menu.getString(R.string.emb_no_attendees_visible_description)));
        assertFalse(gate.toString(), gate.contains("Bob Fischer") || gate.contains("Alice Martins"));
        // Tapping the create-profile text starts EditProfileActivity.
        TestServer.tapText(root, menu.getString(R.string.emb_create_profile));
        assertEquals(EditProfileActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
    }
}
