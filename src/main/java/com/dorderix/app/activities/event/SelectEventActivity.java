/*
 * Lists the user's events grouped by state and lets the user open one, enter an event code, visit
 * the website or sign in. populateActivity calls fetchEvents, whose EventsCallback turns the
 * result into selectItems through buildSelectItems; populateList then attaches a new
 * SelectEventRVAdapter. A code lookup goes through loadEventByCode. That path and the list fetch
 * both use handleLoadError, which shows mRetryContainer only for a no-connection error. Tapping
 * retry repeats whichever request pendingEventCode indicates, and onActivityResult fetches the
 * list again when the profile or authentication screen returns.
 */
package com.dorderix.app.activities.event;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.authentication.AuthenticateActivity;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.activities.profile.ProfileActivity;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.adapters.lists.SelectEventRVAdapter;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.brand.EventFlowManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.EventSelect;
import com.dorderix.app.models.api.LoginEventsModel;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.models.enums.AdapterType;
import com.dorderix.app.models.enums.EventStateType;
import com.dorderix.app.models.wrapper.EventWrapper;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.List;

public class SelectEventActivity extends ToolbarActivity {

    @Bind(R.id.emb_events_list)
    RecyclerView lvEvents;

    @Bind(R.id.activity_select_event_retry_RelativeLayout)
    RelativeLayout mRetryContainer;

    /**
     * Flat list of header and row items built by buildSelectItems. The item decoration reads this
     * field at layout time, so it always sees the latest list.
     */
    private ArrayList<EventSelect> selectItems;
    private SelectEventRVAdapter adapter;

    /**
     * Last code entered through the header. It is set before a code lookup and cleared by
     * fetchEvents.
     */
    private String pendingEventCode;
    /**
     * Stays true until populateList has added the item decoration once, so later rebuilds do not
     * stack a second set of offsets.
     */
    private boolean firstLayout;
    private boolean hideToolbar;


    public static void start(Activity activity) {
        // Defaults to keeping the back stack and hiding the toolbar.
        start(activity, false, true);
    }

