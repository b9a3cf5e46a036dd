/*
 * Lists the event's polls as PollWrapper rows in two sections. loadPage asks PollRepository for
 * every poll through loadCallback; onListLoaded stores them with setItems, and showPolls turns the
 * stored list into title and poll rows. A tapped poll opens PollActivity for a result under
 * REQUEST_POLL. onActivityResult swaps the returned poll into the stored list and rebuilds the
 * rows, so the poll moves into the answered section without a reload.
 */
package com.dorderix.app.fragments.polls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorderix.app.activities.polls.PollActivity;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.adapters.lists.PollsRVAdapter;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.managers.content.PollRepository;
import com.dorderix.app.models.api.Poll;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.models.wrapper.PollWrapper;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Polls screen. Lists the event's polls in two sections, the open ones first and then the
 * answered ones; a tap opens the poll, and an answered poll comes back in its new place.
 */
public class PollsFragment extends MenuFragment {

    /**
     * Request code onActivityResult matches to tell poll results from other activity results.
     */
    private static final int REQUEST_POLL = 1906;

    /**
     * Made in initViews, so loadPage must not run before the views are set up.
     */
    private ListResultCallback<Poll> loadCallback;

    /**
     * The menu type travels in the arguments under "menu_item", as for every menu screen.
     */
    public static PollsFragment newInstance(MenuType menuType) {
        PollsFragment fragment = new PollsFragment();
        Bundle args = new Bundle();
        args.putParcelable("menu_item", menuType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public MenuType getMenuType() {
        if (menuType == null) {
            readMenuArgument();
        }
        return menuType;
    }

    @Override
    public String getScreenName() {
        return "Polls";
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        loadCallback = new ListResultCallback<>();
    }

    @Override
    protected boolean isPullEnabled() {
        return true;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onEventChanged() {
        initData(getView());
    }

    @Override
    protected void loadPage(String next, boolean clear) {
        // All polls come in one page; nothing is requested while the screen is hidden.
        if (isVisible()) {
            if (clear) {
                // A reload that keeps the list (clear false) leaves the rows in place without a
                // loading state.
                getContentManager().showLoading();
            }
            PollRepository.getInstance().getPolls(loadCallback);
        }
    }

    @Override
    protected <T> void onListLoaded(List<T> list) {
        // Copied so the stored items form a list this screen can change in place, as
        // onActivityResult does.
        setItems(new ArrayList<>(list));
        showPolls();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries an intent is read; a cancelled poll screen changes
        // nothing.
        if (requestCode == REQUEST_POLL && resultCode == Activity.RESULT_OK && data != null) {
            Poll answered = data.getParcelableExtra("poll");
            // indexOf matches by Poll's equals; a poll not found in the list is not added, though
            // the notification below can still show.
            int index = getItems().indexOf(answered);
            if (index >= 0) {
                getItems().set(index, answered);
                showPolls();
            }
            // The flag defaults to false, so the overlay shows only when the poll screen asks for
            // it.
            if (data.getBooleanExtra("show_notification_overlay", false)) {
                getContentManager().showNotification(R.drawable.ic_changes_saved, R.string.emb_poll_answer_posted);
            }
        }
    }

    private void showPolls() {
        List<Poll> polls = getItems();
        if (polls.isEmpty()) {
            getContentManager().showMessageRes(R.drawable.icn_empty_polls,
                    R.string.emb_polls_empty_title, R.string.emb_polls_empty_description);
        } else {
            getContentManager().hideMessage();
        }

        ArrayList<PollWrapper> rows = new ArrayList<>();
        addSection(rows, polls, false, R.string.emb_polls_open);
        addSection(rows, polls, true, R.string.emb_polls_answered);

        // The adapter is created once and then fed new rows, so its click binder keeps opening
        // polls for this fragment.
        if (getAdapter() == null) {
            setAdapter(new PollsRVAdapter(rows, new RowBinder<Poll>() {
                @Override
                public void bind(int position, Poll poll) {
                    PollActivity.start(PollsFragment.this, poll, REQUEST_POLL);
                }
            }));
        } else {
            ((PollsRVAdapter) getAdapter()).setItems(rows);
        }
    }

    /**
     * A title row followed by the polls whose answered state matches; nothing when none do.
     */
    private void addSection(List<PollWrapper> rows, List<Poll> polls, boolean answered, int titleResId) {
        // Ensures the title is added once, just before the first match, so a section with no match
        // adds no title at all.
        boolean titleAdded = false;
        // Example: open A, answered B, open C give, for the open pass, a title then A and C, and
        // for the answered pass a title then B; polls keep their list order within a section.
        for (Poll poll : polls) {
            if (poll.isAnswered() == answered) {
                if (!titleAdded) {
                    // Type 0 is a title row with text and no poll; type 1 below is a poll row with
                    // no text.
                    rows.add(new PollWrapper(0, getString(titleResId), null));
                    titleAdded = true;
                }
                rows.add(new PollWrapper(1, null, poll));
            }
        }
    }
}
