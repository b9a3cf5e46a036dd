/*
 * Shows the home list of the current event. This is a grid of highlighted speakers or, when the
 * argument state is EVENT_DURING and sessions are ongoing, a list of those sessions. initData uses
 * the wrapper cached by EventSessionManager when it already has an event with speakers and a main
 * color; otherwise loadPage fetches it through EventManager, and onDataReceived takes the loaded
 * wrapper. Both routes end in showEventContent, which builds the check-in listener, fills the list
 * and sets up beacon scanning. Permission and activity results finish flows started here: calendar
 * permission completes a bookmark toggle, location permission turns on beacons, and the check-in
 * result hides the check-in button.
 */
package com.dorderix.app.fragments.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;

import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.checkin.CheckInActivity;
import com.dorderix.app.activities.person.PersonDetailActivity;
import com.dorderix.app.activities.session.SessionDetailActivity;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.adapters.lists.BaseHomeRVAdapter;
import com.dorderix.app.adapters.lists.HomeSessionsRVAdapter;
import com.dorderix.app.adapters.lists.HomeSpeakersRVAdapter;
import com.dorderix.app.fragments.base.PaginatedFragment;
import com.dorderix.app.fragments.home.base.BaseHomeFragment;
import com.dorderix.app.managers.brand.EventSessionManager;
import com.dorderix.app.managers.brand.SessionHelper;
import com.dorderix.app.managers.content.EventManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.core.PermissionManager;
import com.dorderix.app.managers.core.bluetooth.BluetoothBroadcastReceiver;
import com.dorderix.app.managers.core.bluetooth.BluetoothLeManager;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.models.api.Speaker;
import com.dorderix.app.models.enums.EventStateType;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.models.wrapper.EventWrapper;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.ehealth.R;

import java.text.ParseException;
import java.util.ArrayList;

@SuppressLint("Registered")
public class EventHomeFragment extends BaseHomeFragment
{

    private ArrayList<Session> sessions;
    private Event event;
    private Attendee attendee;
    private EventWrapper eventWrapper;
    private PaginatedFragment.ObjectResultCallback fragmentCallback;
    /**
     * Decides sessions versus speakers in showHomeList. It stays EVENT_BEFORE unless initToolbar
     * reads a non-null state from the arguments.
     */
    private EventStateType eventState = EventStateType.EVENT_BEFORE;
    private BaseHomeRVAdapter.CheckInListener checkInListener;


