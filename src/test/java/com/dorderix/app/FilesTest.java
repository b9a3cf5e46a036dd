/*
 * Checks how downloadable files are handled, with the device side played by Robolectric shadows.
 * Storage permission is granted through the application shadow, and a fake text viewer is
 * registered so that a view intent for a text file resolves. ShadowDownloadManager records each
 * download request, and completeDownload then acts as the system: it copies the request's URL to
 * its destination and broadcasts completion. The tests tap rows and assert the recorded request
 * and the view intent started afterwards, including the failure, permission-request and
 * screen-destroyed cases.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.files.BranchDetailActivity;
import com.dorderix.app.models.enums.MenuType.Type;
import com.dorderix.ehealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * A filebox file and a folder's file row are downloaded by the system's
 * DownloadManager and opened in a viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FilesTest {

    /**
     * The application the tests grant permissions on and register the viewer with.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lays the list out and taps the row showing the title. */
    static void tapRow(RecyclerView list, String title) {
        TestServer.layOut(list, 1200);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.emb_text_view);
            // contentEquals compares the CharSequence directly, so styled text matches without
            // being converted to a String.
            if (text != null && title.contentEquals(text.getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * The shadow holds every request the app enqueued; getRequest looks one up by its download id.
     */
    static ShadowDownloadManager downloads() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Plays the system: the request's url is fetched to its destination and completion is sent. */
    static File completeDownload(long id) throws Exception {
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(id));
        File file = new File(request.getDestination().getPath());
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            // Files.copy without REPLACE_EXISTING throws if the destination already exists, so
            // each download can be completed only once per file.
            Files.copy(in, file.toPath());
        }
        // The status is set before the broadcast, so a receiver that queries the download sees it
        // as successful.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the main looper so the receiver handles the broadcast and starts the viewer before
        // the caller asserts.
        TestServer.idle(100);
        return file;
    }

    /**
     * Registers an activity that accepts ACTION_VIEW with the default category, the file scheme
     * and text/plain, so the app's view intent has a handler to resolve to.
     */
    private void installTextViewer() {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType only throws for a malformed type, which this fixed literal is not; the
            // checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** With storage granted and a text viewer installed, opens the filebox and waits for its rows. */
    private RecyclerView filebox(NavigationMenuActivity menu) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installTextViewer();
        TestServer.choose(menu, Type.FILEBOX);
        RecyclerView list = menu.getCurrentFragment().getView().findViewById(R.id.view_RecyclerView);
        waitUntil("the filebox rows", () -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void fileboxFileIsDownloadedThenOpenedInAViewer() throws Exception {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        RecyclerView list = filebox(menu);

        tapRow(list, "Welcome pack");
        // Exactly one request is recorded for the tap, and it has download id 0.
        assertEquals(1, downloads().getRequestCount());
        DownloadManager.Request request = downloads().getRequest(0);
        assertTrue(shadowOf(request).getUri().toString().endsWith("/files/welcome.txt"));
        // The request carries "application/txt", while the view intent checked below uses
        // "text/plain".
        assertEquals("application/txt", shadowOf(request).getMimeType());
        File file = completeDownload(0);
        // The file lands in the app's external files directory under the name "fb4.txt".
        assertEquals(new File(app.getExternalFilesDir(null), "fb4.txt"), file);

        Intent view = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals("text/plain", view.getType());

        // A second tap opens the downloaded file at once.
        tapRow(list, "Welcome pack");
        // The count stays at 1: the file already on disk is opened again without a new download.
        assertEquals(1, downloads().getRequestCount());
        assertEquals(Uri.fromFile(file), shadowOf(menu).getNextStartedActivity().getData());
    }

    @Test
    public void aFailedDownloadOpensNoViewer() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        RecyclerView list = filebox(menu);

        tapRow(list, "Welcome pack");
        shadowOf(downloads().getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        TestServer.idle(100);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void foldersFileRowDownloadsTheTappedFileAfterThePermissionGrant() throws Exception {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        TestServer.choose(menu, Type.INFO);
        RecyclerView info = menu.getCurrentFragment().getView().findViewById(R.id.info_list_view);
        waitUntil("the info rows", () -> info.getAdapter() != null);
        tapRow(info, "Venue");
        Intent venue = nextStarted(menu);
        ActivityController<BranchDetailActivity> screen = Robolectric.buildActivity(BranchDetailActivity.class, venue).setup();
        BranchDetailActivity branch = screen.get();

        tapRow(branch.findViewById(R.id.info_list_view), "Welcome pack");
        // The request code the branch screen uses for this permission request is asserted to be 2.
        assertEquals(2, shadowOf(branch).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not call onRequestPermissionsResult by itself, so the result is
        // delivered by hand with the same code.
        branch.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestServer.idle(100);
        assertEquals(1, downloads().getRequestCount());
        assertTrue(shadowOf(downloads().getRequest(0)).getUri().toString().endsWith("/files/welcome.txt"));

        // Leaving the screen stops listening for that download: its completion opens nothing.
        shadowOf(branch).clearNextStartedActivities();
        screen.pause().stop().destroy();
        // The file is still written and the broadcast is still sent after the screen has been
        // destroyed.
        completeDownload(0);
        assertNull(shadowOf(branch).getNextStartedActivity());
    }
}
