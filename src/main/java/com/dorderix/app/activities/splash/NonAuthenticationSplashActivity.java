/*
 * Splash screen that loads the event list as soon as it is initialised and hands it to
 * EventFlowManager.handleEventList, together with a WeakSplashCallback for event wrapper results
 * and a flow callback that only tidies the splash views. A failed load goes through showError,
 * which offers retry or cancel in a dialog.
 */
package com.dorderix.app.activities.splash;

import android.content.DialogInterface;
import android.view.View;

import com.dorderix.app.activities.splash._base.BaseSplashActivity;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.brand.EventFlowManager;
import com.dorderix.app.managers.content.EventManager;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.ehealth.R;

import java.util.List;

public class NonAuthenticationSplashActivity extends BaseSplashActivity
{
	@Override
	public void initActivity(View view)
	{
		super.initActivity(view);

		fetchEventsAndStart();
	}

	@Override
	protected void showError(com.dorderix.app.models.Error error)
	{
		hideSplashLoading();

		AlertDialogs.showDialogWithButtons(this, error.getErrorMessage(), getString(R.string.emb_button_retry),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Retry reruns the whole load, restarting the loading animation that was
						// hidden just above.
						fetchEventsAndStart();
					}
				}, getString(R.string.emb_button_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// Cancel dismisses the dialog and closes the splash.
						finish();
					}
				}, false);
	}

	@Override
	protected ActivityTransitionType getTransitionType() {
		return null;
	}

	@Override
	protected ActivityTransitionType getDefaultTransitionType() {
		return ActivityTransitionType.NO_ANIMATION;
	}

	private void fetchEventsAndStart()
	{
		startLoadingAnimation();

		EventManager.getInstance().getEvents(new TypedCallback<List<Event>, com.dorderix.app.models.Error>() {
			@Override
			public void onFirst(List<Event> events) {
				handleEvents(events);
			}

			@Override
			public void onSecond(com.dorderix.app.models.Error error) {
				handleError(error);
			}

			public void handleEvents(List<Event> events) {
				EventFlowManager.getInstance()
						.handleEventList(NonAuthenticationSplashActivity.this, events,
								new WeakSplashCallback(NonAuthenticationSplashActivity.this), new EventFlowManager.EventFlowCallback()
								{
									@Override
									public void onSuccess() {
										// On success the sponsor fades with no listener, so no
										// screen change is triggered from here; it is left to
										// handleEventList and the weak callback.
										fadeOutSponsor(null);

										hideSplashLoading();
									}

									@Override
									public void onFailure() {
										// On failure the spinner stops, but the splash itself
										// stays open.
										hideSplashLoading();
									}
								});
			}

			public void handleError(com.dorderix.app.models.Error error) {
				showError(error);
			}
		});
	}
}
