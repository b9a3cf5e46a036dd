/*
 * Runs the sign-up screen. It themes and wires an email/password form, and keeps the submit button
 * enabled only while both fields pass a silent validation. On submit it validates again, this time
 * with alerts, shows a loading animation and passes the credentials to
 * LoginManager.registerAccount. RegistrationCallback receives the outcome: success opens the
 * result screen and finishes, while a failure is routed by error code to a result screen, a
 * recover-password dialog or an error dialog. emailField and passwordField are looked up inside
 * the bound wrappers in initActivity, so anything that touches them relies on that step having
 * run.
 */
package com.dorderix.app.activities.authentication;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.b.a.animation.c_2;
import com.sylario.android.util.KeyboardUtils;
import com.sylario.android.util.StringUtils;
import com.sylario.android.views.EditTextPlus;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.activities.documentation.DocumentationActivity;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.content.LoginManager;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.managers.events.EventLogger;
import com.dorderix.app.managers.ui.ThemeResources;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.LoginEventsModel;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.models.enums.DocumentationType;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.FormUtils;
import com.dorderix.app.util.FrameAnimationUtils;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.app.util.TextSpanUtils;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.EditTextWrapper;
import com.dorderix.ehealth.R;

/**
 * Registration from API call.
 *
 */
public class RegistrationActivity extends ToolbarActivity {
    /***************
     * Declarations
     ***************/
    private String defaultUsername;

    /**
     * Created once in initActivity and reused for every registration request this screen makes.
     */
    private RegistrationCallback registrationCallback;

    /**
     * These five views are found inside the bound layouts in initActivity and stay null until
     * then.
     */
    private View separatorView;
    private EditTextPlus emailField;
    private EditTextPlus passwordField;
    private ImageView emailIcon;
    private ImageView passwordIcon;

    /*****************
     * View Mapping
     *****************/
    @Bind(R.id.ivRegister)
    ImageView ivRegisterIcon;
    @Bind(R.id.etwEmail)
    EditTextWrapper etwEmail;
    @Bind(R.id.etwPassword)
    EditTextWrapper etwPassword;
    @Bind(R.id.btnLogin)
    ButtonMaskWrapper btnLoginWrapper;
    @Bind(R.id.ivRegisterLoading)
    ImageView ivRegisterLoading;
    @Bind(R.id.rlRegisterContainer)
    RelativeLayout rlRegisterContainer;
    @Bind(R.id.tvTermsAndPrivacyPolicy)
    TextViewPlus tvTermsAndPrivacyPolicy;

    /***********
     * Methods
     ***********/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme is called before super.onCreate so the light theme is in force before any views
        // are created from it.
        ConfigurationProperties config = ConfigurationProperties.getInstance();
        if (config.isLightTheme()) {
            setTheme(R.style.EMBTheme_SplashLight);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the email is saved, under "form_field"; the password is never written into the
        // saved bundle.
        String formFieldToSave = emailField.getText().toString();
        outState.putString("form_field", formFieldToSave);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Safe-check to make sure we are not null
        if (emailField != null && passwordField != null) {
            // The saved email goes back into its field and the password is blanked, matching what
            // onSaveInstanceState kept.
            String savedField = savedInstanceState.getString("form_field");
            emailField.setText(savedField);
            passwordField.setText("");
        }
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }

