/*
 * Shows the screen for when no event is available: a view whose background colours cycle and a row
 * that opens the app website. initActivity builds the cycler from vColorSpectrum and the event
 * colour list. The cycler starts on every onResume and stops on every onPause. The back key and
 * the toolbar navigation button share one path, which either returns to authentication or just
 * closes the screen.
 */
package com.dorderix.app.activities.event;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.activities.authentication.AuthenticateActivity;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.util.BackgroundColorCycler;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.ehealth.R;

public class NoEventsActivity extends ToolbarActivity {

    @Bind(R.id.vColorSpectrum)
    View vColorSpectrum;

    @Bind(R.id.llGoToWebsite)
    LinearLayout llGoToWebsite;

    private BackgroundColorCycler colorCycler;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_no_event;
    }

    @Override
    protected int getNavigationIconRes() {
        return 2;
    }

    @Override
    protected View.OnClickListener getNavigationClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the toolbar button through the same back logic, so both exits behave the
                // same way.
                onBackPressed();
            }
        };
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_VERTICAL;
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public void onEventLoaded() {

    }

    @Override
    protected void onResume(){
        super.onResume();
        // Depends on initActivity having already set colorCycler; if it has not, this call fails
        // on null.
        colorCycler.cycleNow();
    }

    @Override
    protected void onPause(){
        super.onPause();
        colorCycler.stopCycle();
    }

    @Override
    public void onBackPressed() {

        // The extra defaults to true, so an intent without "clear_stack" also goes to
        // AuthenticateActivity. Only an explicit false simply closes this screen.
        if (getIntent() != null && getIntent().getBooleanExtra("clear_stack", true)) {
            startActivity(IntentUtils.createIntent(this, AuthenticateActivity.class, true));
        } else {
            finish();
        }
    }

    @Override
    public void initActivity(View contentView) {
        colorCycler = new BackgroundColorCycler(vColorSpectrum, AppConstants.eventColors);
    }

    @Override
    public void populateActivity(View contentView) {
        llGoToWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openUrl(NoEventsActivity.this, getString(R.string.emb_app_website));
            }
        });

    }

    @Override
    public String getAnalyticsName() {
        return "Event Not Available";
    }

}