    public static EventHomeFragment newInstance(MenuType menuType) {
        EventHomeFragment fragment = new EventHomeFragment();
        final Bundle myArgs = new Bundle();
        myArgs.putParcelable("menu_item", menuType);
        fragment.setArguments(myArgs);
        return fragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // location permission for beacons
            case 1:
            {
                // With location granted, requestBluetooth either asks the user to turn Bluetooth
                // on or activates beacon scanning.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    requestBluetooth();

                break;
            }

            // calendar permission
            case 3:
            {
                // Calendar access is enabled only when every result is granted. An empty array
                // does not enable it.
                if (PermissionManager.getInstance().areAllGranted(grantResults))
                    AppPreferences.getInstance().setGoogleCalendarAccessEnabled(true);

                // trigger again
                if (sessionsAdapter == null)
                {
                    // With no sessions adapter yet, showSessions builds one before the toggle. The
                    // toggle uses the holder and position saved by onSessionSelected, and runs
                    // whether or not calendar access was granted.
                    try
                    {
                        showSessions();
                        sessionsAdapter.toggleBookmark(selectedViewHolder, selectedPosition);
                    } catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                } else
                    sessionsAdapter.toggleBookmark(selectedViewHolder, selectedPosition);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // 1907 is the request code used by the check-in listener in showEventContent.
        if (resultCode == Activity.RESULT_OK && requestCode == 1907)
        {
            // A missing extra counts as not checked in, so the button stays visible.
            boolean checkedIn = intent.getBooleanExtra("checked_in", false);
            // Hide check-in button
            Activity activity = getActivity();
            if (checkedIn && activity != null)
            {
                // Looked up in the activity's hierarchy, not the fragment's own view. If no view
                // with that id exists, nothing changes.
                View checkInButton = activity.findViewById(R.id.emb_button_check_in);
                if(checkInButton != null)
                    checkInButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if(!hasPendingReload())
            refreshContent();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible, under the same pending-reload check as
        // onResume.
        if(!hasPendingReload() && !hidden)
            refreshContent();
    }

    @Bind(R. id.emb_home_list) RecyclerView rvHomeList;

    private HomeSessionsRVAdapter sessionsAdapter;
    private HomeSessionsRVAdapter.HomeSessionsViewHolder selectedViewHolder;
    private int selectedPosition;

    /**
     * Before any event is held, this runs the full initData path from cache or network. Afterwards
     * it only rebuilds the list from the held event, so beacon handling and the check-in listener
     * are not set up again.
     */
    private void refreshContent()
    {
        if (this.event == null)
            this.initData(this.rootView);
        else
            this.showHomeList();
    }

    @Override
    public void initToolbar()
    {
        if (getArguments() != null)
        {
            // getSerializable returns null when the key is absent, hence the fallback to
            // EVENT_BEFORE.
            eventState = (EventStateType) getArguments().getSerializable("event_state");
            if (eventState == null)
                eventState = EventStateType.EVENT_BEFORE;
        }

    }

    @Override
    public void initViews(View root)
    {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // showSpeakers later replaces this vertical manager with a three-column grid; showSessions
        // sets no manager of its own.
        rvHomeList.setLayoutManager(llm);
        // Created here and used by loadPage, so initViews must run before any load through
        // loadPage.
        fragmentCallback = new PaginatedFragment.ObjectResultCallback<>();
    }

    @Override
    public void initData(View rootView)
    {
        eventWrapper = EventSessionManager.getCurrentWrapper();
        // A cached wrapper missing its event, speaker list or main color counts as incomplete. It
        // is fetched again with a full reload that shows the loading indicator.
        boolean shouldLoad = eventWrapper.getEvent() == null || eventWrapper.getEvent().getSpeakers() == null ||
                eventWrapper.getEvent().getMainColor() == null;
        if (shouldLoad)
            this.loadPage("", true);
        else
        {
            this.event = eventWrapper.getEvent();
            this.attendee = eventWrapper.getAttendee();
            showEventContent();
        }

    }

    @Override
    public void onEventChanged()
    {
        initData(getView());
    }

    private void showEventContent()
    {
        // Built before showHomeList because both adapters take it at construction. Its request
        // code 1907 is the one onActivityResult checks.
        checkInListener = new BaseHomeRVAdapter.CheckInListener() {
            @Override
            public void onCheckInClicked() {
                startActivityForResult(new Intent(getActivity(), CheckInActivity.class), 1907);

            }
        };

        this.event = eventWrapper.getEvent();
        this.showHomeList();
        this.setDataLoaded(true);
        // Runs on every showEventContent call, so each cached initData and each onDataReceived
        // checks beacons again and may show the dialog again.
        handleBeacons(event);
    }

    private void showHomeList()
    {
        try
        {
            // Only EVENT_DURING tries sessions; every other state, including EVENT_BEFORE, shows
            // speakers.
            switch (eventState)
            {
                case EVENT_DURING:
                    showSessions();
                    break;
                default:
                    showSpeakers();
                    break;
            }
        } catch (ParseException e)
        {
            // A parse failure from the ongoing-session lookup leaves the previous adapter in place
            // and shows a short error toast.
            e.printStackTrace();
            Toast.makeText(getActivity(), DordeRix.getAppContext().getResources().getString(R.string.emb_error_retrieving_event),
                    Toast.LENGTH_SHORT).show();
        }

    }

    private void showSessions() throws ParseException
    {
        sessions = SessionHelper.getOngoingSessions(event);
        // A null or empty result falls back to the speakers grid, so EVENT_DURING can still show
        // speakers.
        if (sessions == null || sessions.isEmpty())
            showSpeakers();
        else
        {
            sessionsAdapter = new HomeSessionsRVAdapter(getActivity(), sessions, event, getContentManager(), checkInListener, new RowBinder()
            {
                @Override
                public void bind(int position, Object object)
                {
                    // Opens the detail screen for the tapped session with its position. That
                    // position indexes the same sessions list given to the adapter.
                    SessionDetailActivity.start(EventHomeFragment.this, sessions.get(position), position);
                }
            }, new HomeSessionsRVAdapter.SessionSelectionListener()
            {
                @Override
                public void onSessionSelected(HomeSessionsRVAdapter.HomeSessionsViewHolder holder, int position)
                {
                    // Saved so onRequestPermissionsResult can toggle the bookmark on this row once
                    // the calendar permission answer arrives.
                    selectedViewHolder = holder;
                    selectedPosition = position;
                    PermissionManager.getInstance().requestCalendarPermission(EventHomeFragment.this);
                }
            });
            sessionsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                }
            });
            rvHomeList.setAdapter(sessionsAdapter);
        }


    }

