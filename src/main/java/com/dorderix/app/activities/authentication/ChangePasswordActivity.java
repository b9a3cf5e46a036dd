/*
 * Lets a user set a new password for an account identified by an email and a token taken from the
 * intent. onEventLoaded stores the extras, initActivity finds the inner inputs of the two
 * wrappers, and populateActivity shows the email read-only and ties the confirm button's state to
 * the password text. Confirming a non-blank password hides the form behind a loading animation and
 * passes the email, token and password to LoginManager.resetPassword. ResetPasswordCallback then
 * either opens AuthenticationResultActivity with a success message and finishes, or shows the
 * error and brings the form back.
 */
package com.dorderix.app.activities.authentication;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.b.a.animation.c_2;
import com.sylario.android.util.StringUtils;
import com.sylario.android.views.EditTextPlus;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.content.LoginManager;
import com.dorderix.app.managers.ui.ThemeResources;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.util.FormUtils;
import com.dorderix.app.util.FrameAnimationUtils;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.EditTextWrapper;
import com.dorderix.ehealth.R;

public class ChangePasswordActivity extends ToolbarActivity {
	@Bind(R.id.btnConfirm) ButtonMaskWrapper btnConfirmWrapper;
	@Bind(R.id.etwEmail) EditTextWrapper etwEmail;
	@Bind(R.id.etwPassword) EditTextWrapper etwPassword;
	@Bind(R.id.ivChangePasswordLoading) ImageView ivChangePasswordLoading;
	@Bind(R.id.rlChangePasswordContainer) RelativeLayout rlChangePasswordContainer;
	@Bind(R.id.ivRawLogo) ImageView ivRawLogo;
	/**
	 * Both fields stay null when the extras are missing; the email input then shows an empty
	 * string, while the token is passed on unchanged.
	 */
	private String email;
	private String token;
	private ResetPasswordCallback resetCallback;
	EditTextPlus emailInput;
	EditTextPlus passwordInput;

	@Override
	public String getAnalyticsName() {
		return "Reset Password";
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_change_password;
	}

	@Override
	public void onEventLoaded() {
		email = this.getIntent().getStringExtra("recover_email");
		token = this.getIntent().getStringExtra("recover_token");
	}

	@Override
	protected int getNavigationIconRes() {
		return 6;
	}

	@Override
	public void initActivity(View view) {
		ivRawLogo.setImageResource(R.drawable.splash_screen_logo_animation_drawable_slice_100_percent);
		// Each wrapper holds its own etContent view, so the lookup is scoped to the wrapper rather
		// than to the whole activity.
		emailInput = (EditTextPlus) etwEmail.findViewById(R.id.etContent);
		emailInput.setImeOptions(32);
		passwordInput = (EditTextPlus) etwPassword.findViewById(R.id.etContent);
		FormUtils.configureInputFields(emailInput, passwordInput);
		resetCallback = new ResetPasswordCallback();
	}

	@Override
	public void populateActivity(View v) {
		btnConfirmWrapper.setResBackground(ThemeResources.getInstance().getThemeColor());
		btnConfirmWrapper.setClickListener(new ConfirmClickListener());
		emailInput.setText(email == null ? "" : email);
		emailInput.setEnabled(false);
		passwordInput.addTextChangedListener(new PasswordTextWatcher());
		// Called once here because the watcher fires only on later edits, so the button starts
		// disabled at 0.6 alpha for an empty password.
		updateConfirmButton();
	}

	@Override
	public boolean isStatusBarTransparent() {
		return true;
	}

	@Override
	protected ActivityTransitionType getDefaultTransitionType() {
		return null;
	}

	@Override
	public String getToolbarTitle() {
		return getString(R.string.emb_title_reset_password);
	}

