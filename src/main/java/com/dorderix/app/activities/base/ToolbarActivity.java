package com.dorderix.app.activities.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.sylario.android.util.Logger;
import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.authentication.AuthenticateActivity;
import com.dorderix.app.activities.messages.MessageThreadActivity;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.fragments.alerts.AlertsFragment;
import com.dorderix.app.fragments.messages.MessagesFragment;
import com.dorderix.app.fragments.files.base.FileDownloadManager;
import com.dorderix.app.fragments.home.EventFinishedHomeFragment;
import com.dorderix.app.fragments.home.EventHomeFragment;
import com.dorderix.app.fragments.home.base.BaseHomeFragment;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.brand.EventSessionManager;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.managers.core.NotificationHelper;
import com.dorderix.app.managers.events.tracking.AnalyticsTracker;
import com.dorderix.app.managers.ui.OverlayManager;
import com.dorderix.app.managers.ui.ToolbarManager;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.enums.BaseLayoutType;
import com.dorderix.app.models.enums.NotificationType;
import com.dorderix.app.util.ClassNameUtils;
import com.dorderix.app.util.SoundPlayer;
import com.dorderix.app.util.StatusBarTinter;
import com.dorderix.ehealth.R;

/**
 * Base activity with toolbar, content overlay and in-app push notification handling.
 */
public abstract class ToolbarActivity extends TransitionActivity {

    private ViewGroup contentLayout;

    private ToolbarManager toolbarManager;
    private OverlayManager contentManager;
    private Event currentEvent;

    protected String logTag = ToolbarActivity.class.getSimpleName(); //Logging tag, set for each child

    private boolean locked;
    private boolean pushReceived;

    /**
     * Base layout type used for the content view of the activity.
     *
     * @return {@link com.dorderix.app.models.enums.BaseLayoutType}
     */
    protected BaseLayoutType getBaseLayoutType() {
        return BaseLayoutType.DEFAULT;
    }

    protected String getScreenName() {
        return ClassNameUtils.getClassSimpleName(ToolbarActivity.class);
    }

    /**
     * If your activity uses it's own theme that is with translucent statusbar then you should
     * override this method to return 'true'.
     *
     * @return Whether if the activity uses translucent statusbar.
     */
    public boolean isStatusBarTransparent() {
        return false;
    }

    /**
     * Layout resource inflated into the content layout.
     *
     * @return layout resource id, or 0 if nothing should be inflated
     */
    protected abstract int getLayoutResId();


    /**
     * Title shown in the toolbar.
     *
     * @return toolbar title, null for an empty title
     */
    protected abstract String getToolbarTitle();

    /**
     * Toolbar color for current activity.
     *
     * @return integer color of desired converted by getResources.getColor()
     */
    protected int getToolbarColor() {
        return getResources().getColor(R.color.emb_toolbar);
    }