    public static void start(Activity activity, boolean clearBackStack, boolean hideToolbar) {

        Intent startIntent = IntentUtils.createNewTaskIntent(activity, SelectEventActivity.class);
        if (clearBackStack) {
            // setFlags replaces any flags the helper set and starts a fresh task that clears the
            // old one. The other branch adds to the existing flags and brings a running instance
            // to the front.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            startIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        startIntent.putExtra("hide_toolbar", hideToolbar);

        activity.startActivity(startIntent);
    }

    @Override
    protected void initActivity(View contentView) {

        firstLayout = true;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        lvEvents.setHasFixedSize(true);
        lvEvents.setLayoutManager(layoutManager);
        lvEvents
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removing the listener first makes this run only once, after the
                                // first layout; resumeAdapter does nothing if no adapter exists
                                // yet.
                                lvEvents.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                resumeAdapter();
                            }
                        });

        // hideToolbar is filled from the intent in onEventLoaded.
        setToolbarMenuEnabled(!hideToolbar);

        mRetryContainer.setBackgroundColor(EventManager.getInstance().getMainColor());
        mRetryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRetryVisible(false);

                // pendingEventCode is cleared when the list is fetched, so retry repeats a code
                // lookup only when no list fetch has started since.
                if (pendingEventCode != null && !pendingEventCode.isEmpty()) {
                    loadEventByCode(pendingEventCode);
                } else {
                    fetchEvents();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Because && binds tighter than ||, code 776 (authentication) passes whatever the result
        // code is, while 777 (profile) passes only with RESULT_OK.
        if (requestCode == 776 || requestCode == 777 && resultCode == RESULT_OK) {
           // Refreshes the current event's data for a signed-in user. Both callback branches are
           // empty, so the outcome is not used here.
           if (AppPreferences.getInstance().hasCredentials() && EventManager.getInstance().getCurrentEvent() != null) {
               com.dorderix.app.managers.content.EventManager.getInstance().getEventWrapper(EventManager.getInstance().getCurrentEvent().getId(), new TypedCallback<EventWrapper, Error>() {
                   @Override
                   public void onFirst(EventWrapper result) {

                   }

                   @Override
                   public void onSecond(Error error) {

                   }
               }, true);
           }

            // Runs even when the refresh above is skipped, so the list is rebuilt after every
            // matching return.
            fetchEvents();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_event;
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }


    @Override
    public String getAnalyticsName() {
        return "Event Pick";
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public void onEventLoaded() {

        // Fills selectItems from the saved login model. A null event list gives an empty array,
        // and a missing model leaves selectItems unchanged.
        LoginEventsModel loginEventsModel = AppPreferences.getInstance().getLoginModel();
        if (loginEventsModel != null) {
            Event[] eventArray;
            if (loginEventsModel.getEvents() == null) {
                eventArray = new Event[0];
            } else {
                int length = loginEventsModel.getEvents().size();
                eventArray = new Event[length];
                for (int i = 0; i < length; i++) {
                    eventArray[i] = loginEventsModel.getEvents().get(i);
                }
            }

            selectItems = buildSelectItems(eventArray);
        }

        // The extra counts as false when it is absent, although start(Activity) passes true.
        hideToolbar = getIntent().getBooleanExtra("hide_toolbar", false);
    }

    @Override
    protected void populateActivity(View contentView) {

        fetchEvents();
    }

    /**
     * Groups events by the state EventFlowManager reports, then emits the sections in a fixed
     * order: during, before, finished. Each section begins with a header row titled from the
     * state's label resource. Within a section, items keep their input order, and events in any
     * other state are left out. For example, A before, B during, C before gives [during header, B,
     * before header, A, C]. An empty array gives an empty list.
     */
    private ArrayList<EventSelect> buildSelectItems(Event[] events){
        int length = events.length;
        SparseArray<ArrayList<EventSelect>> groupedEvents = new SparseArray<>();
        ArrayList<EventSelect> items;
        for (int i = 0; i < length; i++) {
            Event event = events[i];
            EventStateType state = EventFlowManager.getEventState(event);
            int stateInt = EventStateType.getIntegerFromType(state);
            // Creates the bucket for a state when its first event arrives.
            if (groupedEvents.get(stateInt) == null) {
                groupedEvents.put(stateInt, new ArrayList<EventSelect>());
            }
            groupedEvents.get(stateInt).add(new EventSelect(AdapterType.ROW, "", event));
        }
        items = new ArrayList<>();
        ArrayList<EventSelect> subList = groupedEvents.get(EventStateType.getIntegerFromType(EventStateType.EVENT_DURING));
        if (subList != null && !subList.isEmpty()) {
            String headerTitle = getString(EventStateType.getHeaderLabelResourceFromType(EventStateType.EVENT_DURING));
            items.add(new EventSelect(AdapterType.HEADER, headerTitle, null));
            items.addAll(subList);
        }

        subList = groupedEvents.get(EventStateType.getIntegerFromType(EventStateType.EVENT_BEFORE));
        if (subList != null && !subList.isEmpty()) {
            String headerTitle = getString(EventStateType.getHeaderLabelResourceFromType(EventStateType.EVENT_BEFORE));
            items.add(new EventSelect(AdapterType.HEADER, headerTitle, null));
            items.addAll(subList);
        }

        subList = groupedEvents.get(EventStateType.getIntegerFromType(EventStateType.EVENT_FINISHED));
        if (subList != null && !subList.isEmpty()) {
            String headerTitle = getString(EventStateType.getHeaderLabelResourceFromType(EventStateType.EVENT_FINISHED));
            items.add(new EventSelect(AdapterType.HEADER, headerTitle, null));
            items.addAll(subList);
        }

        return items;
    }

    @Override
    protected void onResume() {

        super.onResume();

        resumeAdapter();
    }

    @Override
    protected void onPause() {

        super.onPause();

        if (adapter != null) {
            adapter.pauseColorSpectrum();
        }
    }

    private void fetchEvents() {

        // Shows the loading indicator; both EventsCallback branches hide it again.
        getContentManager().setLoadingVisible(true);

        pendingEventCode = null;
        com.dorderix.app.managers.content.EventManager.getInstance().getEvents(new EventsCallback());
    }

    private void resumeAdapter() {

        if (adapter != null) {
            adapter.resumeColorSpectrum();
        }
    }


    private void populateList() {

        // Callbacks can arrive after the activity has started finishing; in that case no views are
        // built.
        if (isFinishing()) return;

        resetContentManager();

        // Each call builds a new adapter, which replaces the previous one when it is set below.
        adapter = new SelectEventRVAdapter(selectItems, new RowBinder() {
            @Override
            public void bind(int index, Object obj) {
                // Opens the detail screen for the tapped event by its id.
                Event e = (Event) obj;
                EventDetailActivity.start(SelectEventActivity.this, e.getId());
            }
        }, new SelectEventRVAdapter.BrandHeaderListener() {
            @Override
            public void onWebsiteClick() {
                IntentUtils.openUrl(SelectEventActivity.this, DordeRix.getAppContext().getString(R.string.emb_app_website));
            }

            @Override
            public void onUserClick() {

                if (AppPreferences.getInstance().hasCredentials()) {
                    // Request codes 777 and 776 are the ones onActivityResult checks before
                    // fetching the list again.
                    ProfileActivity.startForResult(SelectEventActivity.this, 777);
                } else {
                    AuthenticateActivity.startForResult(SelectEventActivity.this, 776);
                }
            }

            @Override
            public void onEventCodeEntered(String eventCode) {
                // Stored before the lookup so the retry button can repeat this code after a
                // connection failure.
                pendingEventCode = eventCode;
                loadEventByCode(eventCode);
            }
        }, !hideToolbar);

        if (firstLayout) {
            firstLayout = false;

            final Resources res = getResources();
            final int paddingLeft = (int) res.getDimension(R.dimen.emb_home_label_padding_left);
            final int dividerHeight = (int) res.getDimension(R.dimen.emb_select_event_divider_height);
            // With COMPLEX_UNIT_PX the value comes back unchanged, so gridMargin is 10 pixels on
            // every screen.
            final int gridMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX, 10, res.getDisplayMetrics());

            lvEvents.addItemDecoration(
                    new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(
                                Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);

                            // Entries of selectItems start at adapter position 1
                            final int position = parent.getChildAdapterPosition(view) - 1;

                            // Positions outside selectItems, such as adapter position 0, get no
                            // side insets and a divider below, unless the list is empty.
                            if (position < 0 || position >= selectItems.size()) {

                                outRect.left = 0;
                                outRect.right = 0;
                                outRect.bottom = selectItems.isEmpty() ? 0 : dividerHeight;

                            } else if (selectItems.get(position).getRowType().equals(AdapterType.ROW)) {
                                // Event rows are inset by paddingLeft minus 10 px on the left,
                                // right and bottom; with 30 px padding that is 20 px on each side.
                                // Header rows get no offsets.
                                outRect.left = paddingLeft - gridMargin;
                                outRect.right = paddingLeft - gridMargin;
                                outRect.bottom = paddingLeft - gridMargin;

                            } else {
                                outRect.left = 0;
                                outRect.right = 0;
                                outRect.bottom = 0;
                            }
                        }
                    });
        }

        // The decoration is added before the adapter is set, so the first list already lays out
        // with its offsets.
        lvEvents.setAdapter(adapter);
    }

    private void loadEventByCode(final String eventCode) {

        getContentManager().setLoadingVisible(true);

        com.dorderix.app.managers.content.EventManager.getInstance().getEvent(eventCode, new TypedCallback<Event, Error>() {
            @Override
            public void onFirst(Event result) {

                // Every answer, including a null event, hides the loading indicator and the retry
                // view.
                hideLoading();

                setRetryVisible(false);

                if (result != null) {
                    // Passes the entered code and the event's email-validation flag along with its
                    // id.
                    EventDetailActivity.startWithEventCode(SelectEventActivity.this, result.getId(), eventCode, result.hasEmailValidation());
                } else {
                    Toast.makeText(SelectEventActivity.this, R.string.emb_error_generic, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSecond(Error error) {

                hideLoading();

                /* If it is a no connection error than wait to the user to press the retry button */
                if (!handleLoadError(error)) {
                    Toast.makeText(SelectEventActivity.this, R.string.emb_error_event_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns true only when the message equals the no-connection string, and shows the retry view
     * in that case. Any other error hides the view and returns false, so the caller can report it.
     */
    private boolean handleLoadError(Error error) {

        if (error.getErrorMessage().equals(getString(R.string.emb_error_no_connection))) {
            setRetryVisible(true);
            return true;

        } else  {
            setRetryVisible(false);
            return false;
        }
    }

    private void setRetryVisible(boolean visible) {
        // Guards against the field being null, as it is after unbind.
        if (mRetryContainer != null) {
            mRetryContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void hideLoading() {
        getContentManager().hideLoading();
    }

    private class EventsCallback implements TypedCallback<List<Event>, Error> {

        @Override
        public void onFirst(List<Event> events) {
            // Map all the new data to the event list
            Event[] eventArray = events == null ? new Event[0] : events.toArray(new Event[0]);

            selectItems = buildSelectItems(eventArray);

            setRetryVisible(false);

            populateList();
            // Loading is hidden only after the new adapter is attached, so the indicator covers
            // the rebuild.
            hideLoading();
        }

        @Override
        public void onSecond(Error error) {

            // The return value is ignored here: a no-connection error shows the retry view, and
            // any other error hides it without a message.
            handleLoadError(error);

            // Only when no adapter exists yet does this attach one with an empty list, so the
            // header listener is still in place. A list shown earlier stays on screen after a
            // later failure.
            if (adapter == null) {
                selectItems = new ArrayList<>();
                populateList();
            }

            hideLoading();
        }
    }
}
