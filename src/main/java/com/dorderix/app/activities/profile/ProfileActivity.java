/*
 * Shows the signed-in attendee's profile and handles logout and the opt-in for calendar access.
 * initActivity reads the event's main color and styles the views through onEventChanged, then
 * populateActivity wires listeners and loads the attendee through a weakly held callback that
 * fills the header and biography. Switching calendar access on opens a walkthrough whose allow or
 * deny answer goes to enableCalendarAccess or disableCalendarAccess, with a permission request in
 * between when needed, and the choice is stored in AppPreferences. Returning from the profile
 * editor with request code 2940 rebuilds and reloads the screen, and logout unregisters the device
 * token before routing by login flow and event visibility.
 */
package com.dorderix.app.activities.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.sylario.android.util.Logger;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.activities.authentication.AuthenticateActivity;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.activities.event.SelectEventActivity;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.config.FeatureToggles;
import com.dorderix.app.managers.brand.EventFlowManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.content.AttendeeManager;
import com.dorderix.app.managers.content.LoginManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.managers.core.PermissionManager;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.util.ClassNameUtils;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.common.event.helper.EventViewHelper;
import com.dorderix.app.views.overlays.WalkthroughView;
import com.dorderix.ehealth.R;
import com.rey.material.widget.Switch;

import java.lang.ref.WeakReference;

public class ProfileActivity extends ToolbarActivity {

    /**
     * Tag for the debug log lines written when calendar access is allowed or disabled.
     */
    private static final String TAG = ClassNameUtils.getClassSimpleName(ProfileActivity.class);

    @Bind(R.id.view_profile_header_blurred_ImageView) ImageView imageViewBlur;
    @Bind(R.id.view_profile_header_RoundedImageView) ImageView imageView;
    @Bind(R.id.view_profile_header_name_TextViewPlus) TextViewPlus textViewName;
    @Bind(R.id.view_profile_header_job_TextViewPlus) TextViewPlus textViewJob;
    @Bind(R.id.view_profile_header_company_RelativeLayout) RelativeLayout rlAttendeeCompany;
    @Bind(R.id.view_profile_header_company_TextViewPlus) TextViewPlus textViewCompany;
    @Bind(R.id.view_profile_biography_TextViewPlus) TextViewPlus textViewBiography;
    @Bind(R.id.view_profile_summary_TextViewPlus) TextViewPlus tvTitleSummary;
    @Bind(R.id.view_profile_summary_ImageView) ImageView ivTitleSummary;
    @Bind(R.id.btnLogout) ButtonMaskWrapper btnLogout;
    @Bind(R.id.view_profile_summary_root_LinearLayout) LinearLayout layoutBiographyWrapper;
    @Bind(R.id.vSeparatorUpper) View vSeparatorUpper;
    @Bind(R.id.btnUpdateWithLinkedin) ButtonMaskWrapper btnUpdateWithLinkedin;
    @Bind(R.id.svAccessCalendar) Switch svAccessCalendar;
    @Bind(R.id.rlAccessGoogleCalendar) View rlAccessGoogleCalendar;

    /**
     * Set in initActivity and used to tint the biography title, logout button and description, so
     * initActivity has to run before onEventChanged and bindAttendee.
     */
    private Integer themeColor;

    private Attendee attendee;
    /**
     * Stays true until the first attendee load has restored the saved calendar setting; while it
     * is true, CalendarSwitchListener ignores the switch, so restoring a saved "on" does not open
     * the walkthrough.
     */
    private boolean awaitingInitialLoad = true;

    public static void start(Activity source) {
        source.startActivity(new Intent(source, ProfileActivity.class));
    }

