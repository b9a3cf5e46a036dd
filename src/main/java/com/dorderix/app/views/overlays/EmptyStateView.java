package com.dorderix.app.views.overlays;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylario.android.views.ButtonPlus;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.ehealth.R;

/**
 * Full-screen error state: an icon, the error text and a retry button.
 */
public class EmptyStateView extends RelativeLayout {
	private EmptyStateHolder views;

	public EmptyStateView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_empty_state, this);
		views = new EmptyStateHolder();
		views.icon = (ImageView) findViewById(R.id.ivEmptyStateIcon);
		views.titleText = (TextViewPlus) findViewById(R.id.tvEmptyStateTitle);
		views.retryButton = (ButtonPlus) findViewById(R.id.btnEmptyStateRetry);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setVisibility(View.GONE);
	}

	/**
	 * Fills the view; the caller makes it visible. A null listener hides the button.
	 */
	public void setError(int iconResId, String title, String buttonText, View.OnClickListener retryListener) {
		views.icon.setImageResource(iconResId);
		views.titleText.setText(title);
		views.retryButton.setText(buttonText);
		views.retryButton.setOnClickListener(retryListener);
		views.retryButton.setVisibility(retryListener == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * Shows the last error again.
	 */
	public void show() {
		bringToFront();
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private class EmptyStateHolder {
		ImageView icon;
		TextViewPlus titleText;
		ButtonPlus retryButton;
	}
}
