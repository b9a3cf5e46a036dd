package com.dorderix.app.views.overlays;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.ehealth.R;

/**
 * Blocking overlay with a progress bar and its percentage, e.g. for an upload.
 */
public class ProgressOverlayView extends RelativeLayout {
	private ProgressBar progressBar;
	private TextViewPlus percentText;

	public ProgressOverlayView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_progress_overlay, this);
		progressBar = (ProgressBar) findViewById(R.id.pbProgressOverlay);
		percentText = (TextViewPlus) findViewById(R.id.tvProgressOverlay);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Swallows touches so the content below cannot be used while the overlay shows.
		setClickable(true);
		setVisibility(View.GONE);
	}

	/**
	 * A max of 0 or less shows 0 %.
	 */
	public void updateProgress(int progress, int max) {
		progressBar.setMax(max);
		progressBar.setProgress(progress);
		percentText.setText(getResources().getString(R.string.emb_progress_percent, max > 0 ? (int) ((long) progress * 100 / max) : 0));
	}
}
