/*
 * A password recovery screen: the user enters an email address, and the button is enabled only
 * while that address passes validation. Submitting hides the keyboard, validates again with
 * visible errors, fades in a loading animation over the form, and sends the address to
 * LoginManager.recoverPassword. A single handler receives the result. On success it opens
 * AuthenticationResultActivity and closes this screen; on failure it shows an error dialog and
 * restores the form. The email passed in the intent prefills the field, and the typed text
 * survives instance-state recreation under the key "form_field".
 */
package com.dorderix.app.activities.authentication;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.b.a.animation.b_2;
import com.b.a.animation.c_2;
import com.sylario.android.util.KeyboardUtils;
import com.sylario.android.views.EditTextPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.content.LoginManager;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.managers.ui.ThemeResources;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.models.webservices.response.StringResponseModel;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.util.ClassNameUtils;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.FormUtils;
import com.dorderix.app.util.FrameAnimationUtils;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.EditTextWrapper;
import com.dorderix.ehealth.R;

@SuppressLint( "Registered" )
public class ForgotPasswordActivity extends ToolbarActivity {

    @Bind( R.id.rlForgotPasswordContainer )
    ViewGroup rlForgotPasswordContainer;

    /**
     * Email read from the launching intent in onEventLoaded, used only to prefill the field in
     * populateActivity; null when the extra is absent.
     */
    private String email;

    /**
     * Created once in initActivity and reused for every recovery request sent from this screen.
     */
    private ServerResponseHandler recoveryCallback;

    @Bind( R.id.etwEmail )
    EditTextWrapper etwEmail;

    @Bind( R.id.ivPassword )
    ImageView ivPassword;

    @Bind( R.id.tvFeedback )
    TextView tvFeedback;

    @Bind( R.id.vSeparator )
    View mHorizontalSep;

    @Bind( R.id.ivIcon )
    ImageView mEmailIcon;

    @Bind( R.id.etContent )
    EditTextPlus mEmailEditText;

    @Bind( R.id.btnRecoverPassword )
    ButtonMaskWrapper btnRecoverPassword;

