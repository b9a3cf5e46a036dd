/*
 * Full-screen search over a list of speakers or attendees, opened from a fragment. start
 * serialises the list to JSON in AppPreferences rather than in the intent, flagging the speaker
 * type in an extra, and onEventLoaded reads it back, falling back to an empty list.
 * populateActivity then builds the RecyclerView adapter and replaces the toolbar content with a
 * search field whose every change filters the adapter and toggles an empty-state message. Tapping
 * a row opens the person's detail screen, and the toolbar menu button clears the query.
 */
package com.dorderix.app.activities.person;

import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;

import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.adapters.lists.PersonsRVAdapter;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Person;
import com.dorderix.app.models.api.Speaker;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.views.decoration.DividerItemDecoration;
import com.dorderix.ehealth.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PersonSearchActivity extends ToolbarActivity {

    private RecyclerView recyclerView;
    private EditText searchEditText;
    /**
     * Holds either Speaker or Attendee objects, chosen by the first element in start;
     * populateActivity calls isEmpty on it, so onEventLoaded must have run first.
     */
    private List<? extends Person> persons;
    private boolean useCompatAnimation;

    /**
     * The TypeTokens keep the element type, so Gson builds Speaker or Attendee objects rather than
     * generic maps.
     */
    private static final Type speakerListType = new TypeToken<List<Speaker>>() {
    }.getType();
    private static final Type attendeeListType = new TypeToken<List<Attendee>>() {
    }.getType();

    public static void start(final Fragment fragment, final List<? extends Person> persons, final ViewGroup subViewForTransition) {
        final Intent intent = new Intent(fragment.getContext(), PersonSearchActivity.class);

        // Removing the key first means a null or empty list leaves nothing stored, so
        // onEventLoaded ends with an empty list instead of the previous search's people.
        AppPreferences.getInstance().removeKey("person_list_for_search");
        if (persons != null && !persons.isEmpty()) {
            // Only the first element picks the type, so a mixed list is serialised as whichever
            // type it starts with.
            if (persons.get(0) instanceof Speaker) {
                AppPreferences.getInstance().saveString("person_list_for_search", new Gson().toJson(persons, speakerListType));
                intent.putExtra("person_list_for_search_is_speaker_type", true);

            } else {
                AppPreferences.getInstance().saveString("person_list_for_search", new Gson().toJson(persons, attendeeListType));
            }
        }

        // This transition name must match the one set in populateActivity for the shared-element
        // animation to pair the two views.
        if (subViewForTransition != null) {
            intent.putExtra("use_compat_animation", true);
            fragment.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.getActivity(), subViewForTransition, "view_for_transition").toBundle());
        } else {
            fragment.startActivity(intent);
        }
    }

    @Override
    protected void initActivity(final View contentLayout) {
        recyclerView = (RecyclerView) findViewById(R.id.person_list_RecyclerView);
    }

    @Override
    protected void populateActivity(final View contentLayout) {

        if (useCompatAnimation) {
            ViewCompat.setTransitionName(getContentManager().getContainer(), "view_for_transition");
        }

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.color.emb_grey_light, 0));

        // The raw List cast lets the wildcard list into the adapter; a click returns the stored
        // object, and the ternary casts it so that the Attendee or Speaker form of launch receives
        // it.
        final PersonsRVAdapter adapter = new PersonsRVAdapter(this, (List) persons, new RowBinder() {
            @Override
            public void bind(final int position, final Object object) {
                PersonDetailActivity.launch(PersonSearchActivity.this, (object instanceof Attendee) ? (Attendee) object : (Speaker) object);
            }
        });
        recyclerView.setAdapter(adapter);

        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int i, final int i1, final int i2) {
                // Each keystroke refilters asynchronously; a count of 0 in onFilterComplete hides
                // the list and shows the empty message.
                adapter.getFilter().filter(s, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(final int i) {
                        showEmptyState(i == 0);
                    }
                });
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int i, final int i1, final int i2) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The toolbar buttons are enabled only while there is query text; e.g. clearing
                // the field gives length 0 and disables them.
                setToolbarButtonsEnabled(s.length() > 0);
            }
        };

        final View toolbarView = LayoutInflater.from(this).inflate(R.layout.view_person_list_search_toolbar, null, false);
        searchEditText = (EditText) toolbarView.findViewById(R.id.view_person_list_toolbar_EditTextPlus);
        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setFocusable(true);
        searchEditText.requestFocus();

        setToolbarView(toolbarView);

        setToolbarButtonsEnabled(false);
        // Shows the empty message at once when no people were passed, before any query is typed.
        showEmptyState(persons.isEmpty());
    }

    private void showEmptyState(final boolean isEmpty) {
        // INVISIBLE rather than GONE keeps the list's space in the layout while the message is
        // shown.
        recyclerView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        if (isEmpty) {
            getContentManager().showMessageRes(R.drawable.icn_empty_search, R.string.emb_person_search_empty_title, R.string.emb_person_search_empty_description);
        } else {
            getContentManager().hideMessage();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_person_search;
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }

    @Override
    protected int getToolbarType() {
        return 2;
    }

    @Override
    protected View.OnClickListener getMenuClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clearing the text fires the watcher, which refilters with an empty query and
                // disables the toolbar buttons again.
                searchEditText.getText().clear();
            }
        };
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    public String getAnalyticsName() {
        return "Person List Search";
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public void onEventLoaded() {
        try {
            // A missing key gives a null string, for which Gson returns null, and malformed JSON
            // throws into the catch; both end in the empty-list fallback below.
            final String jsonString = AppPreferences.getInstance().getString("person_list_for_search");

            if (getIntent().getBooleanExtra("person_list_for_search_is_speaker_type", false)) {
                persons = new Gson().fromJson(jsonString, speakerListType);
            } else {
                persons = new Gson().fromJson(jsonString, attendeeListType);
            }
        } catch (Exception e) {
            // unreadable list: fall back to an empty one below
        }
        if (persons == null) {
            persons = new ArrayList<Person>();
        }

        // Read here so populateActivity knows whether to set the shared transition name.
        useCompatAnimation = getIntent().getBooleanExtra("use_compat_animation", false);
    }
}
