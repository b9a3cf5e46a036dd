/*
 * Lists either attendees or speakers, chosen by the menu type in the arguments; the attendee list
 * is gated on an attendee existing and having a complete profile. loadPage fetches attendees from
 * the content AttendeeManager through AttendeesCallback, or speakers from SpeakerManager through a
 * plain ListResultCallback. Both paths end in onListLoaded, which shows an empty message, creates
 * the adapter, or replaces or appends rows. Two flags decide whether initData, loadPage and
 * applyProfileGate load or show the incomplete-profile overlay: beforeFirstResume, set in
 * initViews and cleared at the end of onResume, and editPending. The overlay's edit action opens
 * the profile editor, and an OK result from it reruns initData.
 */
package com.dorderix.app.fragments.persons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dorderix.app.activities.person.PersonDetailActivity;
import com.dorderix.app.activities.person.PersonSearchActivity;
import com.dorderix.app.activities.profile.EditProfileActivity;
import com.dorderix.app.adapters.lists.PersonsRVAdapter;
import com.dorderix.app.callbacks.EndlessScrollListener;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.fragments.base.PaginatedFragment;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.content.SpeakerManager;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Speaker;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.views.decoration.DividerItemDecoration;
import com.dorderix.app.views.overlays.IncompleteProfileView;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.List;

public class PersonsFragment extends MenuFragment {

    // -- Constants

    public enum Kind { ATTENDEES, SPEAKERS }

    // -- Fields

    private PaginatedFragment.ListResultCallback                        loadCallback;
    /**
     * Only one callback exists per instance: attendeeCallback for the attendee menu, loadCallback
     * for speakers, both created in initViews.
     */
    private AttendeesCallback                                          attendeeCallback;
    /**
     * True from initViews until the end of onResume; while it is true, initData and loadPage skip
     * the profile check and applyProfileGate does nothing.
     */
    private boolean                                                             beforeFirstResume;
    /**
     * Set when the overlay is shown and rewritten by every returning activity result; while it is
     * true, initData does not reshow the overlay and loadPage fetches even with an incomplete
     * profile.
     */
    private boolean                                                              editPending;

    // -- Accessor

