/*
 * Entry activity that lets IntentUtils handle a deep link in the launch intent; when it does not,
 * it starts the intent from IntentUtils.createSplashIntent and finishes.
 */
package com.dorderix.app.activities.splash._base;

import android.content.Intent;
import android.os.Bundle;

import com.dorderix.app.activities.base.TransitionActivity;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.util.IntentUtils;

public class LandingSplashActivity extends TransitionActivity
{
	@Override
	protected ActivityTransitionType getDefaultTransitionType() {
		return null;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(!IntentUtils.handleDeepLink(this, getIntent())) {
            Intent intent = IntentUtils.createSplashIntent(this);

            startActivity(intent);
            finish();
        }

        // super.onCreate still runs on both paths, because Android requires it even for an
        // activity that finishes at once.
        super.onCreate(savedInstanceState);
    }
}
