/*
 * Splash screen that picks the next screen from network state, the login mode in
 * ConfigurationProperties and the saved event, attendee and credentials. initActivity calls
 * decideNextScreen, which either continues offline with the saved event, opens event selection,
 * requests the current event wrapper through the weak callback, or waits 2000 ms on a Timer before
 * finishSplashAnimation. finishSplashAnimation fades the sponsor or powered-by views and navigates
 * when that fade reports back through its b callback. The pending flag and the timer field let
 * onPause cancel the wait and onResume start it again.
 */
package com.dorderix.app.activities.splash;

import android.view.View;
import android.widget.Toast;

import com.sylario.android.util.NetworkUtils;
import com.c.a.a_2;
import com.dorderix.app.activities.authentication.AuthenticateActivity;
import com.dorderix.app.activities.event.SelectEventActivity;
import com.dorderix.app.activities.splash._base.BaseSplashActivity;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.brand.EventFlowManager;
import com.dorderix.app.managers.content.EventManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.models.wrapper.EventWrapper;

import java.util.Timer;
import java.util.TimerTask;

public class AuthenticationSplashActivity extends BaseSplashActivity
{
	private Timer splashTimer;

	/**
	 * Set when a wait is scheduled and cleared by the timer task on the Timer thread; volatile so
	 * onResume on the main thread sees the cleared value.
	 */
	private volatile boolean delayedNavigationPending;

	private WeakSplashCallback callback;

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the full 2000 ms wait, not the remainder: paused at 1500 ms, navigation happens
		// 2000 ms after resume. The null check avoids scheduling a second task while a timer is
		// still live.
		if(delayedNavigationPending && splashTimer == null) {
			scheduleDelayedNavigation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(splashTimer != null) {
			splashTimer.cancel();
			// A cancelled Timer refuses new tasks, so the field is cleared and
			// scheduleDelayedNavigation builds a fresh one.
			splashTimer = null;
		}
		callback = null;
	}

	@Override
	protected ActivityTransitionType getDefaultTransitionType() {
		return ActivityTransitionType.NO_ANIMATION;
	}

	@Override
	public void initActivity(View view) {
		super.initActivity(view);

		// Must exist before decideNextScreen runs, because it is passed to getCurrentEventWrapper.
		callback = new WeakSplashCallback(this);

		decideNextScreen();
	}

	private void decideNextScreen() {
		startLoadingAnimation();

		// The current event comes from brand.EventManager; the imported content EventManager is
		// the one that loads the event wrapper.
		final Event event = com.dorderix.app.managers.brand.EventManager.getInstance().getCurrentEvent();


		// Offline, only a saved event together with a saved attendee lets the user continue;
		// otherwise the splash just waits and then navigates.
		if(!NetworkUtils.isConnected(this)) {
			// If user has in his preferences an event + saved attendee use them
			if(event != null && AttendeeManager.getInstance().getAttendee() != null) {
				proceedWithEvent(new EventWrapper(event, AttendeeManager.getInstance().getAttendee()));
			} else {
				// User has nothing so just show the splash animation
				scheduleDelayedNavigation();
			}
		} else if(ConfigurationProperties.getInstance().needsOldLoginSystem()) {
			if (AppPreferences.getInstance().hasCredentials()) {
				// If user has Old Login and still has credentials
				if (event == null) {
					// No event selected yet, go to event selection
					SelectEventActivity.start(this);
					finish();
				} else if (event.isEventPublic() || AppPreferences.getInstance().hasCredentials()) {
					loadingEvents = true;
					EventManager.getInstance().getCurrentEventWrapper(callback);
				}
			}
			else {
				// If no credentials we need to login, so show the splash and then authentication
				scheduleDelayedNavigation();
			}
		} else {
			handleEventSelection();
		}
	}

	private void scheduleDelayedNavigation()
	{
		if(splashTimer == null) {
			splashTimer = new Timer();
		}
		delayedNavigationPending = true;

		splashTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread; fadeOutSponsor, fadeOutPoweredBy and
				// stopLoadingAnimation post their view work to the UI thread.
				delayedNavigationPending = false;
				AuthenticationSplashActivity.this.finishSplashAnimation();

				stopLoadingAnimation();
			}
		}, 2000);
	}

	private void handleEventSelection() {
		// Public events, or any event when credentials are stored, load the wrapper; any other
		// case, including no saved event, goes straight to the exit animation.
		if(com.dorderix.app.managers.brand.EventManager.getInstance().getCurrentEvent() != null) {
			// An event was selected before
			if(com.dorderix.app.managers.brand.EventManager.getInstance().getCurrentEvent().isEventPublic() || AppPreferences.getInstance().hasCredentials()) {
				loadingEvents = true;
				EventManager.getInstance().getCurrentEventWrapper(callback);
			} else {
				finishSplashAnimation();
			}
		} else {
			finishSplashAnimation();
		}
	}

	/**
	 * Only one fade carries a listener, and its b callback triggers navigation; the other fade
	 * runs without one. With neither feature enabled it navigates at once.
	 */
	private void finishSplashAnimation()
	{
		if (ConfigurationProperties.getInstance().needsBrandOnSplash()) {
			fadeOutSponsor(new a_2.a_3() {
				@Override
				public void a(a_2 animator) {}

				@Override
				public void b(a_2 animator) {
					navigateToNextScreen();
				}

				@Override
				public void c(a_2 animator) {}
			});

			fadeOutPoweredBy(null);
		}
		else if (ConfigurationProperties.getInstance().isPoweredBySectionEnabled()) {
			fadeOutPoweredBy(new a_2.a_3() {
				@Override
				public void a(a_2 animator) {

				}

				@Override
				public void b(a_2 animator) {
					navigateToNextScreen();
				}

				@Override
				public void c(a_2 animator) {}
			});

			fadeOutSponsor(null);
		}
		else {
			navigateToNextScreen();
		}
	}

	private void navigateToNextScreen() {
		if (!ConfigurationProperties.getInstance().needsOldLoginSystem()) {
			SelectEventActivity.start(this);
		}
		else {
			// Old login mode resets the event flow before opening AuthenticateActivity.
			EventFlowManager.getInstance().reset(this, true);
			startActivityAndFinish(AuthenticateActivity.class, false);
		}
		// Finishes the splash in both login modes so it is not left on the back stack.
		finish();
	}

	@Override
	protected void showError(com.dorderix.app.models.Error error) {
		Toast.makeText(this, error.getErrorMessage(), Toast.LENGTH_LONG).show();

		// After a failed load the splash still leaves through the normal exit animation and
		// navigation.
		finishSplashAnimation();
		hideSplashLoading();
	}
}