    public static PersonsFragment newInstance(MenuType menuType) {
        // Stores the menu type under "menu_item"; getMenuType reads it lazily.
        PersonsFragment fragment = new PersonsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("menu_item", menuType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MenuType getMenuType() {
        if (menuType == null) {
            readMenuArgument();
        }
        return menuType;
    }

    // -- Callbacks

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This tracks the result code of any request, so a cancelled return clears the flag and a
        // later initData may show the overlay again.
        editPending = resultCode == Activity.RESULT_OK;

        // 3945 is the request code that EditProfileAction uses to open the profile editor.
        if (requestCode == 3945 && editPending) {
            initData(getView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume after initViews, beforeFirstResume is still true here, so
        // applyProfileGate does nothing on that pass.
        if (!isLoading()) {
            applyProfileGate();
        }
        // Cleared after resume so applyProfileGate and loadPage apply the profile gate.
        beforeFirstResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The no-attendees panel belongs to the content manager, so it is hidden whenever the
        // fragment pauses.
        getContentManager().hideAttendees();
    }

    @Override
    public void loadData() {
        // not used
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only the attendee menu reacts to hide and show; the speaker list is left as is.
        if (!getMenuType().getType().equals(MenuType.Type.ATTENDEES)) {
            return;
        }

        if (hidden) {
            getContentManager().hideAttendees();
        } else {
            applyProfileGate();
        }
    }

    // -- Base fragment

    @Override
    public String getScreenName() {
        if (getMenuType() == null) getMenuType();

        return getMenuType().getType().equals(MenuType.Type.ATTENDEES) ? "Atendees" : "Speakers";
    }

    @Override
    public void initToolbar() {
        // not used
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // Lets the first initData and loadPage run without the profile check, until onResume
        // clears it.
        beforeFirstResume = true;

        if (getMenuType().getType().equals(MenuType.Type.ATTENDEES)) {
            attendeeCallback = new AttendeesCallback();
        } else {
            loadCallback = new ListResultCallback<List<Speaker>>();
        }

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.color.emb_grey_light, 0));
        recyclerView.setHasFixedSize(true);

        // The view takes focus so it can receive the back key; back then closes the no-attendees
        // panel and consumes the event, and otherwise falls through.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (getContentManager().isAttendeesVisible() && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    getContentManager().hideAttendees();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData(View view) {
        if (getMenuType().getType().equals(MenuType.Type.ATTENDEES)) {
            // A full load happens when the profile is complete or before the first resume.
            // Otherwise the overlay is shown unless editPending is set, in which case nothing
            // loads at all.
            if (!beforeFirstResume && !AttendeeManager.getInstance().isProfileComplete()) {
                if (!editPending) {
                    showIncompleteProfileOverlay();
                }
            } else {
                hideOverlays();
                super.initData(view);
            }
        } else {
            super.initData(view);
        }

        // The toolbar stays hidden until onListLoaded receives a non-empty list.
        setToolbarVisible(false);
    }

    @Override
    public void onEventChanged() {
        initData(getView());
    }

    // -- Scroll

    @Override
    public EndlessScrollListener getScrollListener() {
        return null;
    }

    @Override
    protected boolean isPullEnabled() {
        return AttendeeManager.getInstance().getAttendee() != null;
    }

    @Override
    public void loadPage(final String page, boolean showLoading) {
        // Without an attendee, neither list is fetched and the profile prompt is shown instead.
        if (AttendeeManager.getInstance().getAttendee() == null) {
            showAttendeesHidden();
            return;
        }

        if (getMenuType().getType().equals(MenuType.Type.ATTENDEES)) {
            // Mirrors the gate in initData: past the first resume, with no edit pending and an
            // incomplete profile, the fetch is skipped silently.
            if (!beforeFirstResume && !editPending && !AttendeeManager.getInstance().isProfileComplete()) {
                return;
            }
            if (showLoading) {
                getContentManager().setLoadingVisible(true);
            }
            // This is the content-side AttendeeManager, not the brand AttendeeManager imported
            // above.
            com.dorderix.app.managers.content.AttendeeManager.getInstance().getAttendees(attendeeCallback);
        } else {
            if (showLoading) {
                getContentManager().setLoadingVisible(true);
            }
            SpeakerManager.getInstance().fetchSpeakers(loadCallback);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void showAttendeesHidden() {
        showCreateProfilePrompt(
                R.drawable.icn_empty_attendees,
                R.string.emb_no_attendees_visible_title,
                R.string.emb_messages_no_profile_description
        );
    }

    @Override
    public void onListLoaded(List collection) {
        // A result that arrives while the fragment is hidden is dropped.
        if (!isVisible()) {
            return;
        }

        if (isEmptyList(collection)) {
            if (getMenuType().getType().equals(MenuType.Type.ATTENDEES)) {
                getContentManager().showMessageRes(
                        R.drawable.icn_empty_attendees,
                        R.string.emb_attendees_empty_title,
                        R.string.emb_attendees_empty_description
                );
            } else {
                getContentManager().showMessageRes(
                        R.drawable.icn_empty_speakers,
                        R.string.emb_speakers_empty_title,
                        R.string.emb_speakers_empty_description
                );
            }
            setItems(new ArrayList<>());
        } else {
            // The toolbar hidden by initData comes back only with real rows.
            setToolbarVisible(true);
            getContentManager().hideMessage();

            if (getAdapter() == null) {
                setAdapter(new PersonsRVAdapter(
                        getContext(),
                        collection,
                        new PersonsRVAdapter.OnViewClickListener() {
                            @Override
                            public void onItemClick(int position, Object item, View view) {
                                // The item is cast to the model that matches the menu kind before
                                // it is passed to the detail screen.
                                PersonDetailActivity.launch(PersonsFragment.this,
                                        getMenuType().getType().equals(MenuType.Type.ATTENDEES)
                                                ? (Attendee) item
                                                : (Speaker) item, null);
                            }
                        }
                ));
                setItems(new ArrayList<>(collection));
            } else {
                // When hasMore is set, as after the 457 error path, the next result replaces all
                // rows and resets it; otherwise the rows are appended.
                if (hasMore()) {
                    setHasMore(false);
                    ((PersonsRVAdapter) getAdapter()).setPersons(collection);
                    setItems(new ArrayList<>(collection));
                } else {
                    ((PersonsRVAdapter) getAdapter()).addPersons(collection);
                    appendItems(collection);
                }
            }
        }
    }

    // -- Tool Bar

    @Override
    public int getNavigationIconRes() {
        return 9;
    }

    @Override
    public View.OnClickListener getNavigationClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen receives the rows already loaded.
                PersonSearchActivity.start(PersonsFragment.this, getItems(), null);
            }
        };
    }

