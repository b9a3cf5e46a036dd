package com.dorderix.app.views.overlays;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylario.android.views.ButtonPlus;
import com.dorderix.ehealth.R;

/**
 * Overlay that asks whether bookmarked sessions may be written to the calendar.
 */
public class WalkthroughView extends RelativeLayout {
	private ButtonPlus allowButton;
	private ButtonPlus denyButton;
	private CalendarOptionsListener listener;

	/**
	 * The user's answer.
	 */
	public interface CalendarOptionsListener {
		void onAllowAccess();

		void onDenyAccess();
	}

	public WalkthroughView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_walkthrough, this);
		allowButton = (ButtonPlus) findViewById(R.id.btnWalkthroughAllow);
		denyButton = (ButtonPlus) findViewById(R.id.btnWalkthroughDeny);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setClickable(true);

		allowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAllowAccess();
				}
			}
		});
		denyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDenyAccess();
				}
			}
		});
		setVisibility(View.GONE);
	}

	public void show() {
		bringToFront();
		setActive(true);
		setVisibility(View.VISIBLE);
	}

	/**
	 * Enables or disables both answers, e.g. while a permission request is open.
	 */
	public void setActive(boolean active) {
		allowButton.setEnabled(active);
		denyButton.setEnabled(active);
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void setListener(CalendarOptionsListener listener) {
		this.listener = listener;
	}
}
