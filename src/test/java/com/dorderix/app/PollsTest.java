/*
 * Robolectric tests of the polls screen and of voting. openPolls switches the drawer to polls and
 * waits for the polls adapter. tapPoll clicks a row by adapter position and returns the intent it
 * started, and openPoll opens that PollActivity and waits for its question list. answer taps one
 * answer of one question. submit presses send and clicks a button of the confirmation dialog found
 * by its message text. stored reads the poll back through PollRepository, so each test checks what
 * was saved as well as what the screen shows.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.dialogSaying;
import static com.dorderix.app.TestServer.fetch;
import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.open;
import static com.dorderix.app.TestServer.press;
import static com.dorderix.app.TestServer.shownTexts;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.polls.PollActivity;
import com.dorderix.app.adapters.lists.PollsRVAdapter;
import com.dorderix.app.managers.content.PollRepository;
import com.dorderix.app.models.api.Poll;
import com.dorderix.app.models.enums.MenuType.Type;
import com.dorderix.ehealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The polls screen, answering a poll and the votes the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PollsTest {

    private static RecyclerView openPolls(NavigationMenuActivity menu) {
        TestServer.choose(menu, Type.POLLS);
        // The list is looked up in the current fragment's own view.
        RecyclerView list = menu.getCurrentFragment().getView().findViewById(R.id.view_RecyclerView);
        waitUntil("the polls", () -> list.getAdapter() instanceof PollsRVAdapter);
        return list;
    }

    /** Taps the poll's row and returns the intent it starts. */
    private static Intent tapPoll(NavigationMenuActivity menu, RecyclerView list, int position) {
        // shownTexts lays the list out first. findViewHolderForAdapterPosition returns null for a
        // row that is not laid out.
        shownTexts(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return nextStarted(menu);
    }

    private static PollActivity openPoll(Intent intent) {
        PollActivity poll = (PollActivity) open(intent);
        ListView questions = poll.findViewById(R.id.emb_list_view);
        // The poll's question adapter is set only once the poll has loaded.
        waitUntil("the poll's questions", () -> questions.getAdapter() != null);
        return poll;
    }

    /** Taps an answer of a question, both counted from 0. */
    private static void answer(PollActivity poll, int question, int answer) {
        ListView questions = poll.findViewById(R.id.emb_list_view);
        // After layout, getChildAt indexes attached rows, so a question index matches only while
        // the list's first row is question 0.
        shownTexts(questions);
        // Each question row holds its answers as children of emb_layout_wrapper, and answer counts
        // among them.
        ViewGroup answers = questions.getChildAt(question).findViewById(R.id.emb_layout_wrapper);
        answers.getChildAt(answer).performClick();
    }

    private static void submit(PollActivity poll, int confirmation, int button) {
        shownTexts(poll.findViewById(R.id.emb_list_view));
        press(poll.findViewById(R.id.emb_button));
        // confirmation is the string resource of the dialog's message, and button is a
        // DialogInterface button constant such as BUTTON_POSITIVE.
        dialogSaying(poll.getString(confirmation)).getButton(button).performClick();
    }

    private static Poll stored(String pollId) {
        // fetch waits for the repository's callback and returns the poll it delivers.
        return fetch(callback -> PollRepository.getInstance().getPoll(pollId, callback));
    }

    @Test
    public void aCompleteVoteIsStoredAndThePollMovesToAnswered() {
        // Bob answered the keynote poll before.
        NavigationMenuActivity menu = TestServer.enter("bob@example.com", "bob123", "ev-summit");
        RecyclerView list = openPolls(menu);
        // Section headers are rows too, so position 0 is the "Open polls" header and position 1 is
        // "Dinner plans".
        assertEquals(Arrays.asList("Open polls", "Dinner plans", "Early bird survey", "Answered polls", "Keynote feedback"),
                shownTexts(list));

        // Position 1 is Dinner plans, which is stored as p2 below.
        Intent intent = tapPoll(menu, list, 1);
        PollActivity poll = openPoll(intent);
        assertTrue(shownTexts(poll.findViewById(R.id.emb_list_view)).containsAll(Arrays.asList("Where should we go?", "Seafood", "Pizza")));
        answer(poll, 0, 1);
        submit(poll, R.string.emb_poll_complete_confirm, DialogInterface.BUTTON_POSITIVE);
        waitUntil("the poll to close", poll::isFinishing);

        Poll stored = stored("p2");
        assertTrue(stored.isAnswered());
        // Only the second answer of the first question is stored as chosen.
        assertEquals(Arrays.asList(false, true), Arrays.asList(stored.getQuestions().get(0).getAnswers().get(0).isWasChosen(),
                stored.getQuestions().get(0).getAnswers().get(1).isWasChosen()));

        // Giving the poll's result back to the menu moves Dinner plans to the end, under the
        // answered header.
        shadowOf(menu).receiveResult(intent, shadowOf(poll).getResultCode(), shadowOf(poll).getResultIntent());
        assertEquals(Arrays.asList("Open polls", "Early bird survey", "Answered polls", "Keynote feedback", "Dinner plans"),
                shownTexts(list));
    }

    @Test
    public void anIncompleteVoteAsksFirst_aSecondVoteAndAnExpiredPollAreRefused() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        RecyclerView list = openPolls(menu);
        // For the default account, position 1 is the keynote poll, p1. Opening the same intent
        // twice gives two screens that both loaded the poll before any vote.
        Intent keynote = tapPoll(menu, list, 1);
        PollActivity first = openPoll(keynote);
        PollActivity second = openPoll(keynote);

        // One of two questions answered: No sends nothing.
        answer(first, 0, 0);
        submit(first, R.string.emb_poll_incomplete_confirm, DialogInterface.BUTTON_NEGATIVE);
        // settle lets any pending request finish before checking that nothing was sent.
        TestServer.settle(1000);
        assertFalse(first.isFinishing());
        assertFalse(stored("p1").isAnswered());

        // Answering the second question's fourth answer completes the poll, so the complete
        // confirmation appears this time.
        answer(first, 1, 3);
        submit(first, R.string.emb_poll_complete_confirm, DialogInterface.BUTTON_POSITIVE);
        waitUntil("the first vote", first::isFinishing);
        assertTrue(stored("p1").isAnswered());

        // The same poll, opened before the first vote, voted again: 425.
        answer(second, 0, 1);
        answer(second, 1, 1);
        submit(second, R.string.emb_poll_complete_confirm, DialogInterface.BUTTON_POSITIVE);
        // dialogSaying finds the dialog by its text, so a missing refusal dialog fails the test
        // here.
        dialogSaying(second.getString(R.string.emb_error_poll_already_voted));
        assertFalse(second.isFinishing());
        // The refused vote leaves the first vote's choice stored.
        assertTrue(stored("p1").getQuestions().get(1).getAnswers().get(3).isWasChosen());

        // A poll past its closing time: 415.
        PollActivity expired = openPoll(tapPoll(menu, list, 3));
        answer(expired, 0, 0);
        submit(expired, R.string.emb_poll_complete_confirm, DialogInterface.BUTTON_POSITIVE);
        dialogSaying(expired.getString(R.string.emb_error_poll_expired));
        assertFalse(stored("p3").isAnswered());
    }
}
