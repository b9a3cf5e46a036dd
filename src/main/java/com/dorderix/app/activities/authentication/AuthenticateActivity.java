/*
 * Login screen that takes an email and password, checks them on every keystroke to enable the
 * login button, and sends them to LoginManager. The reply is handled by LoginCallback, which
 * passes login events to EventFlowManager. Errors go to dialogs that can resend an activation mail
 * or open registration. While a request runs, showLoading and hideLoading swap a spinner for the
 * form and toggle the controls through setFormEnabled. The intro, started once after the first
 * layout, pushes the login container down by its own height and then slides it back while the logo
 * moves to the centre of its container. restoredState, read from saved state, sets every animation
 * duration to zero and shows the logo's final frame.
 */
package com.dorderix.app.activities.authentication;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.b.a.animation.b_2;
import com.b.a.animation.c_2;
import com.sylario.android.util.KeyboardUtils;
import com.sylario.android.util.StringUtils;
import com.sylario.android.views.EditTextPlus;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.managers.brand.EventFlowManager;
import com.dorderix.app.managers.content.LoginManager;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.managers.events.EventLogger;
import com.dorderix.app.managers.gcm.GcmTokenManager;
import com.dorderix.app.managers.ui.ThemeResources;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.util.ClassNameUtils;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.FormUtils;
import com.dorderix.app.util.FrameAnimationUtils;
import com.dorderix.app.util.StatusBarTinter;
import com.dorderix.app.util.TextSpanUtils;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.LoginEventsModel;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.models.wrapper.EventWrapper;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.EditTextWrapper;
import com.dorderix.ehealth.R;

import java.lang.ref.WeakReference;

public class AuthenticateActivity extends ToolbarActivity{

    @Bind(R.id.tvForgotPassword)
    TextViewPlus tvForgotPassword;
    @Bind(R.id.tvSalute)
    TextViewPlus tvSalute;

    /**
     * These wrappers hold an inner edit text and icon, which initActivity pulls out into
     * emailField, emailIcon, passwordField and passwordIcon.
     */
    @Bind(R.id.etwEmail)
    EditTextWrapper etwEmail;
    @Bind(R.id.etwPassword)
    EditTextWrapper etwPassword;

    /**
     * Set only in initActivity. onRestoreInstanceState checks emailField for null because a
     * restore can come before these are resolved.
     */
    private EditTextPlus emailField;
    private EditTextPlus passwordField;

    private ImageView emailIcon;
    private ImageView passwordIcon;

    @Bind(R.id.llRegister)
    LinearLayout llRegister;
    private TextViewPlus signUpText;
    private ImageView signUpIcon;

    @Bind(R.id.llHelp)
    LinearLayout llHelp;
    private TextViewPlus helpText;
    private ImageView helpIcon;

    /**
     * Created in initActivity and cleared in onDestroy. LoginCallback keeps only a weak reference
     * to loginEventCallback, so this field is what keeps that object reachable while a login is in
     * flight.
     */
    private LoginCallback loginCallback;
    private LoginEventCallback loginEventCallback;

    @Bind(R.id.rlSeparator)
    RelativeLayout rlSeparator;
    @Bind(R.id.rlFormFieldsContainer)
    RelativeLayout rlFormFieldsContainer;
    @Bind(R.id.rlLogoContainer)
    RelativeLayout rlLogoContainer;

    @Bind(R.id.llLoginContainer)
    ViewGroup loginContainer;

    @Bind(R.id.btnLogin)
    ButtonMaskWrapper btnLoginWrapper;
    private View separatorView;
    /**
     * Read from the "register_email" extra in onEventLoaded. initActivity copies it into the email
     * field when it is not empty.
     */
    private String registerEmail;
    /**
     * Starts true. It becomes false when the login event flow reports success and the form is left
     * hidden, so that onResume shows the form again at once.
     */
    private boolean shouldFadeIn = true;
    /**
     * True when the saved bundle carried the "perform_save_instance_state" flag. It makes
     * getAnimationDuration and the bounce-in return 0 and shows the logo's last frame instead of
     * playing its animation.
     */
    private boolean restoredState;
    @Bind(R.id.ivRawLogo)
    ImageView ivRawLogo;
    @Bind(R.id.ivLoginLoading)
    ImageView ivLoginLoading;
    private AnimationDrawable loadingAnimation;

