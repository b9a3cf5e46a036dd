/*
 * Handles a tap on a message notification: it stores the intent's goto_menu_type extra in
 * AppPreferences, starts LandingSplashActivity only when this activity is the root of its task,
 * and then always finishes itself.
 */
package com.dorderix.app.activities.alerts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorderix.app.activities.splash._base.LandingSplashActivity;
import com.dorderix.app.managers.core.AppPreferences;

/**
 * Landing activity after message notification click.
 */
public class NotificationsLandingActivity extends Activity {

	@Override
	protected void onCreate (final Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );

		// If the intent carries no extras, getExtras() returns null and the exception is caught,
		// which leaves the preference unchanged while the splash launch below still runs.
		try {
			final Bundle extras = getIntent().getExtras();
			final String gotoMenuType = (extras.getString( "goto_menu_type" ));
			AppPreferences.getInstance().setGotoMenuType( gotoMenuType );
		}
		catch (final Exception e) {
			e.printStackTrace();
		}

		if (isTaskRoot()) {
			final Intent intent = new Intent( this, LandingSplashActivity.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
			startActivity( intent );
		}

		finish();
	}
}
