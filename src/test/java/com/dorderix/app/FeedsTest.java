/*
 * Drives the timeline and social feed through the navigation menu, then checks two things: what
 * the RecyclerView rows show, and what SocialFeedManager returns when the posts are fetched again.
 * openFeed picks a menu entry and waits until the feed's adapter is bound. row, likes and post
 * read and act on the laid-out views, while both stored overloads read the data back outside the
 * UI. Every test first calls TestServer.enter with an event, and each builds its own menu activity
 * from that.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.fetch;
import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.open;
import static com.dorderix.app.TestServer.shownTexts;
import static com.dorderix.app.TestServer.type;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.messages.SendMessageActivity;
import com.dorderix.app.activities.profile.EditProfileActivity;
import com.dorderix.app.activities.timeline.TimelinePostDetailActivity;
import com.dorderix.app.adapters.lists.TimelineAdapter;
import com.dorderix.app.managers.content.SocialFeedManager;
import com.dorderix.app.models.api.timeline.SocialFeed;
import com.dorderix.app.models.enums.MenuType.Type;
import com.dorderix.ehealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The timeline and social feed: the quick post, likes, the post detail and the
 * incomplete-profile gate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FeedsTest {

    /**
     * Waits until the adapter is a TimelineAdapter before returning, so callers never search an
     * empty or placeholder list for rows.
     */
    private static View openFeed(NavigationMenuActivity menu, Type type) {
        TestServer.choose(menu, type);
        View feed = menu.getCurrentFragment().getView();
        RecyclerView list = feed.findViewById(R.id.timeline_RecyclerView);
        waitUntil("the feed", () -> list.getAdapter() instanceof TimelineAdapter);
        return feed;
    }

    /** The row of the post with the caption. */
    private static View row(View feed, String caption) {
        // Only rows currently attached as children are searched, so a caption that lies outside
        // the laid-out area is reported as missing.
        RecyclerView list = feed.findViewById(R.id.timeline_RecyclerView);
        shownTexts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows built from other layouts have no description view and are skipped rather than
            // failing on null.
            TextView description = list.getChildAt(i).findViewById(R.id.row_timeline_post_description_TextViewPlus);
            if (description != null && caption.equals(description.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every text the list shows, which makes a wrong or missing
        // caption easy to spot.
        throw new AssertionError("no row saying " + caption + " in " + shownTexts(list));
    }

    /**
     * Returns the count exactly as displayed, for example "1 like" or "0 likes", so tests assert
     * on the wording as well as the number.
     */
    private static String likes(View row) {
        shownTexts(row.getRootView());
        return ((TextView) row.findViewById(R.id.row_timeline_post_likes_TextViewPlus)).getText().toString();
    }

    /**
     * Reads the posts through the same manager the app uses, so assertions check fetched data
     * rather than what the views happen to show.
     */
    private static List<SocialFeed> stored() {
        return fetch(callback -> SocialFeedManager.getInstance().fetchFeeds(null, callback));
    }

    /**
     * Linear search by id over a fresh fetch; an absent id fails the test with an AssertionError
     * instead of returning null.
     */
    private static SocialFeed stored(String id) {
        for (SocialFeed post : stored()) {
            if (post.getId().equals(id)) {
                return post;
            }
        }
        throw new AssertionError("no post " + id);
    }

    /**
     * Types into the toolbar field and then taps its send button, the same two steps a user takes.
     */
    private static void post(View feed, String text) {
        type(feed.findViewById(R.id.socialfeed_post_toolbar_EditTextPlus), text);
        feed.findViewById(R.id.socialfeed_post_toolbar_btn_LinearLayout).performClick();
    }

    /**
     * The new post must be the first one fetched and also the top row, and the input field must be
     * empty after sending.
     */
    @Test
    public void aQuickPostOnTheTimelineIsStoredAndShownFirst() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        View feed = openFeed(menu, Type.TIMELINE_FEED);
        assertTrue(feed.findViewById(R.id.view_timeline_socialfeed_post_toolbar).isShown());

        post(feed, "Coffee at the expo stand 4");
        // Polls until the stored list starts with the new caption, because the post is sent
        // asynchronously after the tap.
        waitUntil("the post on the stand-in", () -> "Coffee at the expo stand 4".equals(stored().get(0).getCaption()));
        assertEquals("Alice Martins", stored().get(0).getUser().getName());

        RecyclerView list = feed.findViewById(R.id.timeline_RecyclerView);
        // Only the first child is checked, since the newest post is expected at the top of the
        // list.
        List<String> shown = shownTexts(list.getChildAt(0));
        assertTrue(shown.toString(), shown.contains("Coffee at the expo stand 4"));
        assertEquals("", ((TextView) feed.findViewById(R.id.socialfeed_post_toolbar_EditTextPlus)).getText().toString());
    }

    /**
     * Follows one post through unlike on its row, like in its detail screen, the message screen
     * opened from the detail, and the row's count after returning.
     */
    @Test
    public void likeTogglesOnARowAndInTheDetail_whichOpensSendMessage() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        View feed = openFeed(menu, Type.SOCIAL_FEED);
        String caption = "Great keynote this morning!";
        // The post starts liked by the current user, so the first tap on the row removes the like.
        assertEquals("1 like", likes(row(feed, caption)));

        // The row is looked up again after each change, since a RecyclerView may rebind or replace
        // a row view.
        row(feed, caption).findViewById(R.id.row_timeline_post_like_LinearLayout).performClick();
        // A tap takes the count from 1 to 0, and the stored post "sf1" must then have no vote from
        // the user and zero likes.
        waitUntil("the row's like count", () -> likes(row(feed, caption)).equals("0 likes"));
        assertFalse(stored("sf1").hasUserVote());
        assertEquals(0, stored("sf1").getNumberOfLikes());

        row(feed, caption).findViewById(R.id.row_timeline_event_post_LinearLayout).performClick();
        // The detail intent is kept because it is needed later to hand the detail's result back to
        // the menu.
        Intent detailIntent = nextStarted(menu);
        Activity detail = open(detailIntent);
        assertTrue(shownTexts(detail.getWindow().getDecorView()).contains(caption));
        detail.findViewById(R.id.view_timeline_post_detail_btn_like_LinearLayout).performClick();
        // Liking in the detail brings the count back to "1 like" and the stored vote back to true.
        waitUntil("the detail's like count", () -> likes(detail.getWindow().getDecorView()).equals("1 like"));
        assertTrue(stored("sf1").hasUserVote());

        // The post is Bob's: the detail offers to send him a message.
        detail.findViewById(R.id.view_timeline_post_detail_btn_action_LinearLayout).performClick();
        Intent message = nextStarted(detail);
        assertEquals(SendMessageActivity.class.getName(), message.getComponent().getClassName());
        assertTrue(shownTexts(open(message).getWindow().getDecorView()).contains("Bob Fischer"));

        // Back on the list, the row shows the like given in the detail.
        detail.onBackPressed();
        // Robolectric does not deliver activity results on its own, so the detail's result code
        // and intent are passed to the menu by hand; this is how the list row learns of the like.
        shadowOf(menu).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("1 like", likes(row(feed, caption)));
    }

    /**
     * A post with no author shows an empty name on its row, and its detail hides the action button
     * that would start a message.
     */
    @Test
    public void aPostWhoseAuthorIsGoneShowsNoName_andItsDetailOffersNoMessage() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        View feed = openFeed(menu, Type.SOCIAL_FEED);
        View row = row(feed, "Off home, thanks all!");
        assertEquals("", ((TextView) row.findViewById(R.id.row_timeline_user_post_username_TextViewPlus)).getText().toString());

        row.findViewById(R.id.row_timeline_event_post_LinearLayout).performClick();
        Activity detail = open(nextStarted(menu));
        assertTrue(shownTexts(detail.getWindow().getDecorView()).contains("Off home, thanks all!"));
        // isShown is false when the view or any of its parents is not visible.
        assertFalse(detail.findViewById(R.id.view_timeline_post_detail_btn_action_LinearLayout).isShown());
    }

    @Test
    public void blankTextIsRefused_andAnIncompleteProfileIsSentToCompleteIt() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        View feed = openFeed(menu, Type.SOCIAL_FEED);
        // Count taken before both attempts, so the later checks prove that neither attempt added a
        // post.
        int before = stored().size();
        // The latest dialog is captured before posting; if the same object is still the latest
        // afterwards, no error dialog was raised.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        post(feed, "   ");
        // Gives any request that might have been sent a second to finish before the count is
        // compared.
        TestServer.settle(1000);
        assertEquals(before, stored().size());
        assertSame("nothing is sent, so no error comes back", dialog, ShadowAlertDialog.getLatestAlertDialog());

        // A second account, signed in with explicit credentials, whose profile is incomplete.
        NavigationMenuActivity carols = TestServer.enter("carol@example.com", "carol123", "ev-summit");
        View carolsFeed = openFeed(carols, Type.SOCIAL_FEED);
        post(carolsFeed, "Hello, I am Carol");
        List<String> shown = shownTexts(carols.getWindow().getDecorView());
        // The refusal is a string resource shown on the screen, not a dialog, so it is looked for
        // among the window's texts.
        assertTrue(shown.toString(), shown.contains(carols.getString(R.string.emb_social_feed_profile_incomplete_invalid)));
        TestServer.settle(1000);
        assertEquals(before, stored().size());

        // The button shown with that message must start EditProfileActivity.
        carols.findViewById(R.id.btnGoToEditProfile).performClick();
        assertEquals(EditProfileActivity.class.getName(), nextStarted(carols).getComponent().getClassName());
    }
}
