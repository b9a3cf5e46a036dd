/*
 * Checks that images leave and enter the app through its FileProvider authority. The first test
 * shares a post from the social feed and reads the shared content uri back. It then adds a text
 * post so the rows are bound again, and checks that a post without an image is shared without a
 * stream. The second test registers a fake camera app and writes a JPEG through the uri it is
 * handed. It then posts the photo and compares the uploaded bytes with that JPEG.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.timeline.SocialFeedCreateActivity;
import com.dorderix.app.models.api.timeline.SocialFeed;
import com.dorderix.app.models.enums.MenuType.Type;
import com.dorderix.ehealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Sharing a post's image and a camera photo go through the app's FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShareAndCameraTest {

    /**
     * The application is used for the permission grant, the package manager and the content
     * resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the stream to its end, and try-with-resources closes it even when the read fails.
     */
    private static byte[] read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }

    /**
     * The wait requires an adapter with at least one item, and TestServer.layOut is then called so
     * the RecyclerView has child views for row() to search; a RecyclerView that is not laid out
     * has none.
     */
    private RecyclerView socialFeed(NavigationMenuActivity menu) {
        TestServer.choose(menu, Type.SOCIAL_FEED);
        RecyclerView list = menu.getCurrentFragment().getView().findViewById(R.id.timeline_RecyclerView);
        waitUntil("the social feed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        TestServer.layOut(list, 3000);
        return list;
    }

    /**
     * Only rows attached as children are searched, and the caption must match as a whole; a post
     * that is not on screen ends the test with an AssertionError.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView caption = list.getChildAt(i).findViewById(R.id.row_timeline_post_description_TextViewPlus);
            if (caption != null && text.contentEquals(caption.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * The share goes through a chooser whose EXTRA_INTENT is the actual send intent;
     * getNextStartedActivity takes it off the queue, so each call sees the next share.
     */
    private static Intent shared(NavigationMenuActivity menu) {
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharingAPostWithAnImageSendsItThroughTheFileProvider() throws Exception {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        // Granted before sharing so the share runs with storage access already in place.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView list = socialFeed(menu);
        View row = row(list, "Great keynote this morning!");
        ImageView image = row.findViewById(R.id.row_timeline_post_ImageView);
        // Waiting for the drawable means the post's image has loaded before the share is tapped.
        waitUntil("the post's image", () -> image.getDrawable() != null);

        row.findViewById(R.id.row_timeline_post_share_LinearLayout).performClick();
        Intent send = shared(menu);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Great keynote this morning!", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.dorderix.ehealth.fileprovider", stream.getAuthority());
        // A non-empty read through the app's own content resolver shows that the uri resolves to
        // stored bytes.
        assertTrue(read(app.getContentResolver().openInputStream(stream)).length > 0);

        // A quick post goes on top and the rows are bound again one place down: the post without
        // an image, now in the row that showed the image, is shared without one.
        TestServer.type(menu.findViewById(R.id.socialfeed_post_toolbar_EditTextPlus), "Lunch at one");
        menu.findViewById(R.id.socialfeed_post_toolbar_btn_LinearLayout).performClick();
        // The wait ends once the adapter holds 4 items, the new post included.
        waitUntil("the new post", () -> list.getAdapter().getItemCount() == 4);
        TestServer.layOut(list, 3000);
        row(list, "Who is at the expo?").findViewById(R.id.row_timeline_post_share_LinearLayout).performClick();
        // A stream left over from the image post that the row showed before would appear here as a
        // non-null extra.
        assertNull(shared(menu).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aCameraPhotoPostIsUploadedWithItsPicture() throws Exception {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        // The Robolectric package manager starts with no camera, so a fake activity is registered
        // that answers ACTION_IMAGE_CAPTURE. The filter needs CATEGORY_DEFAULT because implicit
        // intents only resolve to activities that declare it.
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        socialFeed(menu);
        menu.getCurrentFragment().getView().findViewById(R.id.socialfeed_post_toolbar_media_LinearLayout).performClick();
        SocialFeedCreateActivity create = (SocialFeedCreateActivity) TestServer.open(nextStarted(menu));

        create.findViewById(R.id.rlTakePhoto).performClick();
        // The photo is requested with startActivityForResult, and its output uri has to belong to
        // the FileProvider so the camera app can write into it.
        Intent shot = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dorderix.ehealth.fileprovider", output.getAuthority());
        // The camera app writes its picture through the uri and returns no data.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 64 by 48 bitmap compressed as JPEG at quality 90 gives fixed bytes to compare with the
        // upload.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(jpeg.toByteArray());
        }
        // The result is RESULT_OK with null data, as from a camera that wrote to EXTRA_OUTPUT, so
        // the screen has to take the picture from the uri it handed out.
        shadowOf(create).receiveResult(shot, Activity.RESULT_OK, null);

        TestServer.type(create.findViewById(R.id.emb_edit_text_post), "Snapshot from the hall");
        TestServer.press(create.findViewById(R.id.emb_button));
        // The screen finishes once the post is sent, and it returns the new post in the
        // social_feed_item extra.
        waitUntil("the post to be sent", create::isFinishing);
        SocialFeed post = shadowOf(create).getResultIntent().getParcelableExtra("social_feed_item");
        assertEquals("Snapshot from the hall", post.getCaption());
        // The media url is fetched and has to hold exactly the JPEG written above, byte for byte.
        assertArrayEquals(jpeg.toByteArray(), read(new URL(post.getFirstValidMediaUrl()).openStream()));
    }
}
