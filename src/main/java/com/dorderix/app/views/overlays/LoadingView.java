/*
 * Full-screen loading overlay that plays a frame animation on an image and paints its own
 * background as transparent, dark or brown according to LoadingBackgroundType. Both show methods
 * bring it to the front and reuse the current animation while it runs, otherwise starting a fresh
 * one through FrameAnimationUtils. hide() sets it GONE and stops that animation.
 */
package com.dorderix.app.views.overlays;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorderix.app.DordeRix;
import com.dorderix.app.models.enums.LoadingBackgroundType;
import com.dorderix.app.util.FrameAnimationUtils;
import com.dorderix.ehealth.R;

public class LoadingView extends RelativeLayout {
	private LoadingHolder views;
	private AnimationDrawable loadingAnimation;

	public LoadingView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_loading, this);
		bindViews();
	}

	private void bindViews() {
		views = new LoadingHolder();
		views.loadingImage = (ImageView) findViewById(R.id.emb_image_view_loading);
		views.extraBackgroundImage = (ImageView) findViewById(R.id.emb_image_view_extra_background);
	}

	public void showWithExtraBackground(boolean extraBackgroundNeeded) {
		// Always uses the CLEAR background; the extra image supplies any backdrop instead.
		showWithBackground(LoadingBackgroundType.CLEAR);
		if (extraBackgroundNeeded) {
			views.extraBackgroundImage.setVisibility(View.VISIBLE);
		} else {
			views.extraBackgroundImage.setVisibility(View.GONE);
		}
		if (loadingAnimation == null || !loadingAnimation.isRunning()) {
			loadingAnimation = FrameAnimationUtils.startFrameAnimationDefault(views.loadingImage);
		}
		loadingAnimation.start();
	}

	public void showWithBackground(LoadingBackgroundType type) {
		bringToFront();
		setVisibility(View.VISIBLE);
		// A running animation is kept, so repeated show calls do not restart it from its first
		// frame.
		if (loadingAnimation == null || !loadingAnimation.isRunning()) {
			loadingAnimation = FrameAnimationUtils.startFrameAnimationDefault(views.loadingImage);
		}

		switch (type) {
		case CLEAR:
			setBackgroundColor(Color.TRANSPARENT);
			break;
		case DARK:
			setBackgroundColor(DordeRix.getAppContext().getResources().getColor(R.color.emb_black_85_opacity));
			break;
		case BROWN:
			setBackgroundColor(DordeRix.getAppContext().getResources().getColor(R.color.emb_brown_70_opacity));
			break;
		}
		setVisibility(View.VISIBLE);
	}

	/**
	 * Expects one of the show methods to have run first, since it stops the animation they store.
	 */
	public void hide() {
		setVisibility(View.GONE);
		loadingAnimation.stop();
	}

	private class LoadingHolder {
		ImageView loadingImage;
		ImageView extraBackgroundImage;
	}
}