    private void showSpeakers()
    {
        final GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 3);
        gridManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 spans all three columns and every later item takes one. For example,
                // positions 1 to 3 share the second row and 4 to 6 the third.
                return (position == 0) ? gridManager.getSpanCount(): 1;
            }
        });
        rvHomeList.setLayoutManager(gridManager);
        ArrayList<Speaker> validSpeakers = new ArrayList<>();
        if(!event.getSpeakers().isEmpty()) {
            for (Speaker speaker : event.getSpeakers()) {
                // Only highlighted speakers are listed; if none are, the adapter gets an empty
                // list.
                if (speaker.isHighlighted())
                    validSpeakers.add(speaker);
            }
        }
        HomeSpeakersRVAdapter homeSpeakersRVAdapter = new HomeSpeakersRVAdapter(getContext(), validSpeakers, event, checkInListener, new RowBinder() {
            @Override
            public void bind(int position, Object object) {
                PersonDetailActivity.launch(EventHomeFragment.this, (Speaker) object);
            }
        });
        rvHomeList.setAdapter(homeSpeakersRVAdapter);
    }

    private void handleBeacons(Event event)
    {
        BluetoothLeManager bluetoothLeManager = BluetoothLeManager.getInstance();
        // No beacons, or Bluetooth not available, stops any scan. Bluetooth on with location
        // permission goes straight to activation. Any other case, including Bluetooth off with
        // permission already granted, asks the user first.
        if (!event.hasBeacons() || !bluetoothLeManager.isBluetoothAvailable())
            stopBeaconScan();
        else if (bluetoothLeManager.isBluetoothEnabled() && PermissionManager.getInstance().hasLocationPermission(DordeRix.getAppContext()))
            requestBluetooth();
        else
        {
            AlertDialogs.showDialogWithTitleResAndButtons(getActivity(), android.R.drawable.ic_dialog_info, R.string.emb_dialog_beacons_title,
                    getString(R.string.emb_dialog_beacons_body),
                    getString(R.string.emb_dialog_notice_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The answer arrives in onRequestPermissionsResult, whose location
                            // case calls requestBluetooth when granted.
                            PermissionManager.getInstance().requestLocationPermission(EventHomeFragment.this);
                        }
                    }, getString(R.string.emb_dialog_notice_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, false);
        }
    }

    private void requestBluetooth()
    {
        if (!BluetoothLeManager.getInstance().isBluetoothEnabled())
        {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Started without a result, so turning Bluetooth on here sends no activate broadcast.
            // That happens on a later call that finds Bluetooth enabled.
            startActivity(enableBtIntent);
        } else
            BluetoothBroadcastReceiver.sendActivateBroadcast(getContext());
    }

    private void stopBeaconScan()
    {
        // The shutdown broadcast is sent only while Bluetooth is on; with it off nothing is sent.
        if (BluetoothLeManager.getInstance().isBluetoothEnabled())
            BluetoothBroadcastReceiver.sendShutdownBroadcast(getContext());
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_home;
    }

    @Override
    public void loadPage(String nextUrl, boolean reload)
    {
        // nextUrl is ignored. reload only decides whether the loading indicator is shown before
        // the current wrapper is requested.
        if(reload)
            getContentManager().showLoading();

        EventManager.getInstance().getCurrentEventWrapper(fragmentCallback);
    }

    @Override
    protected <EventWrapper> void onDataReceived(EventWrapper data)
    {
        // The method's type parameter is named EventWrapper and hides the model class, so the cast
        // needs the fully qualified name.
        this.eventWrapper = (com.dorderix.app.models.wrapper.EventWrapper) data;
        this.event = this.eventWrapper.getEvent();
        this.attendee = this.eventWrapper.getAttendee();
        // Only this fetch path passes the attendee to the navigation menu; the cached path in
        // initData stores it without doing so.
        getNavigationMenu().setAttendee(this.attendee);

        this.showEventContent();
    }

}
