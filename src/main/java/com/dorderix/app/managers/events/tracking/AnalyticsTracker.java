/*
 * Sends screen views and events to Google Analytics through one tracker, whose id comes from the
 * configuration. Calls with an empty argument send nothing.
 */
package com.dorderix.app.managers.events.tracking;

import com.sylario.android.util.StringUtils;
import com.dorderix.app.DordeRix;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    private Tracker tracker;

    /**
     * Created on the first call and reused afterwards. The constructor needs the app context to be
     * available by then.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    private AnalyticsTracker() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(DordeRix.getAppContext());
        tracker = analytics.newTracker(ConfigurationProperties.getInstance().getGaTrackerId());
    }

    public void trackScreen(String activityName) {
        if (!StringUtils.isEmpty(activityName)) {
            // The screen name stays set on the tracker, so later hits from it carry this name too.
            tracker.setScreenName(activityName);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    public void trackEvent(String category, String action, String label) {
        // Category, action and label must all be non-empty, otherwise nothing is sent.
        if (!StringUtils.isEmpty(category) && !StringUtils.isEmpty(action) && !StringUtils.isEmpty(label)) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label).build());
        }
    }
}
