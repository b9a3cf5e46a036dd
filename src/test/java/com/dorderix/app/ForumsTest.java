/*
 * Drives the forums list, access requests and a forum thread. The helpers read row titles, footers
 * and message texts from the laid-out RecyclerViews, and they read forums and messages back
 * through ForumManager. Each test compares what is displayed with what is stored afterwards.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.dialogSaying;
import static com.dorderix.app.TestServer.fetch;
import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.open;
import static com.dorderix.app.TestServer.shownTexts;
import static com.dorderix.app.TestServer.type;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.forums.ForumThreadActivity;
import com.dorderix.app.adapters.lists.ForumAdapter;
import com.dorderix.app.managers.content.ForumManager;
import com.dorderix.app.models.api.forums.Forum;
import com.dorderix.app.models.api.forums.ForumMessage;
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
 * The forums list, asking to join a forum, and a forum's thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ForumsTest {

    /**
     * Waits for a ForumAdapter, so the rows are bound before any lookup.
     */
    private static RecyclerView openForums(NavigationMenuActivity menu) {
        TestServer.choose(menu, Type.FORUMS);
        RecyclerView list = menu.getCurrentFragment().getView().findViewById(R.id.view_RecyclerView);
        waitUntil("the forums", () -> list.getAdapter() instanceof ForumAdapter);
        return list;
    }

    /**
     * Every attached child is expected to carry a title view; only laid-out children are searched.
     */
    private static View row(RecyclerView list, String name) {
        shownTexts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.row_forum_title_TextViewPlus);
            if (name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + name + " in " + shownTexts(list));
    }

    /**
     * Returns null when the footer is hidden, which is how a forum the user already belongs to
     * shows no footer.
     */
    private static String footer(RecyclerView list, String name) {
        TextView footer = row(list, name).findViewById(R.id.row_forum_footer_TextViewPlus);
        return footer.isShown() ? footer.getText().toString() : null;
    }

    /**
     * The explicit type witness is needed because inside a for-each the target type of fetch
     * cannot be inferred.
     */
    private static Forum stored(String name) {
        for (Forum forum : TestServer.<List<Forum>>fetch(callback -> ForumManager.getInstance().loadForums("", callback))) {
            if (forum.getName().equals(name)) {
                return forum;
            }
        }
        throw new AssertionError("no forum " + name);
    }

    /**
     * Collects message texts in child order, which is display order; rows without a message view
     * are skipped.
     */
    private static List<String> messages(Activity thread) {
        RecyclerView list = thread.findViewById(R.id.activity_forum_thread_RecyclerView);
        shownTexts(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.row_forum_msg_message_TextViewPlus);
            if (message != null) {
                texts.add(message.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void requestingAccessIsRecordedAndTheRowSaysSo() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        RecyclerView list = openForums(menu);
        assertEquals("Request access", footer(list, "Startup corner"));
        assertEquals(null, footer(list, "General"));

        row(list, "Startup corner").findViewById(R.id.row_forum_footer_LinearLayout).performClick();
        dialogSaying(menu.getString(R.string.emb_forum_request_dialog_message));
        assertEquals("Access requested", footer(list, "Startup corner"));
        assertTrue(stored("Startup corner").isRequestee());
    }

    @Test
    public void aThreadShowsItsMessagesNewestFirst_andAPostIsStoredAndPrepended() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        RecyclerView list = openForums(menu);
        row(list, "General").performClick();
        Intent intent = nextStarted(menu);
        assertEquals(ForumThreadActivity.class.getName(), intent.getComponent().getClassName());
        Activity thread = open(intent);
        waitUntil("the messages", () -> !messages(thread).isEmpty());
        assertEquals(Arrays.asList("Great, 20:00 at the lobby.", "Count me in!", "Anyone up for dinner tonight?"), messages(thread));

        type(thread.findViewById(R.id.activity_forum_thread_toolbar_post_EditTextPlus), "I will bring a friend.");
        thread.findViewById(R.id.activity_forum_thread_toolbar_post_btn_LinearLayout).performClick();
        // Waits for a fourth row, since the post is sent and shown asynchronously.
        waitUntil("the new post", () -> messages(thread).size() == 4);
        assertEquals("I will bring a friend.", messages(thread).get(0));
        List<ForumMessage> stored = fetch(callback -> ForumManager.getInstance().loadMessages("f1", "", 10, callback));
        assertEquals("I will bring a friend.", stored.get(0).getMessage());
        assertEquals("Alice Martins", stored.get(0).getAttendee().getName());
    }

    @Test
    public void askingTwiceAndAForumWithoutAccessAreRefused() {
        // Bob takes part in the startup corner; Carol does not and has not asked yet.
        NavigationMenuActivity menu = TestServer.enter("carol@example.com", "carol123", "ev-summit");
        RecyclerView list = openForums(menu);
        row(list, "Startup corner").performClick();
        dialogSaying(menu.getString(R.string.emb_forum_request_dialog_message));
        // The second tap on the same row now shows the already-requested message instead of a new
        // request.
        row(list, "Startup corner").performClick();
        dialogSaying(menu.getString(R.string.emb_forum_already_requested));

        // The forum as the list holds it, opened as a row opens a forum: the server refuses (485).
        Intent intent = new Intent(menu, ForumThreadActivity.class).putExtra("forum", stored("Startup corner"));
        Activity thread = open(intent);
        String denied = menu.getString(R.string.emb_forum_access_denied);
        waitUntil("the refusal", () -> shownTexts(thread.getWindow().getDecorView()).contains(denied));
    }
}