	private class ConfirmClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The button is normally disabled while the password is invalid, but the check is
			// repeated here and shows the mandatory-field dialog when it fails.
			if(isPasswordValid(true)) {
				submitReset();
			} else {
				hideResetLoading();
			}
		}
	}

	private boolean isPasswordValid(boolean showError) {
		return validatePassword(showError);
	}

	private boolean validatePassword(boolean showError) {
		// Text that is only whitespace counts as empty: "   " is invalid, while " ab " is valid
		// and is submitted untrimmed by submitReset.
		boolean valid = !StringUtils.isEmpty(passwordInput.getText().toString().trim());

		if(!valid && showError) {
			showMandatoryError(getString(R.string.emb_invalid_password_tag), getString(R.string.emb_error_text_field_key));
		}

		return valid;
	}

	private void showMandatoryError(String fieldName, String placeholder) {
		// The mandatory-field template holds the placeholder given by emb_error_text_field_key,
		// which is replaced with the field name before the dialog is shown.
		String message = getString(R.string.emb_error_text_field_mandatory).replace(placeholder, fieldName);
		AlertDialogs.showMessageDialog(this, message);
	}

	private void showError(com.dorderix.app.models.Error error) {
		AlertDialogs.showErrorDialog(this, error);
	}

	private void showResetLoading() {
		ivChangePasswordLoading.setImageResource(R.drawable.anim_loading);
		final AnimationDrawable animationDrawable = FrameAnimationUtils.startFrameAnimationDefault(ivChangePasswordLoading);
		animationDrawable.start();
		c_2.a(com.b.a.animation.b_2.FadeIn).a(800L).a(ivChangePasswordLoading);
		c_2.a(com.b.a.animation.b_2.FadeOut).a(800L).a(rlChangePasswordContainer);
		// While loading, the form container and the button are hidden and the password input is
		// locked, so the form cannot be resubmitted.
		setFormEnabled(false);
	}

	private void hideResetLoading() {
		final AnimationDrawable animationDrawable = FrameAnimationUtils.startFrameAnimationDefault(ivChangePasswordLoading);
		if(animationDrawable != null) {
			animationDrawable.stop();
		}

		c_2.a(com.b.a.animation.b_2.FadeOut).a(800L).a(ivChangePasswordLoading);
		c_2.a(com.b.a.animation.b_2.FadeIn).a(800L).a(rlChangePasswordContainer);
		ivChangePasswordLoading.setImageResource(0);
		setFormEnabled(true);
	}

	private void setFormEnabled(boolean enabled) {
		rlChangePasswordContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
		btnConfirmWrapper.setClickable(enabled);
		btnConfirmWrapper.setEnabled(enabled);
		btnConfirmWrapper.setVisibility(enabled ? View.VISIBLE : View.GONE);
		passwordInput.setEnabled(enabled);
	}

	private void restoreForm() {
		hideResetLoading();
		btnConfirmWrapper.setEnabled(true);
	}

	private void submitReset() {
		// The loading state is set before the request starts, so the form is already locked if the
		// callback arrives quickly.
		showResetLoading();
		LoginManager.getInstance().resetPassword(email, token, passwordInput.getText().toString(), resetCallback);
	}

	private class ResetPasswordCallback implements TypedCallback {

		@Override
		public void onFirst(Object attendee) {
			// The casts assume the login manager passes an Attendee on success and a models Error
			// on failure; any other type throws ClassCastException.
			onResetSuccess((Attendee) attendee);
		}

		@Override
		public void onSecond(Object error) {
			onResetError((com.dorderix.app.models.Error) error);
		}

		public void onResetSuccess(Attendee attendee) {
			// The typed password is cleared before the screen is left.
			passwordInput.setText("");
			Intent intent = IntentUtils.createAuthResultIntent(ChangePasswordActivity.this, AuthenticationResultActivity.class, ChangePasswordActivity.this.getString(R.string.emb_title_reset_password), ChangePasswordActivity.this.getString(R.string.emb_change_password_success), true);
			ChangePasswordActivity.this.startActivity(intent);
			restoreForm();
			// Finishing removes this screen, so it is not returned to after the result screen.
			ChangePasswordActivity.this.finish();
		}

		public void onResetError(com.dorderix.app.models.Error error) {
			// On error the dialog is shown and the form comes back with the typed password kept,
			// so the user can retry.
			showError(error);
			restoreForm();
		}
	}

	private void updateConfirmButton() {
		boolean allValid = isPasswordValid(false);
		// An empty or blank password gives alpha 0.6 with the button disabled and unclickable; any
		// non-blank text gives alpha 1.0 and enables it.
		float alpha = (allValid ? 1.0f : 0.6f);
		btnConfirmWrapper.setAlpha(alpha);
		btnConfirmWrapper.setEnabled(allValid);
		btnConfirmWrapper.setClickable(allValid);
	}

	private class PasswordTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateConfirmButton();
		}
	}
}