    @Override
    protected Drawable getNavigationIcon() {
        // Stays null unless the light theme is active; in that case the back selector is tinted
        // with the light-theme text color.
        Drawable resultDrawable = null;

        ConfigurationProperties config = ConfigurationProperties.getInstance();
        if (config.isLightTheme()) {
            int textColor = getResources().getColor(R.color.textview_theme_light);
            resultDrawable = DrawableColors.getInstance().getTintedDrawable(R.drawable.selector_btn_back, textColor);
        }

        return resultDrawable;
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    public String getAnalyticsName() {
        return "Sign Up";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    public void onEventLoaded() {
        // The launching intent's "default_username" extra is kept here; setupForm later copies it
        // into the email field.
        this.defaultUsername = getIntent().getStringExtra("default_username");
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.emb_title_register);
    }

    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public void initActivity(View rootView) {
        separatorView = rlRegisterContainer.findViewById(R.id.vSeparator);

        // Both wrappers hold their editable field and icon under the shared ids etContent and
        // ivIcon, so each lookup is made relative to its wrapper rather than the activity.
        emailField = (EditTextPlus) etwEmail.findViewById(R.id.etContent);
        emailField.setImeOptions(32);
        emailIcon = (ImageView) etwEmail.findViewById(R.id.ivIcon);

        passwordField = (EditTextPlus) etwPassword.findViewById(R.id.etContent);
        passwordIcon = (ImageView) etwPassword.findViewById(R.id.ivIcon);

        // Textview setup
        // Retrieving the span
        SpannableString spannedText = null;

        // spannedText starts as null and each applyLinkSpan call receives the previous result, so
        // the terms link and then the privacy link are added to the same text that is finally set
        // on tvTermsAndPrivacyPolicy. Links are white on the dark theme and use the light-theme
        // text color otherwise.
        spannedText = TextSpanUtils.applyLinkSpan(this, spannedText, tvTermsAndPrivacyPolicy, R.string.emb_register_terms_tag,
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openDocumentation(DocumentationType.TERMS_AND_CONDITIONS);
                    }
                }, !ConfigurationProperties.getInstance().isLightTheme() ?
                        R.color.emb_white : R.color.textview_theme_light);
        spannedText = TextSpanUtils.applyLinkSpan(this, spannedText, tvTermsAndPrivacyPolicy, R.string.emb_register_privacy_tag,
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openDocumentation(DocumentationType.PRIVACY_POLICY);
                    }
                }, !ConfigurationProperties.getInstance().isLightTheme() ?
                        R.color.emb_white : R.color.textview_theme_light);

        tvTermsAndPrivacyPolicy.setText(spannedText);

        FormUtils.configureInputFields(emailField, passwordField);

        /** End View Initialization **/

        // Callback setup - use inner callback class
        registrationCallback = new RegistrationCallback();

        // A silent validation right after setup leaves the button dimmed and unclickable while the
        // fields are still empty.
        updateSubmitButtonState();
        applyLightTheme();
    }

    @Override
    public void populateActivity(View rootView) {
        setupForm();
    }

    /**
     * Fills in the default username and wires the form listeners
     **/
    private void setupForm() {
        // The email is prefilled only when StringUtils.isEmpty reports the default username as
        // non-empty; otherwise the field is left untouched.
        if (!StringUtils.isEmpty(defaultUsername)) {
            emailField.setText(defaultUsername);
        }

        btnLoginWrapper.setClickListener(new SubmitClickListener());
        btnLoginWrapper.setResBackground(ThemeResources.getInstance().getThemeColor());
        // Readjusting the buttonLogin EditText
        passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Pressing Enter or the Done action submits the form; returning false means the event is
        // not marked as consumed.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent evt) {
                // Handle the return when pressed login
                if (((evt != null) && (evt.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    attemptRegister();
                }
                return false;
            }
        });

        // Every edit in either field reruns the silent validation, so the button state follows
        // what is currently typed.
        emailField.addTextChangedListener(new FormTextWatcher());
        passwordField.addTextChangedListener(new FormTextWatcher());
        updateSubmitButtonState();
    }

    private void applyLightTheme() {
        ConfigurationProperties config = ConfigurationProperties.getInstance();
        // All overrides below apply only under the light theme; on the dark theme this method
        // changes nothing.
        if (config.isLightTheme()) {
            int textColor = getResources().getColor(R.color.textview_theme_light);

            // First setup the icon via a tint
            Drawable drawable = DrawableColors.getInstance().getTintedDrawable(R.drawable.btn_register_pressed, textColor);
            ivRegisterIcon.setImageDrawable(drawable);

            // Setup divider
            int editTextHintColor = getResources().getColor(R.color.edittext_hint_theme_light);
            separatorView.setBackgroundColor(editTextHintColor);

            // Form fields
            etwEmail.setBackgroundResource(R.color.edittext_bg_theme_light);
            emailField.setTextAppearance(DordeRix.getAppContext(), R.style.emb_edit_text_LightTheme);
            // Overrides for the emailer
            Drawable emailerDrawable = DrawableColors.getInstance().getTintedDrawable(R.drawable.ic_email, editTextHintColor);
            emailIcon.setImageDrawable(emailerDrawable);

            etwPassword.setBackgroundResource(R.color.edittext_bg_theme_light);
            passwordField.setTextAppearance(DordeRix.getAppContext(), R.style.emb_edit_text_LightTheme);
            // Overrides for the password
            Drawable passDrawable = DrawableColors.getInstance().getTintedDrawable(R.drawable.ic_password, editTextHintColor);
            passwordIcon.setImageDrawable(passDrawable);

            // Privacy policy and terms
            DrawableColors.getInstance().applyTextColor(tvTermsAndPrivacyPolicy, textColor);

            getToolbarManager().setToolbarTitleColor(textColor);
        }
    }

    /**
     * Utility methods
     **/
    private boolean validateForm(boolean showAlert) {
        // The password is only checked once the email is valid
        return validateEmail(showAlert) && validatePassword(showAlert);
    }

    private boolean validateEmail(boolean showAlert) {
        // The email is trimmed before it is checked; FormUtils decides whether it is valid and
        // whether to show an alert.
        String inputEmail = emailField.getText().toString().trim();
        return FormUtils.validateEmail(this, inputEmail, showAlert);
    }

    private boolean validatePassword(boolean showAlert) {
        String inputPass = passwordField.getText().toString().trim();
        return validateField(R.string.emb_invalid_password_tag, inputPass, showAlert);
    }

    /**
     * Empty input fails. With showAlert set, the field name is placed into the "mandatory"
     * template by replacing the tag text. For example, a template "X is required" with tag "X" and
     * name "Password" gives "Password is required".
     */
    private boolean validateField(int fieldTitleRes, String inputValue, boolean showAlert) {
        boolean fieldValid = !StringUtils.isEmpty(inputValue);
        if (!fieldValid && showAlert) {
            String fieldName = getString(fieldTitleRes);
            String fieldTag = getString(R.string.emb_error_text_field_key);
            String errorMsg = getString(R.string.emb_error_text_field_mandatory).replace(fieldTag, fieldName);
            AlertDialogs.showMessageDialog(this, errorMsg);
        }

        return fieldValid;
    }

    /**
     * Will clear all the remaining fields
     */
    private void clearFields() {
        emailField.setText("");
        passwordField.setText("");
    }

    private void showLoading() {
        // The form is swapped for the loading animation and its inputs are disabled until
        // hideLoading runs.
        ivRegisterLoading.setImageResource(R.drawable.anim_loading);
        AnimationDrawable anim = FrameAnimationUtils.startFrameAnimationDefault(ivRegisterLoading);
        anim.start();

        // Fade in
        c_2.a(com.b.a.animation.b_2.FadeIn).a(800L).a(ivRegisterLoading);
        // Fade out
        c_2.a(com.b.a.animation.b_2.FadeOut).a(800L).a(rlRegisterContainer);

        setFormEnabled(false);
    }

    private void hideLoading() {
        AnimationDrawable anim = FrameAnimationUtils.startFrameAnimationDefault(ivRegisterLoading);
        if (anim != null) {
            anim.stop();
        }

        // Fade out
        c_2.a(com.b.a.animation.b_2.FadeOut).a(800L).a(ivRegisterLoading);
        // Fade in
        c_2.a(com.b.a.animation.b_2.FadeIn).a(800L).a(rlRegisterContainer);

        // Resource 0 clears the image, removing the loading frames once the form has faded back
        // in.
        ivRegisterLoading.setImageResource(0);

        setFormEnabled(true);
    }

    /**
     * Utility function to enable and disable the form
     *
     * @param flag true to enable the form, false to disable it
     */
    private void setFormEnabled(boolean enabled) {
        // Disabling also sets the button to GONE, so it cannot be pressed and takes no space while
        // a request is running.
        rlRegisterContainer.setEnabled(enabled);

        emailField.setEnabled(enabled);
        passwordField.setEnabled(enabled);

        btnLoginWrapper.setClickable(enabled);
        btnLoginWrapper.setEnabled(enabled);
        btnLoginWrapper.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Validates the form and submits the registration request
     */
    private void attemptRegister() {
        // The button is disabled first so that a second tap or Enter cannot start another request
        // while this one is validated and sent.
        btnLoginWrapper.setEnabled(false);

        // Hide the keyboard
        KeyboardUtils.hideKeyboard(getCurrentFocus());

        // Validate the information
        if (validateForm(true)) {
            showLoading();
            // The email is sent trimmed and the password as typed. A password made only of spaces
            // never gets here, because validation checks its trimmed form.
            LoginManager.getInstance().registerAccount(emailField.getText().toString().trim(), passwordField.getText().toString(),
                    registrationCallback);
        } else {
            // Ensure it is hidden
            hideLoading();
            btnLoginWrapper.setEnabled(true);
        }
    }

    /**
     * Routes a failed request by its error code. Codes 200 and 460 clear the fields, fall through
     * to open AuthenticationResultActivity with an email-sent or email-resend message, and finish
     * this screen. Code 423 shows a dialog offering password recovery, and any other code shows
     * the error dialog. These last two cases return early and re-enable the form so the user can
     * try again.
     */
    private void handleRegisterResult(Error error) {
        Intent intent = new Intent(this, AuthenticationResultActivity.class);
        intent.putExtra("authentication_result_title", getString(R.string.emb_title_register));

        if (error.getErrorCode() == 200) {
            clearFields();
            intent.putExtra("authentication_result", getString(R.string.emb_register_email_sent));
        } else if (error.getErrorCode() == 460) {  // Try to resend
            clearFields();
            intent.putExtra("authentication_result", getString(R.string.emb_register_email_resend));
        } else if (error.getErrorCode() == 423) {    // User is already registered
            String regMsg = getString(R.string.emb_error_attendee_already_registered);
            String recoverPass = getString(R.string.emb_button_recover_pwd);
            String cancelButton = getString(R.string.emb_button_cancel);

            DialogInterface.OnClickListener forgotListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // The current email is passed as the "email" extra, so the recovery screen
                    // receives what the user typed.
                    Intent intent = new Intent(RegistrationActivity.this, ForgotPasswordActivity.class)
                            .putExtra("email", emailField.getText().toString());
                    startActivity(intent);
                }
            };

            DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            AlertDialogs.showErrorDialogWithButtons(this, regMsg, recoverPass, forgotListener, cancelButton, closeListener);

            // Cleanup
            hideLoading();
            btnLoginWrapper.setEnabled(true);
            return;
        } else {
            showError(error);
            hideLoading();
            btnLoginWrapper.setEnabled(true);
            return;
        }

        startActivity(intent);
        finish();
    }

    private void resetLoadingState() {
        hideLoading();
        btnLoginWrapper.setEnabled(true);
    }

    /**
     * Clears both fields, opens the result screen with the email-sent message under the register
     * title, and finishes this activity.
     */
    private void openSuccessScreen() {
        clearFields();
        startActivity(IntentUtils.createAuthResultIntent(this, AuthenticationResultActivity.class,
                getString(R.string.emb_title_register), getString(R.string.emb_register_email_sent), false));
        finish();
    }

    private void showError(Error error) {
        AlertDialogs.showErrorDialog(this, error);
    }

    private void openDocumentation(DocumentationType docType) {
        startActivity(IntentUtils.createDocumentationIntent(this, DocumentationActivity.class, docType));
    }

    /**
     * For example, a valid email with an empty password makes validateForm(false) return false.
     * The button is then drawn at 0.6 alpha and is neither clickable nor enabled, and no alert
     * appears.
     */
    private void updateSubmitButtonState() {
        boolean isFormValid = validateForm(false);
        float buttonAlpha = isFormValid ? 1.0f : 0.6f;

        btnLoginWrapper.setAlpha(buttonAlpha);
        btnLoginWrapper.setClickable(isFormValid);
        btnLoginWrapper.setEnabled(isFormValid);
    }

    /**
     * Only afterTextChanged does anything; it runs once per edit, after the text has changed.
     */
    private class FormTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButtonState();
        }
    }

    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            attemptRegister();
        }
    }

    /**
     * Handles the result of the account registration request
     */
    private class RegistrationCallback implements TypedCallback {

        @Override
        public void onFirst(Object result) {
            Pair<LoginEventsModel, Error> resultModel = (Pair<LoginEventsModel, Error>) result;
            handleSuccess(resultModel);
        }

        @Override
        public void onSecond(Object error) {
            Error errorModel = (Error) error;
            handleFailure(errorModel);
        }

        /**
         * The pair's contents are never read. Success opens the result screen, restores the
         * loading state and then logs a successful sign-up.
         */
        public void handleSuccess(Pair<LoginEventsModel, Error> resultModel) {
            openSuccessScreen();
            resetLoadingState();

            EventLogger.logSignUp(true);
        }

        /**
         * The failure is handled by its error code, the loading state is restored, and the attempt
         * is logged as an unsuccessful sign-up.
         */
        public void handleFailure(Error error) {
            handleRegisterResult(error);
            resetLoadingState();

            EventLogger.logSignUp(false);
        }
    }
}
