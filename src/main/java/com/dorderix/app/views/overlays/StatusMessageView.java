package com.dorderix.app.views.overlays;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylario.android.util.StringUtils;
import com.sylario.android.views.ButtonPlus;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.ehealth.R;

/**
 * Message shown in place of a list: an image, a title, a subtitle and an optional action button.
 */
public class StatusMessageView extends RelativeLayout {
	private StatusMessageHolder views;

	public StatusMessageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_status_message, this);
		views = new StatusMessageHolder();
		views.image = (ImageView) findViewById(R.id.ivStatusMessageImage);
		views.titleText = (TextViewPlus) findViewById(R.id.tvStatusMessageTitle);
		views.subtitleText = (TextViewPlus) findViewById(R.id.tvStatusMessageSubtitle);
		views.actionButton = (ButtonPlus) findViewById(R.id.btnStatusMessageAction);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setVisibility(View.GONE);
	}

	/**
	 * Clears the texts and removes the action button.
	 */
	public void resetContent() {
		views.titleText.setText("");
		views.subtitleText.setText("");
		views.actionButton.setOnClickListener(null);
		views.actionButton.setVisibility(View.GONE);
	}

	/**
	 * Fills and shows the message; empty texts are hidden.
	 */
	public void setMessage(int imageResId, String title, String subtitle) {
		views.image.setImageResource(imageResId);
		views.titleText.setText(title);
		views.titleText.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		views.subtitleText.setText(subtitle);
		views.subtitleText.setVisibility(StringUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
		show();
	}

	public void setActionButton(int textResId, View.OnClickListener listener) {
		views.actionButton.setText(textResId);
		views.actionButton.setOnClickListener(listener);
		views.actionButton.setVisibility(View.VISIBLE);
	}

	public void show() {
		bringToFront();
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private class StatusMessageHolder {
		ImageView image;
		TextViewPlus titleText;
		TextViewPlus subtitleText;
		ButtonPlus actionButton;
	}
}