    public static void startForResult(Activity source, int requestCode) {
        source.startActivityForResult(new Intent(source, ProfileActivity.class), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 3 is handled; any other code falls through the switch without action.
        switch (requestCode) {
            case 3:
                // Every requested permission must be granted. An empty grantResults means the
                // request was cancelled and counts as not granted.
                if (PermissionManager.getInstance().areAllGranted(grantResults)) {
                    enableCalendarAccess();
                }
                else {
                    disableCalendarAccess();
                    // A permission that is still missing and has no rationale to show gets its own
                    // never-ask-again toast; calendar and accounts are checked separately, so both
                    // toasts can appear.
                    if (!PermissionManager.getInstance().hasCalendarPermission(this)
                            && (!PermissionManager.getInstance().shouldShowCalendarOrAccountsRationale(this))) {
                        Toast.makeText(ProfileActivity.this, getString(R.string.permission_for_calendar_never_ask_again_txt), Toast.LENGTH_SHORT).show();
                    }
                    if (!PermissionManager.getInstance().hasAccountsPermission(this)
                            && (!PermissionManager.getInstance().showAccountsRationale(this))) {
                        Toast.makeText(ProfileActivity.this, getString(R.string.permission_for_accounts_never_ask_again_txt), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the walkthrough is open, back works as a deny: the switch and preference are
        // turned off and the walkthrough closes instead of the screen.
        if (getContentManager().isWalkthroughVisible()) {
            disableCalendarAccess();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2940 is the request code used by both entry points to the profile editor; on success the
        // styling is reapplied and the attendee reloaded, since the profile may have changed.
        if (requestCode == 2940 && resultCode == RESULT_OK) {
            initActivity(getContentLayout());
            populateActivity(getContentLayout());
            Toast.makeText(this, getString(R.string.emb_edit_profile_updated), Toast.LENGTH_SHORT).show();
        }
    }

    @Override public String getAnalyticsName() {
        return "Profile";
    }

    @Override public int getLayoutResId() {
        return R.layout.activity_profile;
    }

    @Override public void onEventLoaded() {

    }

    @Override
    protected void onEventChanged() {
        super.onEventChanged();

        // The biography block starts hidden and bindAttendee shows it only when the summary is
        // non-empty.
        layoutBiographyWrapper.setVisibility(View.GONE);
        ivTitleSummary.setImageDrawable(DrawableColors.getInstance().getTintedDrawable(R.drawable.ic_biography, themeColor));
        tvTitleSummary.setTextColor(themeColor);
        // The logout button is inverted for this screen: white background with text and icon
        // tinted in the theme color.
        btnLogout.setResBackground(getResources().getColor(R.color.emb_white) );
        btnLogout.setTextColor(themeColor);
        btnLogout.setDrawableLeft(DrawableColors.getInstance().getTintedDrawable(R.drawable.btn_logout, themeColor));
    }

    @Override public void initActivity(View view) {
        themeColor = EventManager.getInstance().getMainColor();
        // The walkthrough view must exist before bindAttendee sets its listener and the switch
        // listener shows it.
        getContentManager().ensureWalkthroughView();
        onEventChanged();
    }

    @Override public String getToolbarTitle() {
        return getString(R.string.emb_title_profile);
    }

    @Override
    protected int getToolbarType() {
        return 4;
    }

    @Override
    protected int getNavigationIconRes() {
        return 2;
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_VERTICAL;
    }

    @Override
    protected View.OnClickListener getMenuClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile editor for a result with request code 2940, which
                // onActivityResult handles by reloading the profile.
                Intent intent = new Intent(ProfileActivity.this, EditProfileActivity.class);
                intent.putExtra("caller_activity", "from_profile");
                startActivityForResult(intent, 2940);
            }
        };
    }

    @Override public void populateActivity(View view) {
        // onRequestFinished hides this progress in both the success and the error callback.
        getContentManager().setLoadingVisible(true);
        getToolbarManager().setToolbarColor(getResources().getColor(R.color.emb_toolbar));
        // The listener is attached before the attendee load, so the switch state restored in
        // onAttendeeLoaded passes through it while awaitingInitialLoad is still true.
        svAccessCalendar.setOnCheckedChangeListener(new CalendarSwitchListener());
        // The calendar-access row is shown only when the bookmarks feature toggle is on.
        rlAccessGoogleCalendar.setVisibility(FeatureToggles.isBookmarksEnabled() ? View.VISIBLE : View.GONE);
        // Listeners
        btnLogout.setClickListener(new LogoutClickListener());
        // Attendee
        AttendeeManager.getInstance().loadProfile(new AttendeeCallback(this));
    }

    private void onRequestFinished() {
        setButtonsEnabled(true);
        getContentManager().hideLoading();
    }

    /**
     * Skipped once the activity is finishing, so a request that ends after the screen closes
     * leaves the buttons alone.
     */
    private void setButtonsEnabled(boolean enabled) {
        if (!isFinishing()) {
            btnLogout.setEnabled(enabled);
            btnUpdateWithLinkedin.setEnabled(enabled);
        }
    }

    /**
     * Static and holding the activity only weakly, so a pending profile load does not keep a
     * closed activity in memory; each handler returns early once the activity has been collected.
     */
    private static class AttendeeCallback implements TypedCallback {
        private WeakReference<ProfileActivity> activityRef;
        @Override public void onFirst(Object attendee) {
            onAttendeeLoaded((Attendee) attendee);
        }

        @Override public void onSecond(Object error) {
            onAttendeeError((Error) error);
        }

        AttendeeCallback(ProfileActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void onAttendeeLoaded(Attendee attendee) {
            if (activityRef.get() == null) return;
            activityRef.get().attendee = attendee;
            boolean isGoogleCalendarEnabled = AppPreferences.getInstance().isGoogleCalendarAccessEnabled();
            // This must run before markInitialLoadDone. awaitingInitialLoad is still true here, so the
            // switch listener ignores this change instead of opening calendar options.
            activityRef.get().svAccessCalendar.setChecked(isGoogleCalendarEnabled);
            activityRef.get().markInitialLoadDone();
            activityRef.get().bindAttendee();
            activityRef.get().onRequestFinished();
        }

        /**
         * A failed load shows the error and clears the progress, but the attendee fields and the
         * walkthrough listener stay unset.
         */
        public void onAttendeeError(Error error) {
            if (activityRef.get() == null) return;
            AlertDialogs.showErrorDialog(activityRef.get(), error);
            activityRef.get().onRequestFinished();
        }
    }

    private void showError(Activity activity, Error error) {
        AlertDialogs.showErrorDialog(activity, error);
    }

    /**
     * Does nothing until an attendee has loaded. For example, an empty summary hides the biography
     * block, and an empty company makes the company row INVISIBLE, so it keeps its space instead
     * of collapsing as GONE would.
     */
    private void bindAttendee() {
        if (this.attendee != null) {
            EventViewHelper helper = new EventViewHelper();
            EventViewHelper.loadBackgroundImage(imageViewBlur, attendee.getPhotoUrl());
            EventViewHelper.loadBackgroundImage(imageView, attendee.getPhotoUrl());
            helper.setTitle(textViewName, attendee.getName());
            helper.setTitle(textViewJob, attendee.getJob());
            helper.setDescription(this, vSeparatorUpper, textViewBiography, attendee.getSummary(), themeColor);
            layoutBiographyWrapper.setVisibility(attendee.getSummary().isEmpty() ? View.GONE : View.VISIBLE);
            helper.setTitle(textViewCompany, attendee.getCompany());
            rlAttendeeCompany.setVisibility(attendee.getCompany().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            btnUpdateWithLinkedin.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the same editor with "delegate_update" and request code 2940, so its
                    // result is handled like the menu edit.
                    Intent intent = new Intent(ProfileActivity.this, EditProfileActivity.class);
                    intent.putExtra("delegate_update", true);
                    startActivityForResult(intent, 2940);
                }
            });

            // Calendar walkthrough answers are only connected after an attendee has been bound.
            getContentManager().setWalkthroughListener(new CalendarAccessListener());
        }
    }


    // Logout

    private class LogoutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Logout runs only after the user confirms; the cancel button does nothing.
            AlertDialogs.showCautionDialogWithTitle(ProfileActivity.this,
                    ProfileActivity.this.getString(R.string.emb_logout_confirm),
                    ProfileActivity.this.getString(R.string.emb_button_logout),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performLogout(ProfileActivity.this);
                        }
                    },
                    ProfileActivity.this.getString(R.string.emb_button_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }
            );
        }
    }

    private void performLogout(final Activity activity) {
        // Read before the token request starts; when there is no current event, the event counts
        // as public.
        final boolean eventWasPublic = EventManager.getInstance().getCurrentEvent() == null
                || EventManager.getInstance().getCurrentEvent().isEventPublic();
        getContentManager().setLoadingVisible(true);
        // Disabled so logout cannot be started twice; onRequestFinished re-enables them on both
        // result and error.
        setButtonsEnabled(false);
        LoginManager.getInstance().unregisterDeviceToken(AppPreferences.getInstance().getGcmDeviceToken(), new TypedCallback() {
            @Override public void onFirst(Object first) {
                onLogoutResult((Boolean) first);
            }

            @Override public void onSecond(Object second) {
                onLogoutError((Error) second);
            }

            // The progress is cleared first in every case. On success the flow is reset with
            // whether the event was private; then, under the old login system, a private event
            // goes to event selection and a public one returns RESULT_OK and closes, while the new
            // system opens the authentication screen.
            public void onLogoutResult(Boolean complete) {
                onRequestFinished();
                if (complete) {
                    EventFlowManager.getInstance().reset(ProfileActivity.this, !eventWasPublic);
                    // Old Flow
                    if (ConfigurationProperties.getInstance().needsOldLoginSystem()) {
                        if (!eventWasPublic) {
                            SelectEventActivity.start(ProfileActivity.this, true, true);
                        }
                        else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    // New Flow
                    else {
                        startActivity(IntentUtils.createIntent(activity, AuthenticateActivity.class, true));
                    }
                }
                else {
                    // Unregistering reported false: the user stays on this screen with an error
                    // message.
                    AlertDialogs.showMessageDialog(ProfileActivity.this, getString(R.string.emb_error_logout));
                }
            }

            public void onLogoutError(Error error) {
                showError(ProfileActivity.this, error);
                onRequestFinished();
            }
        });
    }

    /**
     * Called after the saved switch state is restored on load, and again when the user first
     * switches calendar access on.
     */
    public void markInitialLoadDone(){
        awaitingInitialLoad = false;
    }

    private class CalendarSwitchListener implements Switch.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(Switch view, boolean checked) {
            // Only a user switching it on after the initial load opens the walkthrough, and the
            // switch stays disabled until an allow or deny answer re-enables it.
            if(checked && !awaitingInitialLoad) {
                markInitialLoadDone();
                svAccessCalendar.setEnabled(false);
                getContentManager().showWalkthrough();
            }
        }
    }

    private class CalendarAccessListener implements WalkthroughView.CalendarOptionsListener {

        @Override
        public void onAllowAccess() {
            enableCalendarAccess();
        }

        @Override
        public void onDenyAccess() {
            disableCalendarAccess();
        }
    }

    private void enableCalendarAccess() {
        // With both calendar and accounts permissions held, the choice is saved, the walkthrough
        // closes and the switch is enabled again. Otherwise permissions are requested, and the
        // granted branch of onRequestPermissionsResult calls this method again.
        if(PermissionManager.getInstance().hasCalendarAndAccountsPermission(this)){
            svAccessCalendar.setChecked(true);
            AppPreferences.getInstance().setGoogleCalendarAccessEnabled(true);
            AppPreferences.getInstance().setGoogleCalendarDialogShown(true);
            Logger.debug(TAG, "The user has allowed access to google calendar");
            getContentManager().hideWalkthrough();
            svAccessCalendar.setEnabled(true);
        }
        else{
            PermissionManager.getInstance().requestCalendarPermission(this);
        }
    }

    /**
     * Both this and enableCalendarAccess set the dialog-shown flag, so a deny is recorded the same
     * way as an allow.
     */
    private void disableCalendarAccess(){
        svAccessCalendar.setChecked(false);
        AppPreferences.getInstance().setGoogleCalendarAccessEnabled(false);
        AppPreferences.getInstance().setGoogleCalendarDialogShown(true);
        Logger.debug(TAG, "The user has disabled access to google calendar");
        getContentManager().hideWalkthrough();
        svAccessCalendar.setEnabled(true);
    }
}