    // -- Helpers

    private void applyProfileGate() {
        // Applies only to attendees, and only after onResume has cleared beforeFirstResume.
        if (getMenuType().getType().equals(MenuType.Type.ATTENDEES) && !beforeFirstResume) {
            // With a complete profile, data is reloaded only while a message is shown, such as the
            // empty-list message or a prompt; a list that is already showing is left alone.
            if (AttendeeManager.getInstance().isProfileComplete()) {
                if (isMessageShown()) {
                    loadPage("", false);
                }
            } else {
                Attendee attendee = AttendeeManager.getInstance().getAttendee();
                // Pull-to-refresh stays on only for an attendee with an incomplete profile.
                setPullEnabled(attendee != null);

                if (attendee == null) {
                    // With no attendee, the old rows are cleared before the prompt is shown.
                    PersonsRVAdapter adapter = (PersonsRVAdapter) getAdapter();
                    if (adapter != null) {
                        adapter.clear();
                    }
                    showAttendeesHidden();
                } else {
                    showIncompleteProfileOverlay();
                }
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void showIncompleteProfileOverlay() {
        // Nothing happens without an attendee or while the panel is already open, so repeated gate
        // checks do not stack overlays.
        if (AttendeeManager.getInstance().getAttendee() == null
                || getContentManager().isAttendeesVisible()) {
            return;
        }
        editPending = true;
        // Dropping the adapter makes the next non-empty result build a new one instead of
        // appending to the stale rows.
        setAdapter(null);

        if (getMenuType().getType().equals(MenuType.Type.ATTENDEES)) {
            getContentManager().showMessageRes(
                    R.drawable.icn_empty_attendees,
                    R.string.emb_no_attendees_visible_title,
                    R.string.emb_attendees_empty_description_for_empty_headline
            );

            // The panel carries the edit action that opens the profile editor.
            getContentManager().showNoAttendees(
                    R.string.emb_no_attendees_visible_title,
                    R.string.emb_no_attendees_visible_description,
                    new EditProfileAction()
            );
        }
    }

    // -- Callback

    private class AttendeesCallback extends PaginatedFragment.ListResultCallback {

        /**
         * Routes the raw success and error results to the typed handlers.
         */
        @Override
        public void onFirst(Object result) {
            handleList((List) result);
        }

        @Override
        public void onSecond(Object error) {
            handleError((com.dorderix.app.models.Error) error);
        }

        @Override
        public void handleList(List collection) {
            super.handleList(collection);
            // A successful attendee fetch also closes the no-attendees panel.
            PersonsFragment.this.getContentManager().hideAttendees();
        }

        @Override
        public void handleError(com.dorderix.app.models.Error error) {
            // Error code 457 is not shown as an error: loading stops, hasMore is set so the next
            // result replaces the rows, the list is emptied, and then the overlay appears.
            if (error.getErrorCode() == 457) {
                PersonsFragment.this.finishLoading();
                PersonsFragment.this.setHasMore(true);
                PersonsFragment.this.onListLoaded(new ArrayList<Attendee>());
                PersonsFragment.this.showIncompleteProfileOverlay();
            } else {
                super.handleError(error);
            }
        }
    }

    private class EditProfileAction implements IncompleteProfileView.NoAttendeesVisibleListener {

        @Override
        public void onEditProfileClicked() {
            // The OK result for 3945 triggers initData in onActivityResult.
            EditProfileActivity.launch(PersonsFragment.this, "from_attendees", 3945);
        }
    }
}