    /**
     * Statusbar color for the current activity.
     *
     * @return integer color of desired converted by getResources.getColor(), if you don't want
     * the statusbar color, return '0'.
     */
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.emb_status_bar_color);
    }

    //Content layout methods

    /**
     * Called after event has been loaded.
     */
    protected abstract void onEventLoaded();

    /**
     * Called after the content layout is inflated.
     *
     * @param rootView root layout of inflate view
     */
    protected abstract void initActivity(View rootView);

    /**
     * Used to populate the activity with content such as setting text, adding adapters etc.
     *
     * @param rootView root layout of inflate view
     */
    protected abstract void populateActivity(View rootView);

    //Navigation item methods

    /**
     * Called to get the resource of {@code Drawable navigationIcon}.
     *
     * @return navigation icon resource
     */
    protected int getNavigationIconRes() {
        return 0;
    }

    /**
     * Called to get the drawable of {@code Drawable navigationIcon}.
     *
     * @return navigation icon drawable
     */
    protected Drawable getNavigationIcon() {
        return null;
    }

    /**
     * Returns the OnClickListener for the navigation item. Default is onBackPressed();
     *
     * @return OnClickListener for {@code Drawable navigationIcon}
     */
    protected View.OnClickListener getNavigationClickListener() {
        return new BackClickListener();
    }

    //Menu item methods

    /**
     * Used to get type of the menu item of action bar, default is 0
     *
     * @return toolbar type of current activity
     */
    protected int getToolbarType() {
        return 0;
    }

    /**
     * Used as click listener of the menu item in action bar, default is null
     *
     * @return OnClickListener for menu item of action bar, by default is null
     */
    protected View.OnClickListener getMenuClickListener() {
        return null;
    }

    /**
     * Used to set if action bar menu is enabled.
     *
     * @return Boolean for whether menu should be enabled.
     */
    protected boolean isMenuEnabled() {
        return false;
    }

    /**
     * Called after the toolbar has been loaded, this way we don't have to override onCreate() and add more stuff
     * besides super.onCreate()
     */
    protected void onToolbarReady() {

    }

    /**
     * Used to indicate if setupToolbar should be performed.
     *
     * @return Boolean for whether the setupToolbar should be initialized - by default true.
     */
    protected boolean hasToolbar() {
        return true;
    }

    /**********************************************************************************************/

    @Override
    protected void onStart() {
        super.onStart();
        // The log tag is reset on each start to the subclass screen name; the default is this
        // class's simple name, not the subclass's.
        logTag = getScreenName();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Content views can only be looked up after the base layout is set, so this must come
        // first.
        setContentView(BaseLayoutType.getBaseLayoutResIdFromType(getBaseLayoutType()));

        // Every base layout type must contain this FrameLayout; the overlay manager and all
        // content padding depend on it.
        contentLayout = (ViewGroup) findViewById(R.id.master_layout_content_FrameLayout);

        //Inflate the layout specific to the activity
        if (getLayoutResId() != 0) {
            // Inflating before ButterKnife.bind lets the subclass's bound views resolve inside the
            // activity's own layout.
            LayoutInflater.from(this).inflate(getLayoutResId(), contentLayout, true);
        }

        ButterKnife.bind(this);

        contentManager = new OverlayManager(contentLayout);
        contentManager.ensureBannerView();

        // currentEvent is captured here from the session wrapper, before onEventLoaded, so
        // subclasses can read it there.
        currentEvent = EventSessionManager.getCurrentWrapper().getEvent();

        onEventLoaded();

        if (getAnalyticsName() != null) {
            AnalyticsTracker.getInstance().trackScreen(getAnalyticsName());
        }

        // If the layout has no toolbar view, toolbarManager stays null; every toolbar setter below
        // checks for that.
        setupToolbar();

        StatusBarTinter.getInstance().applyStatusBarColor(this, getStatusBarColor());

        // initActivity always runs before populateActivity, both after the toolbar and status bar
        // are set up.
        initActivity(contentLayout);
        populateActivity(contentLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The event is reloaded on every resume. A null currentEvent is never replaced here, so
        // onEventChanged never fires for an activity created without an event.
        Event tempEvent = EventManager.getInstance().getCurrentEvent();
        // Event ids are compared case-insensitively.
        if (currentEvent != null && tempEvent != null && !currentEvent.getId().equalsIgnoreCase(tempEvent.getId())) {
            currentEvent = tempEvent;
            onEventChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 777:
                // Request code 777 reopens the pending file whatever the result code is.
                FileDownloadManager.getInstance().reopenPendingFile(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // This releases the shared SoundPlayer instance before the activity is torn down.
        SoundPlayer.getInstance().release();
        super.onDestroy();
    }

    /**
     * Performed when the current event changes.
     */
    protected void onEventChanged() {
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Setup Support Toolbar.
     */
    private void setupToolbar() {
        Toolbar oldToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (oldToolbar == null) return;

        // The toolbar is registered as the action bar even when it is then hidden.
        setSupportActionBar(oldToolbar);
        oldToolbar.setContentInsetsAbsolute(0, 0);

        if (hasToolbar()) {
            oldToolbar.setVisibility(View.VISIBLE);

            toolbarManager = new ToolbarManager(oldToolbar, this);

            toolbarManager.setToolbarTitle(getToolbarTitle() == null ? "" : getToolbarTitle());
            toolbarManager.setLeftButton(getNavigationIconRes(), getNavigationIcon(), getNavigationClickListener());
            toolbarManager.setRightButton(getToolbarType(), getMenuClickListener(), isMenuEnabled());

            initToolbarDefaults();
            applyToolbarPadding();

            onToolbarReady();
        } else {
            oldToolbar.setVisibility(View.GONE);
            // With no visible toolbar, the content starts at the top edge.
            contentLayout.setPadding(contentLayout.getPaddingLeft(), 0, contentLayout.getPaddingRight(), contentLayout.getPaddingBottom());
        }
    }

    /**
     * Only safe once toolbarManager exists, which setupToolbar guarantees when it calls this.
     */
    protected void applyToolbarPadding() {
        if (isStatusBarTransparent()) {
            if (getStatusBarColor() == 0) {
                // Translucent status bar when no status bar color is set
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                // Clear the translucent flag to get the status bar to its initial state
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // The toolbar becomes transparent and the content loses its top padding, so the
            // content is drawn behind the toolbar.
            toolbarManager.setToolbarColor(0);
            contentLayout.setPadding(contentLayout.getPaddingLeft(), 0, contentLayout.getPaddingRight(), contentLayout.getPaddingBottom());
        } else {
            toolbarManager.setToolbarColor(getToolbarColor());
            // Example: a toolbar height of 56dp gives the content a top padding of the same pixel
            // height, so nothing starts under the toolbar.
            int height = (int) getResources().getDimension(R.dimen.emb_toolbar_height);
            contentLayout.setPadding(contentLayout.getPaddingLeft(), height, contentLayout.getPaddingRight(), contentLayout.getPaddingBottom());
        }
    }

    /**
     * Customize setupToolbar by defining custom layout
     *
     * @param toolbarContent - Custom layout view.
     */
    protected void setToolbarView(View toolbarContent) {
        if (toolbarContent != null && toolbarManager != null) {
            toolbarManager.setCenterContent(toolbarContent);
        }
    }

    /**
     * Enables or disables the toolbar's left and right buttons.
     *
     * @param enabled - Boolean.
     */
    protected void setToolbarButtonsEnabled(boolean enabled) {
        if (toolbarManager != null) {
            toolbarManager.setButtonsEnabled(enabled);
        }
    }

    /**
     * Sets toolbar menu. Enable/Disable
     *
     * @param isMenuEnabled - Boolean.
     */
    protected void setToolbarMenuEnabled(boolean isMenuEnabled) {
        if (toolbarManager != null) {
            toolbarManager.setRightButtonVisible(isMenuEnabled);
        }
    }

    /**
     * Method used for initializing defaults for your specific activity.
     */
    private void initToolbarDefaults() {
        // An unread count of 0 leaves the badge unchanged, because updateBadgeCount ignores
        // non-positive values.
        updateBadgeCount(0);
    }

    /**
     * Method used for updating the unread count badge of the toolbar menu item.
     *
     * @param unread - Number value shown in the badge.
     */
    public void updateBadgeCount(int unread) {
        // Only toolbar type 3 shows a badge, and only positive counts are applied, so a badge is
        // never cleared through this method.
        if (getToolbarType() == 3 && unread > 0) {
            toolbarManager.setNotificationCount(unread);
        }
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Sets backpressed listener, backIcon.
     */
    protected void configureNavigation() {

        View.OnClickListener backClickListener;

        // Falls back to plain back navigation when a subclass returns no listener.
        if (getNavigationClickListener() == null) {
            backClickListener = new BackClickListener();
        } else {
            backClickListener = getNavigationClickListener();
        }

        // This cast assumes the activity is a NavigationMenuActivity and throws for any other
        // subclass.
        if (((NavigationMenuActivity) this).getCurrentFragment() instanceof BaseHomeFragment && ConfigurationProperties.getInstance().isLightTheme()) {
            // Home fragments in the light theme also get the navigation icon replaced.
            toolbarManager.setLeftButtonWithIcon(backClickListener, getNavigationIcon());
        } else {
            toolbarManager.setMenuLeftButton(backClickListener);
        }
    }

    protected void setToolbarTitleColor(int color) {
        if (toolbarManager != null) {
            toolbarManager.setToolbarTitleColor(color);
        }
    }

    /**
     * This may be called off the main thread; all work is posted to the UI thread. Decisions use
     * the app's current foreground activity, which need not be this instance.
     */
    public void handlePushNotification(final Intent intent, final String pushText, final String senderId, final NotificationType pushType) {
        Logger.info(logTag, "@Received in app push notification");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = DordeRix.getInstance().getCurrentActivity();
                boolean isOnAlertFragment = false, isOnMessageFragment = false, isThreadVisible = false;
                boolean isMenuActivity = currentActivity instanceof NavigationMenuActivity;
                boolean isThreadActivity = currentActivity instanceof MessageThreadActivity;

                // Before onCreate has built the overlay, the push falls back to a system
                // notification.
                if (contentManager == null) {
                    NotificationHelper.postNotification(ToolbarActivity.this, intent, pushText, pushText);
                    return;
                }

                // The flag is set before the overlay check, so it records the push even when no
                // banner, badge update or sound follows.
                pushReceived = true;

                // While an overlay is showing, the push is dropped silently: no badges, no banner,
                // no sound.
                if (contentManager.isWalkthroughVisible()) {
                    return;
                }

                if (isMenuActivity) {
                    NavigationMenuActivity navigationActivity = (NavigationMenuActivity) currentActivity;
                    isOnAlertFragment = navigationActivity.getCurrentFragment() instanceof AlertsFragment;
                    isOnMessageFragment = navigationActivity.getCurrentFragment() instanceof MessagesFragment;
                }

                if (contentManager.getNotificationBanner() != null) {
                    contentManager.getNotificationBanner().setNotificationType(pushType);
                }
                if (isMenuActivity) {
                    updateNavigationBadges(currentActivity, pushType);
                } else if (isThreadActivity) {
                    MessageThreadActivity messageThreadActivity = (MessageThreadActivity) currentActivity;
                    String threadId = messageThreadActivity.getAttendeeId();
                    // For message pushes, senderId is compared to the thread's
                    // attendee; a match reloads the thread instead of showing a banner.
                    if (senderId.equals(threadId)) {
                        messageThreadActivity.reloadMessages();
                        isThreadVisible = true;
                    }
                }

                // The banner is suppressed only for a message push while the message list or the
                // matching thread is visible, or an alert push while the alerts list is visible.
                if (!(isOnMessageFragment || isThreadVisible) || !pushType.equals(NotificationType.MESSAGE)) {
                    if (!(isOnAlertFragment && pushType.equals(NotificationType.ALERT))) {
                        contentManager.showNotification(pushText, pushType);
                    }
                }

                // The sound plays even when the banner is suppressed.
                SoundPlayer.getInstance().play(R.raw.wood_notification4);
            }
        });
    }

    private void updateNavigationBadges(Activity menuActivity, NotificationType pushType) {
        NavigationMenuActivity navigationActivity = (NavigationMenuActivity) menuActivity;
        MenuFragment menuFragment = navigationActivity.getCurrentFragment();

        if (menuFragment == null) {
            return;
        }

        boolean isOnHomeFragments = menuFragment instanceof EventHomeFragment ||
                menuFragment instanceof EventFinishedHomeFragment;
        boolean isOnAlertFragment = menuFragment instanceof AlertsFragment;
        boolean isOnMessageFragment = menuFragment instanceof MessagesFragment;

        Attendee attendee = AttendeeManager.getInstance().getAttendee();
        // A missing attendee counts as zero unread alerts and messages.
        int numAlerts = (attendee == null) ? 0 : attendee.getUnreadNotificationsCount();
        int numMessages = (attendee == null) ? 0 : attendee.getUnreadMessagesCount();

        // The menu colors are driven by the unread counts on every push, whichever fragment is
        // shown.
        navigationActivity.getNavigationMenu().setMessagesCount(numMessages);
        navigationActivity.getNavigationMenu().setAlertsCount(numAlerts);

        // The toolbar badge changes only for alert pushes on a home fragment with a toolbar.
        if (isOnHomeFragments && pushType.equals(NotificationType.ALERT) && hasToolbar() && attendee != null) {
            updateBadgeCount(attendee.getUnreadNotificationsCount());
        }

        // A visible list of the matching kind refreshes its flags instead of showing a banner.
        if (isOnAlertFragment && pushType.equals(NotificationType.ALERT)) {
            AlertsFragment alertsFragment = (AlertsFragment) menuFragment;
            alertsFragment.reloadAlerts();
        }

        if (isOnMessageFragment && pushType.equals(NotificationType.MESSAGE)) {
            MessagesFragment messagesFragment = (MessagesFragment) menuFragment;
            messagesFragment.reloadThreads();
        }
    }

    public void clearPushFlag() {
        pushReceived = false;
    }

    public ToolbarManager getToolbarManager() {
        return toolbarManager;
    }

    public OverlayManager getContentManager() {
        return contentManager;
    }

    public Event getCurrentEvent() {
        return currentEvent;
    }

    protected View getContentLayout() {
        return contentLayout;
    }

    public boolean isPushReceived() {
        return pushReceived;
    }

    protected void resetContentManager() {
        if (contentManager != null) {
            contentManager.hideMessage();
            contentManager.hideEmptyState();
            contentManager.hideLoading();
        }
    }

    protected void setKeyboardVisible(boolean visible, View view) {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            mgr.showSoftInput(view, 0);
        } else {
            // Hiding needs the view's window token; focus is then cleared so the keyboard is not
            // brought back by the focused view.
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    protected void requestAuthentication() {
        //Authentication is needed, show it to the user
        AuthenticateActivity.startForResult(this, 2002);
    }

    protected abstract String getAnalyticsName();
}
