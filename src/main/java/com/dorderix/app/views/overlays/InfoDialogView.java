/*
 * Shows a full-screen overlay listing DialogInfoModel entries in a ListView, with an optional
 * title and a "got it" button that dismisses it. show() resets and caps the list height, sets the
 * adapter and title, then animates the container in and, once that ends, the button. hide() runs
 * the reverse: the button animates out first, then the container, and the view goes GONE at the
 * end. Three flags follow this sequence: visible clears when the button's exit finishes, showing
 * and animating clear when the container's exit ends, and button taps are ignored while
 * isAnimating() is true.
 */
package com.dorderix.app.views.overlays;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.b.a.animation.b_2;
import com.b.a.animation.c_2;
import com.sylario.android.util.ScreenUtils;
import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.c.a.a_2;
import com.dorderix.app.adapters.dialog.DialogInfoAdapter;
import com.dorderix.app.managers.ui.ThemeResources;
import com.dorderix.app.models.dialog.DialogInfoModel;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.animation.ViewAnimationHelper;
import com.dorderix.ehealth.R;

import java.util.List;

public class InfoDialogView extends RelativeLayout {
	private Context context;
	private InfoDialogHolder views;
	private boolean visible;
	private boolean showing;
	private boolean animating;
	private boolean dataLoaded;
	/**
	 * Height from the layout XML, read once at bind time and restored at each show() so a cap
	 * applied to an earlier, longer list does not shrink a later, shorter one.
	 */
	private int listHeight;
	private ViewAnimationHelper animator;

	// INIT
	public InfoDialogView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		animator = new ViewAnimationHelper(this.context);
		bindViews(context);
		setupButton();
		setVisibility(View.GONE);
	}

	private void bindViews(Context context) {
		views = new InfoDialogHolder();
		views.root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_info, this);
		views.listContainer = (LinearLayout) views.root.findViewById(R.id.llContainer);
		views.listView = (ListView) views.root.findViewById(R.id.lvInfo);
		listHeight = views.listView.getLayoutParams().height;
		views.gotItButton = (ButtonMaskWrapper) views.root.findViewById(R.id.btnGotIt);
		// inflate() with this as the parent returns this, so these params make the overlay fill
		// its own parent.
		views.root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		views.infoContainer = (RelativeLayout) views.root.findViewById(R.id.rlInfoContainer);
		views.titleText = (TextViewPlus) views.root.findViewById(R.id.tvResourceCode);
	}

	private void setupButton() {
		views.gotItButton.setResBackground(ThemeResources.getInstance().getThemeColor());
		views.gotItButton.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps during any entry or exit animation are dropped, so a second hide() cannot
				// start while one is still running.
				if (!isAnimating()) {
					hide();
				}
			}
		});

		animateContainerIn();
	}

	public void hide() {
		animateOut();
	}

	public void show(List<DialogInfoModel> dialogInfoModels, String title) {
		bringToFront();
		visible = showing = true;
		setVisibility(View.VISIBLE);
		DialogInfoAdapter adapterInfo = new DialogInfoAdapter(context, dialogInfoModels);
		views.listView.setAdapter(adapterInfo);
		// Reset so the layout listener below measures the newly set list once.
		dataLoaded = false;
		views.listView.getLayoutParams().height = listHeight;
		views.listView.requestLayout();
		// Caps the list at 60% of screen height, for example a 1920 px screen gives at most 1152
		// px. dataLoaded limits the check to a single pass per show(), and later layouts return early.
		views.listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(!dataLoaded) {
					int measuredHeight = views.listView.getMeasuredHeight();
					int screenHeight = ScreenUtils.getScreenHeight(context);
					if(measuredHeight > screenHeight * 0.6f) {
						views.listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.6f)));
					}
					dataLoaded = true;
				}
			}
		});
		// title must be non-null because isEmpty() is called on it; an empty or blank title, such
		// as "  ", hides the title view, and any other title shows it.
		if(!title.isEmpty()) {
			if(!StringUtils.isBlank(title)) {
				views.titleText.setVisibility(View.VISIBLE);
				views.titleText.setText(title);
			} else {
				views.titleText.setVisibility(View.GONE);
			}
		} else {
			views.titleText.setVisibility(View.GONE);
		}
		animateGotItButtonIn();
	}

	// ANIMATIONS
	private void animateContainerIn() {
		animator.prepare(views.infoContainer);
	}

	private void animateGotItButtonIn() {
		animator.animateIn(views.infoContainer, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// animating turns true only when the container animation starts, not when show()
				// is called.
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				c_2.a_2 buttonInBuilder = c_2.a(b_2.BounceInUp).a(600L);
				buttonInBuilder.a(new a_2.a_3() {
					@Override
					public void a(a_2 animation) {
					}

					@Override
					public void b(a_2 animation) {
						// Cleared only from the b callback of the listener attached to
						// buttonInBuilder, so the dialog counts as animating until that runs.
						animating = false;
					}

					@Override
					public void c(a_2 animation) {
					}
				});
				buttonInBuilder.a(views.gotItButton);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	private void animateOut() {
		// Set before any animation starts, so the button ignores further taps from the moment
		// hide() is called.
		animating = true;
		c_2.a_2 buttonOutBuilder = c_2.a(b_2.FadeOutDown).a(150L);
		buttonOutBuilder.a(new a_2.a_3() {
			@Override
			public void a(a_2 animation) {
			}

			@Override
			public void b(a_2 animation) {
				// isShowing() still returns true after this, because showing stays set until the
				// container's exit ends.
				visible = false;
				animator.animateOut(views.infoContainer, new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						setVisibility(View.GONE);
						animating = false;
						showing = false;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
			}

			@Override
			public void c(a_2 animation) {
			}
		});
		buttonOutBuilder.a(views.gotItButton);
	}

	public boolean isShowing() {
		return showing || visible; // has to return true if it's showing or visible
	}

	public boolean isAnimating() {
		return animator.isAnimating() || animating;
	}

	private class InfoDialogHolder {
		RelativeLayout root;
		RelativeLayout infoContainer;
		LinearLayout listContainer;
		ListView listView;
		ButtonMaskWrapper gotItButton;
		TextViewPlus titleText;
	}
}
