/*
 * Builds a change-photo popup lazily on the activity's content view and toggles it with show() and
 * hide(). The first show() inflates the layout once, exposes its parts through public fields and,
 * before the first draw, passes the inner container and triangle to the PopupPositionListener for
 * positioning. configure() then sets the title, the profile image visibility and tap-outside
 * dismissal, while showing mirrors the last show() or hide().
 */
package com.dorderix.app.views.photo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.ehealth.R;

public class PhotoPopup {

	private Activity activity;
	private PopupPositionListener listener;

	public RelativeLayout container;
	public RelativeLayout innerContainer;
	public TextViewPlus titleText;
	public RelativeLayout takePhotoButton;
	public RelativeLayout galleryButton;
	public ImageView triangle;
	public ImageView profileImage;

	private boolean showing;

	public void inflateIfNeeded() {
		// container doubles as the inflated flag, so later calls reuse the same views and add
		// nothing more to the content view.
		if(container==null){
			ViewGroup rootView = (ViewGroup) (activity.getWindow().getDecorView().findViewById(android.R.id.content));
			container = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.view_change_photo, null, false);
			innerContainer = (RelativeLayout) container.findViewById(R.id.rlInnerContainer);
			titleText = (TextViewPlus) container.findViewById(R.id.tvChangePhotoTitle);
			takePhotoButton = (RelativeLayout) innerContainer.findViewById(R.id.rlTakePhoto);
			galleryButton = (RelativeLayout) innerContainer.findViewById(R.id.rlGallery);
			triangle = (ImageView) container.findViewById(R.id.ivTriangle);
			profileImage = (ImageView) container.findViewById(R.id.ivProfile);
			rootView.addView(container);

			innerContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if (listener != null) {
						listener.onPopupPositioned(innerContainer, triangle);
					}
					// Removed after the first pass so the listener positions the popup once;
					// returning false cancels that frame so it is drawn again with the new
					// position.
					innerContainer.getViewTreeObserver().removeOnPreDrawListener(this);
					return false;
				}
			});
		}
	}

	public PhotoPopup(Activity activity, PopupPositionListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * The views are created in inflateIfNeeded(), so show() must run before configure().
	 */
	public void configure(int stringId, boolean showingProfilePic) {
		titleText.setText(stringId);
		profileImage.setVisibility((showingProfilePic) ? View.VISIBLE : View.GONE);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}

	public void show() {

		inflateIfNeeded();

		container.setVisibility(View.VISIBLE);
		showing = true;
	}

	/**
	 * Like configure(), this needs show() to have run first to create container.
	 */
	public void hide() {
		container.setVisibility(View.GONE);
		showing = false;
	}

	public boolean isShowing() {
		return showing;
	}

	public interface PopupPositionListener {
		public void onPopupPositioned(ViewGroup popup, View triangle);
	}
}