    /**
     * Set once the intro has started, so a later layout pass cannot start it again.
     */
    private boolean logoAnimated = false;
    /**
     * Offset the login container is pushed down by before the intro: its measured height, set in
     * prepareIntroAnimation. It is reset to 0 when the slide back starts.
     */
    private float loginContainerTranslation = 0f;
    /**
     * Last translationY given to the logo, used as the start value of the next logo animation.
     */
    private float logoTranslation = 0f;
    private ResendCallback resendCallback;

    public static void start(Activity context) {
        final Intent intent = createLaunchIntent(context);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        final Intent intent = createLaunchIntent(activity);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shared by start and startForResult. FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running
     * instance of this screen forward instead of stacking a new one.
     */
    private static Intent createLaunchIntent(Activity context) {
        final Intent intent = new Intent(context, AuthenticateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The light theme is applied before super.onCreate, because a theme must be set before any
        // view is created.
        if (ConfigurationProperties.getInstance().isLightTheme()) {
            setTheme(R.style.EMBTheme_SplashLight);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // While the help view is showing, back only hides it, and a press during its show or hide
        // animation is ignored. Otherwise the default back handling runs.
        if (getContentManager() != null && getContentManager().getHelpView().isShowing()) {
            if (!getContentManager().getHelpView().isAnimating()) {
                getContentManager().hideHelp();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The callbacks are dropped after teardown. A request that returns later then finds no
        // callback fields held by the activity.
        super.onDestroy();
        loginEventCallback = null;
        loginCallback = null;
        resendCallback = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // shouldFadeIn is false only after a successful login flow left the form hidden. On return
        // the form is shown again with zero duration.
        if (!shouldFadeIn) {
            fadeInForm(0);
        }
        // Runs on every resume, not only the first.
        GcmTokenManager.getInstance().registerIfAvailable(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
         /* Add here all the value you need. It will survive through the orientation change */
        outState.putString("form_field", emailField.getText().toString());
        outState.putBoolean("perform_save_instance_state", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected ActivityTransitionType getTransitionType() {
        return ActivityTransitionType.NO_ANIMATION;
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_VERTICAL;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to false when the flag is absent, so a normal start keeps the full intro
        // timing.
        restoredState = savedInstanceState.getBoolean("perform_save_instance_state", false);
         /* Add here all the value you need. It will survive through the orientation change */
        String loginField = savedInstanceState.getString("form_field", "");
        // Skipped when initActivity has not run yet, because the inner fields are still null then.
        if (emailField != null) {
            emailField.setText(loginField);
            passwordField.setText("");
        }
        // The flag is removed after reading, so it is consumed by this restore.
        savedInstanceState.remove("perform_save_instance_state");
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public String getAnalyticsName() {
        return "Login";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_authenticate;
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    protected String getScreenName() {
        return ClassNameUtils.getClassSimpleName(AuthenticateActivity.class);
    }

    @Override
    public void onEventLoaded() {
        // Falls back to an empty string when there is no intent. initActivity then leaves the
        // email field untouched.
        registerEmail = getIntent() != null ? getIntent().getStringExtra("register_email") : "";
    }

    @Override
    public void initActivity(View view) {
        // Each EditTextWrapper holds its edit text under R.id.etContent and its icon under
        // R.id.ivIcon. Both wrappers are searched with the same ids.
        emailField = (EditTextPlus) etwEmail.findViewById(R.id.etContent);
        emailField.setImeOptions(32);
        emailIcon = (ImageView) etwEmail.findViewById(R.id.ivIcon);

        passwordField = (EditTextPlus) etwPassword.findViewById(R.id.etContent);
        passwordIcon = (ImageView) etwPassword.findViewById(R.id.ivIcon);

        signUpText = (TextViewPlus) llRegister.findViewById(R.id.tvSignUp);
        signUpIcon = (ImageView) llRegister.findViewById(R.id.ivSignUp);

        helpText = (TextViewPlus) llHelp.findViewById(R.id.tvHelp);
        helpIcon = (ImageView) llHelp.findViewById(R.id.ivHelp);

        separatorView = rlSeparator.findViewById(R.id.min_vertical_sep_View);

        if (!StringUtils.isEmpty(registerEmail)) {
            emailField.setText(registerEmail);
        }

        // Callbacks
        loginEventCallback = new LoginEventCallback(this);
        // loginEventCallback must exist before this line, since LoginCallback stores a reference
        // to it.
        loginCallback = new LoginCallback(this, loginEventCallback);
        resendCallback = new ResendCallback(this);

        // Order matters: prepareForm configures the fields and schedules the intro before the
        // listeners are attached and the light theme restyles the views.
        prepareForm();
        btnLoginWrapper.setResBackground(ThemeResources.getInstance().getThemeColor());
        showPendingDialogMessage();
        bindListeners();

        applyLightTheme();

    }

    @Override
    public void populateActivity(View view) {
        populateViews();
    }

    private void showPendingDialogMessage() {
        // The message is shown once. The extra is then removed, so running initActivity again with
        // the same intent does not show it a second time.
        if (getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra(
                "pending_dialog_message"))) {
            AlertDialogs.showMessageDialog(this, getIntent().getStringExtra("pending_dialog_message"));
            getIntent().removeExtra("pending_dialog_message");
        }
    }

    private void prepareForm() {
        FormUtils.configureInputFields(emailField, passwordField);
        // The help view must exist before onBackPressed and the help button query or show it.
        getContentManager().ensureHelpView();
        // Only registers a layout listener here. The intro itself starts after the first layout
        // pass.
        prepareIntroAnimation();
    }

    private void bindListeners() {
        btnLoginWrapper.setClickListener(new LoginClickListener());
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(AuthenticateActivity.this.getCurrentFocus());
                AuthenticateActivity.this.startActivity(new Intent(AuthenticateActivity.this,
                        ForgotPasswordActivity.class));
            }
        });

        // Makes the keyboard offer a Done action for the password field, which the listener below
        // treats as a submit.
        passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on either a hardware Enter key or the Done action. Returning false
                // leaves the event to the field's default handling as well.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    submitLogin();
                }
                return false;
            }
        });

        llRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthenticateActivity.this.startActivity(new Intent(AuthenticateActivity.this, RegistrationActivity.class));
            }
        });

        llHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthenticateActivity.this.getContentManager().showHelp();
            }
        });

        // Both fields share the same watcher type, so any edit in either field re-checks the whole
        // form.
        emailField.addTextChangedListener(new TextChangeWatcher());
        passwordField.addTextChangedListener(new TextChangeWatcher());
    }

    private void populateViews() {
        setupForgotPasswordTouch();
        updateLoginButton();
    }

    private void applyLightTheme() {
        // Runs only when the configuration selects the light theme. It recolours the text, field
        // backgrounds, icons, separator and status bar with the light-theme colours, and builds
        // pressed-state drawables for the register and help icons.
        if (ConfigurationProperties.getInstance().isLightTheme()){
            tvSalute.setTextAppearance(DordeRix.getAppContext(), R.style.emb_text_view_salute_LightTheme);
            etwEmail.setBackgroundResource(R.color.edittext_bg_theme_light);
            emailField.setTextAppearance(DordeRix.getAppContext(), R.style.emb_edit_text_LightTheme);
            emailIcon.setImageDrawable(DrawableColors.getInstance().getTintedDrawable
                    (R.drawable.ic_email, getResources().getColor(R.color.edittext_hint_theme_light)));
            etwPassword.setBackgroundResource(R.color.edittext_bg_theme_light);
            passwordField.setTextAppearance(DordeRix.getAppContext(), R.style.emb_edit_text_LightTheme);
            passwordIcon.setImageDrawable(DrawableColors.getInstance().getTintedDrawable
                    (R.drawable.ic_password, getResources().getColor(R.color.edittext_hint_theme_light)));
            DrawableColors.getInstance().applyTextColorStates(tvForgotPassword,
                    getResources().getColor(R.color.textview_theme_light), getResources()
                            .getColor(R.color.edittext_hint_theme_light));
            DrawableColors.getInstance().applyTextColorStates(signUpText,
                    getResources().getColor(R.color.textview_theme_light), getResources()
                            .getColor(R.color.edittext_hint_theme_light));
            DrawableColors.getInstance().applyTextColorStates(helpText,
                    getResources().getColor(R.color.textview_theme_light), getResources()
                            .getColor(R.color.edittext_hint_theme_light));
            int[] pressedStateSet = {android.R.attr.state_pressed, 0};
            separatorView.setBackgroundColor(getResources().getColor(R.color.textview_theme_light));
            signUpIcon.setImageDrawable(DrawableColors.getInstance().createStateListDrawable(pressedStateSet, R
                    .drawable.btn_register_pressed, getResources().getColor(R.color.edittext_hint_theme_light),
                    getResources().getColor(R.color.textview_theme_light)));
            helpIcon.setImageDrawable(DrawableColors.getInstance().createStateListDrawable(pressedStateSet, R
                    .drawable.btn_info_pressed, getResources().getColor(R.color.edittext_hint_theme_light),
                    getResources().getColor(R.color.textview_theme_light)));
            StatusBarTinter.getInstance().applyStatusBarColor(this, getResources().getColor(R.color.textview_theme_light));
        }
    }

    private void submitLogin() {
        // Validation runs with showErrors true, so an invalid field opens a dialog. The button is
        // disabled first and re-enabled only on the invalid path, which blocks a second submit
        // while a request is pending.
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        boolean isValid = isFormValid(true);
        btnLoginWrapper.setEnabled(false);
        if (isValid) {
            showLoading();
            LoginManager.getInstance().loginWithEmail(emailField.getText().toString(),
                    passwordField.getText().toString(), loginCallback);
        } else {
            hideLoading();
            btnLoginWrapper.setEnabled(true);
        }
    }

    /**
     * When disabled, the login button is hidden with GONE rather than only greyed out, and it
     * returns to VISIBLE when the form is enabled again.
     */
    private void setFormEnabled(boolean enabled) {
        rlFormFieldsContainer.setEnabled(enabled);
        emailField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        llRegister.setEnabled(enabled);
        llHelp.setEnabled(enabled);
        btnLoginWrapper.setVisibility(enabled ? View.VISIBLE : View.GONE);
        btnLoginWrapper.setClickable(enabled);
        btnLoginWrapper.setEnabled(enabled);
        tvForgotPassword.setEnabled(enabled);
    }

    private void showLoading() {
        // The spinner image is set here and cleared in hideLoading. The frame animation is started
        // only when the helper returns one.
        ivLoginLoading.setImageResource(R.drawable.anim_loading);
        loadingAnimation = FrameAnimationUtils.startFrameAnimationDefault(ivLoginLoading);
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
        c_2.a(b_2.FadeIn).a(800L).a(ivLoginLoading);
        c_2.a(b_2.FadeOut).a(800L).a(rlFormFieldsContainer);
        // Disables every control while the request is pending. hideLoading is the only place that
        // enables them again.
        setFormEnabled(false);
    }

    private void hideLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        c_2.a(b_2.FadeOut).a(800L).a(ivLoginLoading);
        // Resource 0 leaves the spinner with no drawable until the next showLoading.
        ivLoginLoading.setImageResource(0);
        setFormEnabled(true);
    }

    private void fadeInForm(int duration) {
        // Guarded because onResume can call this when the form container field is not set.
        if (rlFormFieldsContainer != null) {
            c_2.a(b_2.FadeIn).a(duration).a(rlFormFieldsContainer);
        }
    }

    private void handleLoginError(Error error) {
        // Every error path first restores the form, and the dialog chosen below then appears over
        // it.
        hideLoading();
        fadeInForm(800);
        // No dialog is opened once the activity is finishing.
        if (!isFinishing()) {
            // Code 459 gets a dialog whose resend button re-enters the loading state and calls
            // resendEmail with the typed email. ResendCallback later restores the form. Cancel
            // dismisses the dialog and re-enables the button.
            if (error.getErrorCode() == 459) {
                AlertDialogs.showErrorDialogWithButtons(AuthenticateActivity.this,
                        getString(R.string.emb_login_not_activated_account),
                        getString(R.string.emb_button_resend), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        LoginManager.getInstance().resendEmail(emailField.getText().toString(), resendCallback);
                    }
                }, getString(R.string.emb_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        btnLoginWrapper.setEnabled(true);
                    }
                });
            } else if (error.getErrorCode() == 424){
                AlertDialogs.showDialogWithTitleResAndButtons(AuthenticateActivity.this,
                        android.R.drawable.ic_dialog_info, R.string.emb_login_user_not_found_title,
                        getString(R.string.emb_login_user_not_found_description),
                        getString(R.string.emb_button_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(AuthenticateActivity.this, RegistrationActivity.class);
                                i.putExtra("default_username", emailField.getText().toString());
                                AuthenticateActivity.this.startActivity(i);
                            }
                        },
                        getString(R.string.emb_button_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
            } else {
                showError(error);
            }
        }
    }

    private boolean isFormValid(boolean showErrors) {
        // Short-circuits: if the email fails, the password is not checked, so at most one error
        // dialog appears. For example, with an invalid email and an empty password, only the email
        // error is shown.
        return isEmailValid(showErrors) && isPasswordValid(showErrors);
    }

    private boolean isEmailValid(boolean showErrors) {
        return FormUtils.validateEmail(this, emailField.getText().toString(), showErrors);
    }

    private boolean isPasswordValid(boolean showErrors) {
        // The password is trimmed before the check, so "   " becomes "" and counts as missing.
        boolean passwordValid = !StringUtils.isEmpty(passwordField.getText().toString().trim());
        if (!passwordValid && showErrors) {
            // The placeholder string is replaced by the password field's name in the generic
            // mandatory-field message.
            showMandatoryError(getString(R.string.emb_invalid_password_tag),
                    getString(R.string.emb_error_text_field_key));
        }
        return passwordValid;
    }

    private void updateLoginButton() {
        // Checks silently on every keystroke. For example, a valid email with an empty password
        // gives alpha 0.6 and a disabled, non-clickable button. Filling the password brings it
        // back to 1.0 and enabled.
        boolean isValid = isFormValid(false);
        float alpha = isValid ? 1.0f : 0.6f;
        btnLoginWrapper.setAlpha(alpha);
        btnLoginWrapper.setEnabled(isValid);
        btnLoginWrapper.setClickable(isValid);
    }

    private void showMandatoryError(String value, String placeholder) {
        AlertDialogs.showMessageDialog(this, getResources().getString(R.string
                .emb_error_text_field_mandatory).replace(placeholder, value));
    }

    private void showError(Error error) {

        // An update dialog, when AlertDialogs shows one for this error, takes the place of the
        // plain error dialog.
        if (!AlertDialogs.maybeShowUpdateDialog(this, error)) {
            AlertDialogs.showErrorDialog(this, error);
        }
    }

    private void setupForgotPasswordTouch() {
        // Underlines the text while a finger is down and restores plain text on release. Returning
        // false lets the click listener still open ForgotPasswordActivity.
        tvForgotPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    TextSpanUtils.underlineText(AuthenticateActivity.this, tvForgotPassword, R.string.emb_forgot_password,
                            R.color.edittext_hint_theme_light);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    tvForgotPassword.setText(R.string.emb_forgot_password);
                }
                return false;
            }
        });
    }

    /**
     * Slides the login container back from its off-screen offset, then brings in
     * the register and help buttons and the separator
     */
    private void animateLoginContainer() {
        // Animates from the offset stored by prepareIntroAnimation back to 0. The field is zeroed
        // before the animator starts, so any later call starts at 0 and does not move the
        // container.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(loginContainerTranslation, 0f);
        valueAnimator.setDuration(getAnimationDuration());
        loginContainerTranslation = 0f;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Float top = (Float) animator.getAnimatedValue();
                loginContainer.setTranslationY(top);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Register, help and separator appear only after the container is back in place.
                // Their duration is 0 after a restore and 700 otherwise.
                int duration = restoredState ? 0 : 700;
                c_2.a_2 bounceIn = c_2.a(b_2.BounceInUp).a(duration);
                bounceIn.a(llRegister);
                bounceIn.a(llHelp);
                c_2.a(b_2.FadeIn).a(duration).a(rlSeparator);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Once the login container is laid out, moves it down by its own height
     * and then starts the logo and login container animations
     */
    private void prepareIntroAnimation() {
        // Measured height is known only after layout, so the work waits for the first global
        // layout. The listener removes itself after that first call whether or not the intro ran.
        loginContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!logoAnimated) {
                    int measuredHeight = loginContainer.getMeasuredHeight();
                    loginContainerTranslation = measuredHeight;
                    // A zero-duration animator sets the container's translation to its full
                    // height, moving it below its laid-out position. Its end listener then starts
                    // the logo and container animations.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, measuredHeight);
                    valueAnimator.setDuration(0L);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            Float top = (Float) animator.getAnimatedValue();
                            loginContainer.setTranslationY(top);
                        }
                    });
                    valueAnimator.start();
                    valueAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            animateLogo();
                            animateLoginContainer();
                            // Prevents the intro from starting a second time.
                            logoAnimated = true;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
                loginContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * To animate correctly the logo, as we don't know it's initial bounds unless we inflate the view,
     * we compute the center height for the top (logo's top should be 0 to measure correctly)
     * and the end translation
     */
    private void animateLogo() {
        ivRawLogo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // For example, with the logo's top at 300, the container 400 tall and the logo 100
                // tall: -300 + 200 - 50 = -150. The logo moves up 150 so that its centre sits at
                // the container's mid-height.
                float toY = (-ivRawLogo.getTop()) + (rlLogoContainer.getMeasuredHeight() / 2f) - (ivRawLogo.getMeasuredHeight() / 2f);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(logoTranslation, toY);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        Float top = (Float) valueAnimator.getAnimatedValue();
                        ivRawLogo.setTranslationY(top);
                        // Stores the current value so that a later animateLogo starts from where
                        // the logo is.
                        logoTranslation = top;
                    }
                });
                valueAnimator.setDuration(getAnimationDuration());
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // A normal start plays the logo frame animation once, or falls back to the
                        // static logo when no animation is returned. A restored start shows the
                        // final frame directly.
                        if (!restoredState) {
                            ivRawLogo.setImageResource(R.drawable.splash_screen_logo_animation_drawable);
                            AnimationDrawable logoAnimation = FrameAnimationUtils.startFrameAnimationDefault(ivRawLogo);
                            if (logoAnimation != null) {
                                logoAnimation.setOneShot(true);
                                logoAnimation.start();
                            } else {
                                ivRawLogo.setImageResource(R.drawable.splash_screen_logo_drawable);
                            }
                        } else {
                            ivRawLogo.setImageResource(R.drawable.splash_screen_logo_animation_drawable_slice_100_percent);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                valueAnimator.start();

                // The listener removes itself, so the logo animation is set up on a single
                // pre-draw. Returning true lets that frame draw.
                ivRawLogo.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

    }

    private int getAnimationDuration() {
        // Shared by the logo and container slides: 0 after a restore so views jump to their end
        // positions, 850 otherwise.
        return restoredState ? 0 : 850;
    }

    ////////////////////////////////
    //           ADAPTERS          //
    ////////////////////////////////

    /**
     * Click listener that submits the login form
     */
    private class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            submitLogin();
        }
    }

    /**
     * Only afterTextChanged does work. It re-evaluates the login button after each edit.
     */
    private class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButton();
        }
    }

    /**
     * This class will have the callback to handle the login response
     */
    private class LoginCallback implements TypedCallback {

        private WeakReference<AuthenticateActivity> activityRef;
        private WeakReference<TypedCallback<EventWrapper, com.dorderix.app.models.Error>> eventCallbackRef;

        @SuppressWarnings("unchecked")
        @Override
        public void onFirst(Object loginResult) {
            // The success result is a Pair: first holds the login events, and second holds an
            // optional Error carried next to a successful login.
            onLoginResult((Pair<LoginEventsModel, Error>) loginResult);
        }

        @Override
        public void onSecond(Object error) {
            onLoginError((Error)error);
        }

        LoginCallback(AuthenticateActivity activity, TypedCallback<EventWrapper, com.dorderix.app.models.Error> loginEventCallback) {
            activityRef = new WeakReference<>(activity);
            eventCallbackRef = new WeakReference<>(loginEventCallback);
        }

        public void onLoginResult(final Pair<LoginEventsModel, Error> loginResult) {
            // A non-null second with error data may open an update dialog. Its first button
            // restores the form, and its second button continues with the login events. If
            // AlertDialogs shows no dialog, or there is no error data, the events are handled at
            // once.
            if (loginResult.second != null && loginResult.second.getErrorData() != null) {
                if (!AlertDialogs.showUpdateDialog(AuthenticateActivity.this, loginResult.second, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideLoading();
                        fadeInForm(800);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleLoginEvents(loginResult.first);
                    }
                })) {
                    handleLoginEvents(loginResult.first);
                }
            } else {
                handleLoginEvents(loginResult.first);
            }
        }

        public void onLoginError(final Error error) {
            // A failed login is logged before the error dialog is chosen.
            EventLogger.logLogin(false);
            handleLoginError(error);
        }

        private void handleLoginEvents(LoginEventsModel loginEvents) {
            // The activity and event callback come from weak references and may be null if they
            // were collected. On success the loading state ends, but the form stays hidden until
            // onResume. On failure a generic error is shown and the form returns.
            EventFlowManager.getInstance().handleLoginEvents(activityRef.get()
                    , loginEvents, eventCallbackRef.get(), new EventFlowManager.EventFlowCallback() {
                        @Override
                        public void onSuccess() {
                            hideLoading();
                            // We hide the full form here, until the application gets back to focus
                            // This will be animated on onResume();
                            shouldFadeIn = false;
                        }

                        @Override
                        public void onFailure() {
                            showError(ErrorHandler.genericError());
                            hideLoading();
                            fadeInForm(800);
                        }
                    });
            // Success is logged as soon as the flow starts, before onSuccess or onFailure.
            EventLogger.logLogin(true);
        }
    }

    /**
     * This class will have the callback to handle event response
     */
    private class LoginEventCallback implements TypedCallback {

        private WeakReference<AuthenticateActivity> activityRef;

        LoginEventCallback(AuthenticateActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFirst(Object result) {
            onLoginEvent((EventWrapper) result);
        }

        @Override
        public void onSecond(Object error) {
            onEventError((Error) error);
        }


        /**
         * After an event result the spinner stops and EventFlowManager logs the user out, given
         * this activity.
         */
        public void onLoginEvent(EventWrapper eventWrapper) {
            hideLoading();
            EventFlowManager.getInstance().logout(activityRef.get());
        }

        public void onEventError(Error error) {
            // Event errors only open a dialog. Unlike the login error path, the form is not
            // restored here.
            showError(error);
        }
    }

    private void resetAfterResend() {
        // Used by both resend outcomes, so success and failure bring back the same form state
        // before their dialogs appear.
        hideLoading();
        fadeInForm(800);
        btnLoginWrapper.setEnabled(true);
    }

    private class ResendCallback implements TypedCallback {

        private WeakReference<AuthenticateActivity> activityRef;

        @Override
        public void onFirst(Object message) {
            // The returned message is not shown. onResendSuccess displays a fixed string instead.
            onResendSuccess((String) message);
        }

        @Override
        public void onSecond(Object error) {
            onResendError((Error) error);
        }

        ResendCallback(AuthenticateActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void onResendSuccess(String message) {
            resetAfterResend();
            // The dialog is given the weakly held activity, which may be null if it was collected.
            AlertDialogs.showMessageDialog(activityRef.get(), getString(R.string.emb_error_resend_success));
        }

        public void onResendError(Error error) {
            resetAfterResend();
            showError(error);
        }
    }
}
