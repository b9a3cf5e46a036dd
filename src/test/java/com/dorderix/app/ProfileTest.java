/*
 * Robolectric tests of the profile screen and its editor. openProfile opens the profile from the
 * drawer's profile row and waits for the given name. openEditor taps the toolbar's right button
 * and opens the editor from the started intent; the same button then saves, after a confirmation
 * dialog. For the photo test, Gallery stands in as the MediaStore provider and a resolvable pick
 * activity is registered. The picked image's URI is fed back, the profile is saved, and the stored
 * photo URL is read and compared byte for byte. Other tests cover back on the calendar walkthrough
 * and the LinkedIn import ending canceled with a toast.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.shown;
import static com.dorderix.app.TestServer.dialogSaying;
import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.open;
import static com.dorderix.app.TestServer.press;
import static com.dorderix.app.TestServer.type;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.profile.EditProfileActivity;
import com.dorderix.app.activities.profile.ProfileActivity;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.models.enums.MenuType.Type;
import com.dorderix.ehealth.R;
import com.rey.material.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * The profile and its editor: edit and save, an empty name, a photo from the gallery, the
 * LinkedIn import.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProfileTest {

    /** The device's gallery (Robolectric has none): each picked image's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * The test sets this before registering the provider, and query reads it for every row it
         * returns.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query, whatever its URI or projection, answers one row whose DATA column holds
            // the picture's file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA});
            cursor.addRow(new Object[]{picture.getPath()});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // getType reports PNG for every URI.
            return "image/png";
        }
    }

    /** The profile as the drawer's profile row opens it, loaded. */
    private static ProfileActivity openProfile(NavigationMenuActivity menu, String name) {
        TestServer.choose(menu, Type.PROFILE);
        ProfileActivity profile = (ProfileActivity) open(nextStarted(menu));
        // Waits until the given name is shown, so the returned profile has loaded.
        waitUntil("the profile", () -> shown(profile.getWindow().getDecorView()).contains(name));
        return profile;
    }

    /** Taps the toolbar's right button (edit on the profile, save in the editor). */
    private static void tapRightButton(Activity screen) {
        screen.findViewById(R.id.toolbar_right_button_RelativeLayout).performClick();
        // Idles 100 ms so the click's work, such as starting the editor or showing a dialog, runs
        // before the caller continues.
        TestServer.idle(100);
    }

    private static EditProfileActivity openEditor(ProfileActivity profile) {
        tapRightButton(profile);
        return (EditProfileActivity) open(nextStarted(profile));
    }

    @Test
    public void editedProfileIsStoredAndShown_anEmptyNameIsRefused() {
        ProfileActivity profile = openProfile(TestServer.enter("bob@example.com", "bob123", "ev-summit"), "Bob Fischer");
        EditProfileActivity editor = openEditor(profile);

        // With an empty name, saving shows "Name is mandatory.", and dismissing that dialog leaves
        // the editor open.
        type(editor.findViewById(R.id.etName), "");
        tapRightButton(editor);
        dialogSaying("Name is mandatory.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(editor.isFinishing());

        type(editor.findViewById(R.id.etName), "Bob J. Fischer");
        type(editor.findViewById(R.id.etCurrentJob), "Lead developer");
        tapRightButton(editor);
        // A valid form first asks for confirmation with the complete-profile message, and the
        // positive button goes on to save.
        dialogSaying(editor.getString(R.string.emb_edit_profile_complete_profile)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the saved profile", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Back on the profile, reloaded from the stand-in.
        shadowOf(profile).receiveResult(new Intent(profile, EditProfileActivity.class), Activity.RESULT_OK, null);
        waitUntil("the new name", () -> shown(profile.getWindow().getDecorView()).contains("Bob J. Fischer"));
        assertTrue(shown(profile.getWindow().getDecorView()).contains("Lead developer"));
        assertEquals(profile.getString(R.string.emb_edit_profile_updated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoFromTheGalleryIsUploaded() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.picture = picture;
        // Registers Gallery under MediaStore.AUTHORITY, so content queries on media URIs reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        ResolveInfo galleryApp = new ResolveInfo();
        galleryApp.activityInfo = new ActivityInfo();
        galleryApp.activityInfo.packageName = "gallery";
        galleryApp.activityInfo.name = "Gallery";
        // Registers an activity for the pick intent so that it resolves on the package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, galleryApp);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        EditProfileActivity editor = openEditor(openProfile(TestServer.enter("ev-summit"), "Alice Martins"));
        editor.findViewById(R.id.ivChangePhoto).performClick();
        editor.findViewById(R.id.rlGallery).performClick();
        // Tapping the gallery row starts a chooser for result. The result fed back is image URI 7,
        // which Gallery answers with the picture's path.
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // Once a photo is picked, the change-photo label is no longer visible.
        assertTrue(editor.findViewById(R.id.tvChangePhoto).getVisibility() != View.VISIBLE);

        tapRightButton(editor);
        dialogSaying(editor.getString(R.string.emb_edit_profile_complete_profile)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the saved profile", editor::isFinishing);
        // After saving, the attendee's photo URL is opened and its bytes must equal the file
        // picked, which shows the upload stored the picture unchanged.
        String photoUrl = AttendeeManager.getInstance().getAttendee().getPhotoUrl();
        try (InputStream stored = new URL(photoUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), stored.readAllBytes());
        }
    }

    @Test
    public void backOnTheCalendarOptionsLeavesTheCalendarSwitchOffAndUsable() {
        ProfileActivity profile = openProfile(TestServer.enter("ev-summit"), "Alice Martins");
        Switch calendar = profile.findViewById(R.id.svAccessCalendar);
        // Turning the calendar switch on shows the walkthrough.
        calendar.setChecked(true);
        assertTrue(profile.getContentManager().isWalkthroughVisible());

        // Back while the walkthrough shows closes it, turns the switch off, leaves the switch
        // enabled and keeps the profile open.
        profile.onBackPressed();
        assertFalse(profile.getContentManager().isWalkthroughVisible());
        assertFalse(calendar.isChecked());
        assertTrue(calendar.isEnabled());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void linkedInImportSaysItIsUnavailable() {
        ProfileActivity profile = openProfile(TestServer.enter("ev-summit"), "Alice Martins");
        // The LinkedIn button starts the editor with delegate_update set to true.
        press(profile.findViewById(R.id.btnUpdateWithLinkedin));
        Intent importing = nextStarted(profile);
        assertTrue(importing.getBooleanExtra("delegate_update", false));
        Activity editor = open(importing);
        // The editor finishes on its own, showing the LinkedIn error toast and returning
        // RESULT_CANCELED.
        waitUntil("the import's answer", editor::isFinishing);
        assertEquals(editor.getString(R.string.emb_error_retrieve_linkedin_profile_info), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }
}
