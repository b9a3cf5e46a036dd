/*
 * Shows the details of one event picked by id and decides what its header button offers: entering
 * the event, downloading another app, entering after an email check, or nothing, with a no-access
 * message. start and startWithEventCode put the id, code and email flag into the intent.
 * onEventLoaded reads them back, finds the event and computes mainColor, and populateActivity then
 * fills the views and picks the button mode. Pressing enter shows loading and requests the event
 * wrapper, first validating the email through LoginManager when needed. EventLoadCallback finishes
 * by calling EventFlowManager's logout with this activity.
 */
package com.dorderix.app.activities.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.brand.EventFlowManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.content.LoginManager;
import com.dorderix.app.managers.ui.ThemeResources;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.models.wrapper.EventWrapper;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.app.util.UrlUtils;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.common.event.helper.EventViewHelper;
import com.dorderix.ehealth.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;

public class EventDetailActivity extends ToolbarActivity {

    @Bind(R.id.emb_text_view_name)
    TextViewPlus textViewName;

    @Bind(R.id.view_profile_summary_root_LinearLayout)
    LinearLayout layoutBiographyWrapper;

    @Bind(R.id.view_profile_biography_TextViewPlus)
    TextViewPlus textViewBiography;

    @Bind(R.id.view_profile_summary_TextViewPlus)
    TextViewPlus tvTitleSummary;

    @Bind(R.id.view_profile_summary_ImageView)
    ImageView ivTitleSummary;

    @Bind(R.id.tvEventDate)
    TextViewPlus textViewDate;

    @Bind(R.id.tvEventPlace)
    TextViewPlus textViewPlace;

    @Bind(R.id.selectEventDateContainer)
    ViewGroup eventDateContainer;

    @Bind(R.id.selectEventPlaceContainer)
    ViewGroup eventPlaceContainer;

    @Bind(R.id.btnProfileHeaderButton)
    ButtonMaskWrapper btnProfileHeaderButton;

    @Bind(R.id.noEventAccessContainer)
    ViewGroup noEventAccessContainer;

    @Bind(R.id.view_profile_header_blurred_ImageView)
    ImageView ivBackgroundBlurred;

    @Bind(R.id.eventProfileBackgroundContainer)
    ViewGroup eventProfileBackgroundContainer;

    @Bind(R.id.ivHeaderLogo)
    ImageView ivHeaderLogo;

    @Bind(R.id.view_event_header_email_container_LinearLayout)
    LinearLayout mEmailValidationLinearLayout;

    @Bind(R.id.view_event_header_email_EditTextPlus)
    EditText mEmailEditText;

    /**
     * Set from the lookup in onEventLoaded. When it is null, populateActivity leaves every view as
     * inflated.
     */
    private Event event;

    /**
     * Event-specific color set in onEventLoaded, used for the description, the header button and
     * the header container background.
     */
    private int mainColor;
    private boolean emailConfirmation;
    /**
     * Empty when the screen is opened through start; passed unchanged to the email login.
     */
    private String eventCode;

    /**
     * Passes an empty code and false, so the email-confirmation branch never applies to screens
     * opened this way.
     */
    public static void start(Context context, String eventId) {
        startWithEventCode(context,eventId,"",false);
    }

