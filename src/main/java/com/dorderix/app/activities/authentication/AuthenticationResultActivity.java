/*
 * Shows the outcome of an authentication step, such as the password reset that
 * ChangePasswordActivity reports. The title and message come from intent extras, and a boolean
 * extra decides whether the toolbar's navigation button opens AuthenticateActivity or keeps the
 * base behaviour. When the configuration selects the light theme, the light splash style, tinted
 * icons, text appearance, and separator and toolbar colours are switched in onCreate,
 * getNavigationIcon and populateActivity.
 */
package com.dorderix.app.activities.authentication;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.util.ClassNameUtils;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.ehealth.R;

@SuppressLint("Registered")
public class AuthenticationResultActivity extends ToolbarActivity {

	@Bind(R.id.ivPassword) ImageView ivPassword;
	@Bind(R.id.vSeparator) View mHorizontalSep;
	@Bind(R.id.tvFeedback) TextView tvFeedback;
	@Bind(R.id.ic_recover_password_success_ImageView) ImageView mSuccessIcon;

	private String authenticationResult;
	private boolean authenticationNeeded;

	@Override
	public void onCreate(Bundle bundle) {
		// Android applies a theme only to views created after setTheme, so this runs before
		// super.onCreate.
		if (ConfigurationProperties.getInstance().isLightTheme()) {
			setTheme(R.style.EMBTheme_SplashLight);
		}

		super.onCreate(bundle);
	}

	@Override
	public String getScreenName() {
		return ClassNameUtils.getClassSimpleName(AuthenticationResultActivity.class);
	}

	@Override
	public String getAnalyticsName() {
		return "Password Recovery result";
	}

	@Override
	protected int getNavigationIconRes() {
		return 6;
	}

	@Override
	protected Drawable getNavigationIcon() {
		// In the light theme the back selector is tinted to the light text colour; otherwise null
		// is returned.
		return ConfigurationProperties.getInstance().isLightTheme() ?
				DrawableColors.getInstance().getTintedDrawable(
						R.drawable.selector_btn_back,
						getResources().getColor(R.color.textview_theme_light)
				)
				: null;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_authentication_result;
	}

	@Override
	public String getToolbarTitle() {
		String title = getIntent().getStringExtra("authentication_result_title");
		// A missing extra gives an empty title rather than null.
		return (title == null ? "" : title);
	}

	@Override
	public void onEventLoaded() {
		// populateActivity later shows authenticationResult, and getNavigationClickListener checks
		// authenticationNeeded, which defaults to false when the extra is absent.
		authenticationResult = getIntent().getStringExtra("authentication_result");
		authenticationNeeded = getIntent().getBooleanExtra("authentication_need", false);
	}

	@Override
	protected View.OnClickListener getNavigationClickListener () {
		// Evaluated each time this is called, so the result follows authenticationNeeded at that
		// moment; when it is true, a tap starts AuthenticateActivity without finishing this
		// screen.
		return (authenticationNeeded ? new View.OnClickListener() {

			@Override public void onClick (final View v) {
				startActivity( new Intent( AuthenticationResultActivity.this,
						AuthenticateActivity.class ) );
			}
		} : super.getNavigationClickListener() );
	}

	@Override
	protected ActivityTransitionType getDefaultTransitionType() {
		return ActivityTransitionType.SLIDE_HORIZONTAL;
	}

	@Override
	public void initActivity(View view) {
	}

	@Override
	public void populateActivity(View view) {
		tvFeedback.setText(authenticationResult);
		applyLightTheme();
	}

	@Override
	public boolean isStatusBarTransparent() {
		return true;
	}

	private void applyLightTheme() {
		// Outside the light theme nothing changes, so the layout's own images and colours stay.
		if (ConfigurationProperties.getInstance().isLightTheme()) {
			ivPassword.setImageDrawable(DrawableColors.getInstance().
					getTintedDrawable(R.drawable.ic_password,
							getResources().getColor(R.color.textview_theme_light)));

			tvFeedback.setTextAppearance(DordeRix.getAppContext(),
					R.style.emb_text_view_forgot_password_LightTheme);
			mHorizontalSep.setBackgroundColor(getResources().getColor(R.color.textview_theme_light));
			mSuccessIcon.setImageResource(R.drawable.ic_check_your_email_dark);
			getToolbarManager().setToolbarTitleColor(getResources().getColor(R.color.textview_theme_light));
		}
	}

}
