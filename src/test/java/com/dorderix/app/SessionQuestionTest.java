/*
 * Checks the question flow that starts from a session's detail. The schedule is opened at the
 * Conference day, and a session row opens its detail. Its ask button opens the question screen,
 * whose character counter, send button and result are checked against what the test server stored
 * for session ss5. Blank text, and a session that takes no questions, are the paths that must send
 * nothing.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.dialogSaying;
import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.press;
import static com.dorderix.app.TestServer.shownText;
import static com.dorderix.app.TestServer.tapText;
import static com.dorderix.app.TestServer.type;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.session.SessionDetailActivity;
import com.dorderix.app.activities.session.SessionQuestionActivity;
import com.dorderix.app.models.enums.MenuType.Type;
import com.dorderix.ehealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Asking a question from a session's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SessionQuestionTest {

    /** Opens the session's detail from the schedule. */
    private static Activity sessionDetail(String name) {
        // Every call enters the event anew, so one test can open two sessions one after the other.
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        TestServer.choose(menu, Type.SCHEDULE);
        // The schedule opens on the first day not over yet; both sessions are on the second day.
        tapText(menu, "Conference");
        tapText(menu, name);
        // tapText only triggers the row's click; the started intent is taken and opened by hand to
        // get the detail activity.
        Intent detail = nextStarted(menu);
        assertEquals(SessionDetailActivity.class.getName(), detail.getComponent().getClassName());
        return TestServer.open(detail);
    }

    @Test
    public void aQuestionIsStoredAndTheDetailSaysItWasSent() {
        Activity detail = sessionDetail("Offline-first apps");
        tapText(detail, "Ask a question");
        Intent ask = nextStarted(detail);
        Activity question = TestServer.open(ask);
        assertEquals(SessionQuestionActivity.class, question.getClass());
        TextView counter = question.findViewById(R.id.emb_text_view);
        // The counter starts at 280 characters left.
        assertEquals("280", counter.getText().toString());
        type(question.findViewById(R.id.emb_edit_text), "Does it work offline?");
        // "Does it work offline?" has 21 characters, so 280 - 21 = 259 remain.
        assertEquals("259", counter.getText().toString());

        press(question.findViewById(R.id.emb_button));
        // The question screen finishes once the send succeeds; the server then holds the text
        // prefixed with the logged-in attendee's email.
        waitUntil("the question to be sent", question::isFinishing);
        assertEquals(Collections.singletonList("alice@example.com: Does it work offline?"),
                TestServer.start().getQuestions("ss5"));

        // Activities opened separately under Robolectric do not pass results to one another, so
        // the question screen's result code and intent are handed to the detail, which then shows
        // its confirmation.
        shadowOf(detail).receiveResult(ask, shadowOf(question).getResultCode(), shadowOf(question).getResultIntent());
        assertNotNull(shownText(detail.getWindow().getDecorView(), "Your question was sent"));
    }

    @Test
    public void blankQuestionsAndSessionsWithoutQuestionsSendNothing() {
        Activity detail = sessionDetail("Offline-first apps");
        tapText(detail, "Ask a question");
        Activity question = TestServer.open(nextStarted(detail));
        TextView counter = question.findViewById(R.id.emb_text_view);
        type(question.findViewById(R.id.emb_edit_text), String.join("", Collections.nCopies(300, "x")));
        // 300 characters is past the 280 available; the counter stays at 0 instead of going
        // negative.
        assertEquals("0", counter.getText().toString());
        // Text made only of spaces counts as blank, so the send is refused with a dialog and
        // nothing reaches the server.
        type(question.findViewById(R.id.emb_edit_text), "   ");
        press(question.findViewById(R.id.emb_button));
        dialogSaying("Write your question first.");
        assertTrue(TestServer.start().getQuestions("ss5").isEmpty());

        // The detail of this session has no ask button at all.
        Activity noQuestions = sessionDetail("Expo hall open");
        assertEquals(null, shownText(noQuestions.getWindow().getDecorView(), "Ask a question"));
    }
}