    /**
     * These extra keys must match the ones onEventLoaded reads back.
     */
    public static void startWithEventCode(Context context, String eventId, String eventCode, boolean emailConfirm) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra("selected_event_id", eventId);
        intent.putExtra("event_code", eventCode);
        intent.putExtra("email_confirmation", emailConfirm);
        context.startActivity(intent);
    }

    @Override
    protected void initActivity(View v) {

    }

    @Override
    protected void populateActivity(View v) {

        if (event != null) {
            EventViewHelper eventViewHelper = new EventViewHelper();

            eventViewHelper.setTitle(textViewName, event.getTitle());

            if(!StringUtils.isEmpty(event.getLocalTitle())) {
                eventPlaceContainer.setVisibility(View.VISIBLE);
                eventViewHelper.setLocalTitle(textViewPlace, event.getLocalTitle());
            } else {
                // INVISIBLE keeps the place row's space in the layout, while the date row below
                // uses GONE and collapses.
                eventPlaceContainer.setVisibility(View.INVISIBLE);
            }

            eventViewHelper.setDescription(this, null, textViewBiography, event.getDescription(), mainColor);

            // The description must be non-null here, since isEmpty is called on it directly.
            layoutBiographyWrapper.setVisibility(event.getDescription().isEmpty() ? View.GONE : View.VISIBLE);

            String formattedDateRange;

            try {
                // A parse failure and an empty range both hide the date row.
                formattedDateRange = DateFormatter.getInstance().formatEventDateRange(this, event);

                if (!StringUtils.isEmpty(formattedDateRange)) {
                    eventDateContainer.setVisibility(View.VISIBLE);

                    eventViewHelper.setDate(textViewDate, formattedDateRange);
                } else {
                    eventDateContainer.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                eventDateContainer.setVisibility(View.GONE);
                e.printStackTrace();
            }

            // Runs the theme tinting after the texts are set and before the button mode is chosen.
            onEventChanged();

            // An empty logo URL skips Picasso and keeps the view's current image.
            if (!event.getListLogoImage().isEmpty())
                Picasso.with(this).load(event.getListLogoImage()).into(ivHeaderLogo);

            btnProfileHeaderButton.setResBackground(mainColor);

            // Hidden by default, so only the email-confirmation branch below shows the email row.
            mEmailValidationLinearLayout.setVisibility(View.GONE);

            // The order of the branches decides the mode. For example, an event that cannot be
            // entered, has an app URL and belongs to the same app group skips the download branch.
            // It then shows the email row when emailConfirmation is true, and the no-access
            // message otherwise.
            if (event.canEnter()) {
                setEnterButtonEnabled(true);
                // setupEnterButton hides the no-access container, shows the button, and sets the
                // enter icon, title and click handler.
                setupEnterButton();
            } else if (!event.getAndroidAppUrl().isEmpty() && !event.belongsToSameAppGroup()) {
                noEventAccessContainer.setVisibility(View.GONE);
                btnProfileHeaderButton.setVisibility(View.VISIBLE);
                btnProfileHeaderButton.setTitle(getString(R.string.emb_button_download));
                btnProfileHeaderButton.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL, normalized to include http, is written back to the event before
                        // it is opened, so later clicks reuse it.
                        event.setAndroidAppUrl(UrlUtils.ensureHttp(event.getAndroidAppUrl()));
                        IntentUtils.openUrl(EventDetailActivity.this, event.getAndroidAppUrl());
                    }
                });
            } else if (emailConfirmation) {
                mEmailValidationLinearLayout.setVisibility(View.VISIBLE);
                setEnterButtonEnabled(false);
                mEmailEditText.addTextChangedListener(new TextWatcher() {
                    String emailText = "";
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        emailText = mEmailEditText.getText().toString();
                        boolean valid = !TextUtils.isEmpty(emailText);
                        valid = valid && Patterns.EMAIL_ADDRESS.matcher(emailText).matches();
                        setEnterButtonEnabled(valid);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });
                // setupEnterButton sets the enter title and listener but leaves the enabled state set
                // above unchanged.
                setupEnterButton();
            } else {
                noEventAccessContainer.setVisibility(View.VISIBLE);
                btnProfileHeaderButton.setVisibility(View.GONE);
            }

            // The background image loads in every branch, after the button mode is set.
            EventViewHelper.loadBackgroundImage(ivBackgroundBlurred, event.getBackgroundImage());
        }
    }

    private void setupEnterButton() {
        noEventAccessContainer.setVisibility(View.GONE);
        btnProfileHeaderButton.setVisibility(View.VISIBLE);
        btnProfileHeaderButton.setDrawableLeft(R.drawable.ic_event_enter);
        btnProfileHeaderButton.setTitle(getString(R.string.emb_button_enter_event));
        btnProfileHeaderButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Loading is shown before the branch checks; each path that sends a request hides
                // it in its callback.
                getContentManager().setLoadingVisible(true);
                // Access is checked again when the button is clicked, instead of relying on the
                // mode chosen in populateActivity.
                if (event.canEnter()) {
                    // Uses the content EventManager, not the brand EventManager imported above, to
                    // fetch the event wrapper.
                    com.dorderix.app.managers.content.EventManager.getInstance().getEventWrapper(event.getId(), new EventLoadCallback(), true);
                } else if(emailConfirmation){
                    // The typed email is lower-cased and sent with the event id and the code from
                    // the intent.
                    LoginManager.getInstance().loginWithSkyCredentials(mEmailEditText.getText().toString().toLowerCase(),
                            event.getId(), eventCode,new TypedCallback() {
                        @Override
                        public void onFirst(Object result) {
                            onAttendeeValidated((Pair) result);
                        }

                        @Override
                        public void onSecond(Object error) {
                            onValidationError((Error) error);
                        }

                        // On success the loading is hidden and the same event wrapper request as
                        // the direct path follows. The pair's contents are not read.
                        public void onAttendeeValidated(Pair<Attendee,Error> resultPair) {
                            getContentManager().hideLoading();
                            com.dorderix.app.managers.content.EventManager.getInstance().getEventWrapper(event.getId(), new EventLoadCallback(), true);
                        }

                        public void onValidationError(Error error) {
                            getContentManager().hideLoading();
                            Toast.makeText(EventDetailActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void setEnterButtonEnabled(boolean enabled){
        // Half opacity gives the disabled state its look, alongside setEnabled.
        btnProfileHeaderButton.setAlpha(enabled?1.0f:0.5f );
        btnProfileHeaderButton.setEnabled(enabled);
    }


    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }

    @Override
    public String getAnalyticsName() {
        return "Event Pick Detail";
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.emb_title_choose_event_detail);
    }

    @Override
    public void onEventLoaded() {
        Intent intent = getIntent();

        // Looks the id up among the brand EventManager's events; mainColor is derived from
        // whatever this lookup returns.
        event = EventManager.getInstance().findEventById(intent.getStringExtra("selected_event_id"));

        mainColor = DrawableColors.getInstance().getEventColor(event);

        // A missing flag extra falls back to false. The code extra is null when the intent does
        // not carry it.
        emailConfirmation = getIntent().getBooleanExtra("email_confirmation", false);

        eventCode = getIntent().getStringExtra("event_code");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_event_detail;
    }

    @Override
    protected void onEventChanged() {
        super.onEventChanged();

        // The summary icon and title use the app theme color, while the header container takes the
        // event's mainColor.
        int color = ThemeResources.getInstance().getThemeColor();

        ivTitleSummary.setImageDrawable(DrawableColors.getInstance().getTintedDrawable(
                R.drawable.ic_biography,
                color
        ));

        tvTitleSummary.setTextColor(color);

        tvTitleSummary.setText(getString(R.string.emb_event_description));


        // The container's background must be a GradientDrawable; any other drawable type makes
        // this cast throw ClassCastException.
        GradientDrawable backgroundDrawable = (GradientDrawable)eventProfileBackgroundContainer.getBackground();
        backgroundDrawable.setColor(mainColor);
    }

    /**
     * Shared by both enter paths. The result arrives as Object and is cast to EventWrapper or to
     * Error.
     */
    private class EventLoadCallback implements TypedCallback {
        @Override
        public void onFirst(Object result) {

            onEventLoaded((EventWrapper) result);
        }

        @Override
        public void onSecond(Object error) {

            onEventError((Error) error);
        }


        public void onEventLoaded(EventWrapper eventWrapper) {
            hideProgress();

            // Success hides loading and then passes the activity to EventFlowManager's logout. The
            // loaded wrapper itself is not used here.
            EventFlowManager.getInstance().logout(EventDetailActivity.this);
        }

        public void onEventError(Error error) {
            // The error dialog is shown first, then loading is hidden.
            AlertDialogs.showErrorDialog(EventDetailActivity.this, error);
            hideProgress();
        }

        private void hideProgress() {
            getContentManager().hideLoading();
        }
    }
}
