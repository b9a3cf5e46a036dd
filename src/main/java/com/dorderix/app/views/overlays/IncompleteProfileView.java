/*
 * Shows a dismissible overlay with an icon, a title, a message and an edit-profile button, and
 * stays GONE until show() is called. show() fills the views from resource ids and tints the title
 * and button text with a color from the current event or, without one, the theme. It then brings
 * the overlay to the front and animates its container in. Tapping the button or the container
 * calls hide(), which animates the container out and sets the view GONE only when that animation
 * ends; the button also notifies the registered listener.
 */
package com.dorderix.app.views.overlays;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylario.android.views.ButtonPlus;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.ui.ThemeResources;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.views.animation.ViewAnimationHelper;
import com.dorderix.ehealth.R;

public class IncompleteProfileView extends RelativeLayout {

	private Context context;
	private IncompleteProfileHolder views;
	private ViewAnimationHelper animator;
	private Resources resources;
	/**
	 * Optional; when null, the edit-profile button still hides the overlay but notifies nobody.
	 */
	private NoAttendeesVisibleListener callback;
	/**
	 * Recomputed at every show() by resolveMainColor(), so it follows whichever event is current
	 * at that moment.
	 */
	private int mainColor;

	// INTERFACES
	public interface NoAttendeesVisibleListener {
		public void onEditProfileClicked();
	}

	// INIT
	public IncompleteProfileView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// The helper is created before setListeners(), which ends by preparing the container
		// through it, and bindViews() runs first because the listeners attach to the bound views.
		animator = new ViewAnimationHelper(this.context);
		resources = context.getResources();
		bindViews(context);
		setListeners();
		setVisibility(View.GONE);
	}

	private void bindViews(Context context) {
		views = new IncompleteProfileHolder();
		views.root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_incomplete_profile, this);
		views.noAttendeesContainer = (RelativeLayout) views.root.findViewById(R.id.rlNoAttendeesVisibleContainer);
		views.titleText = (TextViewPlus) views.root.findViewById(R.id.tvIncompleteProfileTitle);
		views.messageText = (TextViewPlus) views.root.findViewById(R.id.tvIncompleteProfileMessage);
		views.editProfileButton = (ButtonPlus) views.root.findViewById(R.id.btnGoToEditProfile);
		views.icon = (ImageView) views.root.findViewById(R.id.ivNoAttendees);
	}

	private void setListeners() {
		views.editProfileButton.setOnClickListener(new ActionClickListener());
		views.noAttendeesContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		animateIn();
	}

	private class ActionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// hide() is started before the callback, so the listener runs while the exit animation
			// is already under way.
			hide();
			if (callback != null) {
				callback.onEditProfileClicked();
			}
		}
	}

	/**
	 * Use this to dismiss this element
	 */
	public void hide() {
		hideAnimated();
	}

	/**
	 * Use this to show this element and start animation
	 */
	public void show(int iconId, int titleId, int messageId) {
		resolveMainColor();
		views.icon.setBackgroundResource(iconId);
		views.titleText.setText(titleId);
		views.messageText.setText(messageId);
		views.titleText.setTextColor(mainColor);
		// The button's color state list is built from pressedState with the grey resource and
		// mainColor, the same color given to the title.
		views.editProfileButton.setTextColor(DrawableColors.getInstance().buildColorStateList(pressedState,
						resources.getColor(R.color.emb_grey_stronger), mainColor));
		// Bringing the overlay to the front keeps it above siblings added after it, and it is made
		// VISIBLE before the container animates in so the entry animation can be seen.
		bringToFront();
		setVisibility(View.VISIBLE);
		animateInNoCallback();
	}

	private void resolveMainColor() {
		Event event = EventManager.getInstance().getCurrentEvent();
		// first check if there is an event selected
		if (event == null) {
			mainColor = ThemeResources.getInstance().getThemeColor();
		} else {
			mainColor = event.getMainColor();
		}
	}

	// ANIMATIONS
	private void animateIn() {
		animator.prepare(views.noAttendeesContainer);
	}

	private void animateInNoCallback() {
		animator.animateIn(views.noAttendeesContainer, null);
	}

	private void hideAnimated() {
		animator.animateOut(views.noAttendeesContainer, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Visibility is dropped only here, so the overlay stays on screen and clickable
				// for the whole exit animation.
				setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

	}

	public void setNoAttendeesVisibleCallback(NoAttendeesVisibleListener callback) {
		this.callback = callback;
	}

	final int[] pressedState = { android.R.attr.state_pressed, 0 };
	private class IncompleteProfileHolder {
		RelativeLayout root;
		RelativeLayout noAttendeesContainer;
		ButtonPlus editProfileButton;
		TextViewPlus titleText;
		TextViewPlus messageText;
		ImageView icon;
	}
}