    @Bind( R.id.ivForgotPasswordLoading )
    ImageView ivForgotPasswordLoading;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        // The light theme has to be set before super.onCreate so it is already in effect when the
        // base class creates the screen's views.
        if ( ConfigurationProperties.getInstance().isLightTheme() ) setTheme( R.style.EMBTheme_SplashLight );
        super.onCreate( savedInstanceState );
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        // Saves the typed address rather than the intent extra, so restoring brings back what the
        // user entered.
        outState.putString( "form_field", mEmailEditText.getText().toString() );
        super.onSaveInstanceState( outState );
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState ) {
        super.onRestoreInstanceState( savedInstanceState );

        // Guards against the bound view not existing yet when state is restored.
        if ( mEmailEditText != null ) {
            String email = savedInstanceState.getString( "form_field" );
            mEmailEditText.setText( email );
        }
    }

    @Override
    public String getToolbarTitle() {
        return getString( R.string.emb_title_forgot_password );
    }

    @Override
    public String getScreenName() {
        return ClassNameUtils.getClassSimpleName( ForgotPasswordActivity.class );
    }

    @Override
    public String getAnalyticsName() {
        return "Password Recovery";
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }

    @Override
    protected Drawable getNavigationIcon() {
        // don't override the indicator icon for dark theme
        return ConfigurationProperties.getInstance().isLightTheme() ?
               DrawableColors.getInstance().getTintedDrawable( R.drawable.selector_btn_back, getResources().getColor( R.color.textview_theme_light ) ) :
               null;
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    public void onEventLoaded() {
        // Reads the extra under the key "email"; the value is only applied to the field later, in
        // populateActivity.
        email = getIntent().getStringExtra( "email" );
    }

    @Override
    public void initActivity( View baseView ) {
        recoveryCallback = new ServerResponseHandler();
        btnRecoverPassword.setResBackground( ThemeResources.getInstance().getThemeColor() );

        // Combines the text class with the email variation so the keyboard offers an
        // address-oriented layout, and sets Done as the action key that EditorActionHandler
        // listens for.
        mEmailEditText.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS );
        mEmailEditText.setImeOptions( EditorInfo.IME_ACTION_DONE );

        updateButtonState();
    }

    @Override
    public void populateActivity( View baseView ) {
        mEmailEditText.setOnEditorActionListener( new EditorActionHandler() );
        mEmailEditText.addTextChangedListener( new EmailTextWatcher() );
        // The watcher is attached before setText, so prefilling the field also runs
        // updateButtonState through afterTextChanged.
        mEmailEditText.setText( email );

        btnRecoverPassword.setClickListener( new RecoverClickListener() );
        updateButtonState();
        applyLightTheme();
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }

    /**
     * Applies the light theme styling to the form views when the light theme is enabled.
     */
    private void applyLightTheme() {
        if ( ConfigurationProperties.getInstance().isLightTheme() ) {

            // password image
            ivPassword.setImageDrawable( DrawableColors.getInstance().getTintedDrawable( R.drawable.ic_password, getResources().getColor( R.color.textview_theme_light ) ) );

            tvFeedback.setTextAppearance( DordeRix.getAppContext(), R.style.emb_text_view_forgot_password_LightTheme );
            mHorizontalSep.setBackgroundColor( getResources().getColor( R.color.edittext_hint_theme_light ) );

            // email
            etwEmail.setBackgroundResource( R.color.edittext_bg_theme_light );
            mEmailEditText.setTextAppearance( DordeRix.getAppContext(), R.style.emb_edit_text_LightTheme );
            mEmailIcon.setImageDrawable( DrawableColors.getInstance().getTintedDrawable( R.drawable.ic_email, getResources().getColor( R.color.edittext_hint_theme_light ) ) );

            getToolbarManager().setToolbarTitleColor( getResources().getColor( R.color.textview_theme_light ) );
        }
    }

    /**
     * Disables the button before validating so repeated taps cannot send a second request. It
     * stays disabled until onRequestFinished, or is re-enabled at once if validation fails.
     */
    private void submitRecovery() {
        String enteredEmail = mEmailEditText.getText().toString();
        KeyboardUtils.hideKeyboard( mEmailEditText );
        btnRecoverPassword.setEnabled( false );

        // Passing true makes FormUtils show the validation error to the user, unlike the silent
        // check in updateButtonState.
        if ( !isEmailValid( true ) ) {
            btnRecoverPassword.setEnabled( true );
        }
        else {
            showLoading();
            LoginManager.getInstance().recoverPassword( enteredEmail, recoveryCallback );
        }
    }

    private boolean isEmailValid( boolean showError ) {
        return FormUtils.validateEmail( this, mEmailEditText.getText().toString(), showError );
    }

    /**
     * Shared by the success and failure paths; it undoes showLoading and re-enables the button
     * that submitRecovery disabled.
     */
    private void onRequestFinished() {
        hideLoading();
        btnRecoverPassword.setEnabled( true );
    }

    /**
     * Starts the frame animation on the loader image. It then cross-fades over 800 ms, fading the
     * loader in and the form container out, and disables the container and the text field.
     */
    private void showLoading() {
        ivForgotPasswordLoading.setImageResource( R.drawable.anim_loading );
        AnimationDrawable anim = FrameAnimationUtils.startFrameAnimationDefault( ivForgotPasswordLoading );
        anim.start();

        c_2.a( b_2.FadeIn ).a( 800L ).a( ivForgotPasswordLoading );
        c_2.a( b_2.FadeOut ).a( 800L ).a( rlForgotPasswordContainer );

        setFormEnabled( false );
    }

    /**
     * Reverses showLoading with the same 800 ms cross-fade. Setting image resource 0 clears the
     * loading frames from the view, and the form is re-enabled afterwards.
     */
    private void hideLoading() {
        AnimationDrawable anim = FrameAnimationUtils.startFrameAnimationDefault( ivForgotPasswordLoading );
        // Stops the animation only when the utility returns a drawable.
        if ( anim != null ) anim.stop();

        c_2.a( b_2.FadeOut ).a( 800L ).a( ivForgotPasswordLoading );
        c_2.a( b_2.FadeIn ).a( 800L ).a( rlForgotPasswordContainer );
        ivForgotPasswordLoading.setImageResource( 0 );

        setFormEnabled( true );
    }

    /**
     * Runs silently on init, on every text change and after prefill. When the address is invalid
     * the alpha is 0.6 and the button is disabled and unclickable; when valid, the alpha is 1 and
     * clicks go through.
     */
    private void updateButtonState() {
        boolean validEmail = isEmailValid( false );
        float alpha = validEmail ? 1f : 0.6f;

        btnRecoverPassword.setAlpha( alpha );
        btnRecoverPassword.setEnabled( validEmail );
        btnRecoverPassword.setClickable( validEmail );
    }

    private void setFormEnabled( boolean enabled ) {
        rlForgotPasswordContainer.setEnabled( enabled );
        mEmailEditText.setEnabled( enabled );
    }

    /**
     * Only afterTextChanged does anything, so the button state is recomputed once per edit from
     * the final text.
     */
    private class EmailTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {

        }

        @Override
        public void afterTextChanged( Editable s ) {
            updateButtonState();
        }
    }

    private class RecoverClickListener implements View.OnClickListener {

        @Override
        public void onClick( View v ) {
            submitRecovery();
        }
    }

    private class EditorActionHandler implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
            // Covers both a hardware Enter key, which arrives with a KeyEvent, and the keyboard's
            // Done action, which can arrive with a null event.
            if ( ( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) || actionId == EditorInfo.IME_ACTION_DONE ) {
                // For key events only ACTION_DOWN submits, so the matching key-up does not send a
                // second request.
                if ( event == null || event.getAction() == KeyEvent.ACTION_DOWN ) submitRecovery();
                // Returning true consumes the action, so it is handled only once.
                return true;
            }
            return false;
        }
    }


    /**
     * onFirst receives the successful response and onSecond the Error; both end in
     * onRequestFinished so the form never stays locked.
     */
    private class ServerResponseHandler implements TypedCallback<StringResponseModel, Error> {
        @Override
        public void onFirst( StringResponseModel data ) {

            // The response body is not used; the result screen shows fixed title and confirmation
            // strings.
            final Intent authResultIntent = IntentUtils.createAuthResultIntent( ForgotPasswordActivity.this,
                    AuthenticationResultActivity.class,
                    getString( R.string.emb_title_forgot_password ),
                    getString( R.string.emb_forgot_password_email_sent ),
                    false );

            startActivity( authResultIntent );
            onRequestFinished();
            // finish runs after startActivity so the result screen replaces this one and back
            // navigation does not return to the form.
            finish();
        }

        @Override
        public void onSecond( Error error ) {
            // The screen stays open with the entered address, so the user can correct it and
            // retry.
            AlertDialogs.showErrorDialog( ForgotPasswordActivity.this, error );
            onRequestFinished();
        }
    }
}
