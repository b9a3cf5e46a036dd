package com.dorderix.app.views.overlays;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.models.enums.NotificationType;
import com.dorderix.ehealth.R;

/**
 * In-app banner for a push received while the app is open. It hides itself after a few seconds.
 */
public class NotificationBannerView extends RelativeLayout {

	private static final long SHOW_DURATION = 4000L;

	private ImageView icon;
	private TextViewPlus messageText;
	private NotificationType notificationType = NotificationType.NONE;
	private NotificationClickListener notificationClickListener;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.GONE);
		}
	};

	/**
	 * Called instead of the default click handling when set.
	 */
	public interface NotificationClickListener {
		void onNotificationClicked(NotificationType type);
	}

	public NotificationBannerView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_notification_banner, this);
		icon = (ImageView) findViewById(R.id.ivNotificationBannerIcon);
		messageText = (TextViewPlus) findViewById(R.id.tvNotificationBannerMessage);
		// Sits at the top whatever the parent is.
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		setVisibility(View.GONE);
	}

	public void setNotificationType(NotificationType type) {
		notificationType = type;
		icon.setImageResource(type == NotificationType.MESSAGE ? R.drawable.selector_ic_menu_messages : R.drawable.selector_ic_menu_notifications);
	}

	public void setInAppMessage(String message) {
		messageText.setText(message);
	}

	public void show() {
		bringToFront();
		setVisibility(View.VISIBLE);
		removeCallbacks(hideRunnable);
		postDelayed(hideRunnable, SHOW_DURATION);
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void setNotificationClickListener(final NotificationClickListener listener) {
		notificationClickListener = listener;
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
				listener.onNotificationClicked(notificationType);
			}
		});
	}

	public NotificationClickListener getOnNotificationClickListener() {
		return notificationClickListener;
	}
}
