/*
 * Robolectric tests of messaging for the ev-summit event against TestServer. bobWrites signs in as
 * Bob and sends numbered notes through MessageManager before the test enters the event. The tests
 * then go through the inbox, a thread's newest and older pages, the reply screen, and the message
 * button on a person's detail. Each activity a screen starts is opened by hand from the next
 * started intent. Its result is handed back with receiveResult in the order the app would receive
 * it, so each screen's result handling is exercised.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.shown;
import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.open;
import static com.dorderix.app.TestServer.press;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.messages.MessageThreadActivity;
import com.dorderix.app.activities.messages.SendMessageActivity;
import com.dorderix.app.managers.brand.EventFlowManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.content.MessageManager;
import com.dorderix.app.models.enums.MenuType.Type;
import com.dorderix.app.models.webservices.request.SendMessageModel;
import com.dorderix.app.models.wrapper.MessageWrapper;
import com.dorderix.ehealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The inbox, a thread (older page, reading, replying) and a message from a person's
 * detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MessagesTest {

    /** Bob writes to alice through the app, signed in as himself. */
    private static void bobWrites(int notes) {
        // Meant to run first in a test, before TestServer.enter, so the notes exist by the time
        // the inbox loads.
        TestServer.start();
        StartAndLoginTest.logIn("bob@example.com", "bob123");
        // Selects ev-summit so the notes are sent within the event the test later enters.
        EventFlowManager.getInstance().selectEvent(EventManager.getInstance().findEventById("ev-summit"));
        for (int i = 1; i <= notes; i++) {
            // fetch waits for each send's callback, so the notes reach the server one at a time
            // and in order, from Note 1 up to Note notes.
            SendMessageModel note = new SendMessageModel("Note " + i, "", "u2", "u1");
            TestServer.<MessageWrapper>fetch(sent -> MessageManager.getInstance().sendMessage(note, sent));
        }
    }

    @Test
    public void inboxThreadOlderPageReadAndReply_theUnreadCountFollowsTheServer() {
        bobWrites(12);
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        View root = menu.getWindow().getDecorView();
        TestServer.choose(menu, Type.MESSAGES);
        waitUntil("the inbox", () -> shown(root).contains("Bob Fischer"));
        // After 12 notes the inbox shows an unread count of 14 and the newest note as the last
        // message. Reading one message later brings the count to 13.
        assertTrue(shown(root).containsAll(Arrays.asList("14", "Note 12")));
        RecyclerView inbox = menu.findViewById(R.id.view_RecyclerView);
        // Tapping the first inbox row starts the thread. Its intent is kept so the thread's result
        // can be handed back to the menu at the end.
        inbox.getChildAt(0).performClick();
        Intent threadIntent = nextStarted(menu);
        MessageThreadActivity thread = (MessageThreadActivity) open(threadIntent);
        View threadRoot = thread.getWindow().getDecorView();
        waitUntil("the thread's newest page", () -> shown(threadRoot).contains("Note 12"));
        RecyclerView messages = thread.findViewById(R.id.emb_thread_messages_list);
        // The thread's newest page holds 10 messages.
        assertEquals(10, messages.getAdapter().getItemCount());

        // Scrolling up brings the older page, down to the thread's first message.
        messages.scrollBy(0, -300);
        // Scrolling past the top makes the thread load the older page. The wait ends once at least
        // 15 messages are in the adapter.
        waitUntil("the older page", () -> messages.getAdapter().getItemCount() >= 15);
        messages.scrollToPosition(0);
        assertTrue(shown(threadRoot).contains("Hi Alice, coffee at 11?"));

        // An unread message opened is read; it stays read after a reply.
        View note2 = rowOf(messages, "Note 2");
        // Unread rows are drawn activated, so this checks that Note 2 starts unread.
        assertTrue(note2.isActivated());
        note2.performClick();
        waitUntil("the message read", () -> !rowOf(messages, "Note 2").isActivated());
        // The reply button is the emb_button inside the floating button wrapper.
        press(thread.findViewById(R.id.rlFloatingButton).findViewById(R.id.emb_button));
        Intent replyIntent = nextStarted(thread);
        assertEquals(SendMessageActivity.class.getName(), replyIntent.getComponent().getClassName());
        Activity reply = open(replyIntent);
        ((TextView) reply.findViewById(R.id.emb_edit_text)).setText("Thanks Bob");
        press(reply.findViewById(R.id.emb_button));
        waitUntil("the reply sent", reply::isFinishing);
        // Robolectric does not carry a result from one activity to another, so the reply's result
        // intent is given to the thread as if the reply screen had returned.
        shadowOf(thread).receiveResult(replyIntent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        TestServer.idle(500);
        assertTrue(shown(threadRoot).contains("Thanks Bob"));
        // Scrolls back to the top, then shown lays the rows out again so rowOf can find Note 2
        // among the attached children.
        messages.scrollToPosition(0);
        shown(threadRoot);
        assertFalse(rowOf(messages, "Note 2").isActivated());

        // Back in the inbox: 13 unread, as the server counts them, and the reply as the last.
        thread.onBackPressed();
        // Pressing back makes the thread set a result that carries the unread count under
        // "unread_messages".
        Intent back = shadowOf(thread).getResultIntent();
        assertEquals(13, back.getIntExtra("unread_messages", -1));
        // The menu receives the thread's result for the intent that started it, which makes the
        // inbox refresh its count and last message.
        shadowOf(menu).receiveResult(threadIntent, Activity.RESULT_OK, back);
        TestServer.idle(500);
        List<String> after = shown(root);
        assertTrue(after.toString(), after.containsAll(Arrays.asList("13", "Thanks Bob")));
    }

    @Test
    public void sendFromAPersonsDetail_blankTextRefused() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        View root = menu.getWindow().getDecorView();
        TestServer.choose(menu, Type.ATTENDEES);
        waitUntil("the attendees", () -> shown(root).contains("Bob Fischer"));
        TestServer.tapText(root, "Bob Fischer");
        Activity person = open(nextStarted(menu));
        TestServer.idle(300);
        press(person.findViewById(R.id.activity_person_attendee_msg_ButtonMaskWrapper));
        Intent writing = nextStarted(person);
        assertEquals(SendMessageActivity.class.getName(), writing.getComponent().getClassName());
        Activity send = open(writing);
        // Pressing send with blank text shows the invalid-message toast and keeps the screen open.
        press(send.findViewById(R.id.emb_button));
        assertEquals(send.getString(R.string.emb_send_message_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());

        ((TextView) send.findViewById(R.id.emb_edit_text)).setText("See you at the keynote");
        press(send.findViewById(R.id.emb_button));
        waitUntil("the message sent", send::isFinishing);
        // A successful send finishes the screen with RESULT_OK. The new message then shows up in
        // the inbox.
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        TestServer.choose(menu, Type.MESSAGES);
        waitUntil("the inbox", () -> shown(root).contains("See you at the keynote"));
    }

    /**
     * rowOf searches only the rows currently attached to the RecyclerView, not every adapter item.
     * It throws AssertionError if no attached row contains the text.
     */
    private static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestServer.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row saying " + text);
    }
}
