/*
 * Shared base for splash screens: applies the light theme, sets up the logo, loading, sponsor and
 * powered-by views from ConfigurationProperties, and offers helpers that subclasses chain
 * together. Fades and stopping the spinner post to the UI thread, so Timer threads may call them.
 * proceedWithEvent fades the powered-by section, whose a callback runs the logo animation and then
 * fades the sponsor, whose b callback calls EventFlowManager.logout. WeakSplashCallback sends
 * event wrapper results to proceedWithEvent and errors to the subclass's showError.
 */
package com.dorderix.app.activities.splash._base;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.b.a.animation.b_2;
import com.b.a.animation.c_2;
import com.c.a.a_2;
import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.brand.EventFlowManager;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.wrapper.EventWrapper;
import com.dorderix.app.util.ClassNameUtils;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.FrameAnimationUtils;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.ehealth.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseSplashActivity extends ToolbarActivity {

    @Bind(R.id.ivLogo)
    ImageView ivLogo;

    @Bind(R.id.ivLoading)
    ImageView ivLoading;

    @Bind(R.id.ivMainSponsor)
    ImageView ivMainSponsor;

    @Nullable
    @Bind(R.id.powered_by_LinearLayout)
    LinearLayout poweredByContainer;

    @Bind(R.id.powered_by_TextViewPlus)
    TextView mPoweredByTextView;

    @Bind(R.id.powered_by_ImageView)
    ImageView mPoweredByImageView;

    /**
     * Kept so startLoadingAnimation can reuse a running drawable and stopLoadingAnimation can stop
     * it.
     */
    private AnimationDrawable loadingAnimation;
    /**
     * Set by subclasses when they start loading the current event wrapper.
     */
    protected boolean loadingEvents = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // setTheme only affects views created afterwards, so it must come before super.onCreate.
        if (ConfigurationProperties.getInstance().isLightTheme()) {
            setTheme(R.style.EMBTheme_SplashLight);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    public String getAnalyticsName() {
        return "Splash";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public void initActivity(View view) {

        boolean poweredByEnabled = ConfigurationProperties.getInstance().isPoweredBySectionEnabled();
        // Powered-by mode hides the spinner. Without it and without brand on splash, the spinner
        // shows the loading drawable. With brand on splash only, ivLoading keeps its layout state.
        if (poweredByEnabled) {
            ivLoading.setVisibility(View.GONE);
        }
        else if (!ConfigurationProperties.getInstance().needsBrandOnSplash()) {
            ivLoading.setVisibility(View.VISIBLE);
            ivLoading.setImageResource(R.drawable.splash_screen_loading_animation_drawable);
        }

        if (poweredByContainer != null) {
            poweredByContainer.setVisibility(poweredByEnabled ? View.VISIBLE : View.GONE);
            // The light theme tints the powered-by icon and switches the text to the light-theme
            // style.
            if (ConfigurationProperties.getInstance().isLightTheme()) {
                mPoweredByImageView.setImageDrawable(DrawableColors.getInstance().getTintedDrawable(R.drawable.ic_powered_by, getResources().getColor(R.color.textview_theme_light)));
                mPoweredByTextView.setTextAppearance(DordeRix.getAppContext(), R.style.emb_text_view_term_and_privacy_LightTheme);
            }
        }

        ivLogo.setImageResource(R.drawable.splash_screen_logo_animation_drawable);

        ivMainSponsor.setVisibility(ConfigurationProperties.getInstance().needsBrandOnSplash() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEventLoaded() {

    }

    @Override
    public void populateActivity(View view) {

        //All UI setup is done in initActivity.
    }

    @Override
    public String getScreenName() {
        // Uses the base class, so every subclass reports the same screen name.
        return ClassNameUtils.getClassSimpleName(BaseSplashActivity.class);
    }

    protected abstract void showError(com.dorderix.app.models.Error error);

    protected void startLoadingAnimation() {
        // A new drawable is only requested when there is none or the old one has stopped, so
        // repeated calls do not restart it. The helper may return null, in which case nothing is
        // shown.
        if ((loadingAnimation == null) || (!loadingAnimation.isRunning())) {
            loadingAnimation = FrameAnimationUtils.startFrameAnimationDefault(ivLoading);
        }

        if (loadingAnimation != null) {
            ivLoading.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        }
    }

    protected void stopLoadingAnimation() {
        if (ivLoading != null) {
            // Posted to the UI thread so a Timer task can call it. ivLoading is checked again
            // inside because unbind may clear it before the runnable runs.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    if (ivLoading != null) {
                        ivLoading.setVisibility(View.INVISIBLE);
                    }

                    if (loadingAnimation != null) {
                        loadingAnimation.stop();
                    }
                }
            });
        }
    }

    protected void hideSplashLoading() {
        stopLoadingAnimation();
    }

    protected void startActivityAndFinish(Class activity, boolean clearEverythingFlag) {
        startActivity(IntentUtils.createIntent(this, activity, clearEverythingFlag));
        finish();
    }

    /**
     * Does nothing when the optional container is absent, and the callback is then never invoked.
     */
    protected void fadeOutPoweredBy(final a_2.a_3 callback) {
        if (poweredByContainer != null) {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    // The listener is attached only when one is given; the same builder is then
                    // applied to the container.
                    c_2.a_2 poweredByBuilder = c_2.a(b_2.FadeOut)
                            .b(0L)
                            .a(800L);

                    if (callback != null) {
                        poweredByBuilder.a(callback);
                    }

                    poweredByBuilder
                            .a(poweredByContainer);
                }
            });
        }
    }

    /**
     * Same fade as fadeOutPoweredBy, applied to the sponsor image; the two branches differ only in
     * whether the listener is attached.
     */
    protected void fadeOutSponsor(final a_2.a_3 callback) {
        if (ivMainSponsor != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        c_2.a(b_2.FadeOut)
                                .b(0L)
                                .a(callback)
                                .a(800L)
                                .a(ivMainSponsor);
                    } else {
                        c_2.a(b_2.FadeOut)
                                .b(0L)
                                .a(800L)
                                .a(ivMainSponsor);
                    }
                }
            });
        }
    }

    private void animateLogoThenNavigate(final EventWrapper wrapper) {

        ivLogo.setImageResource(R.drawable.splash_screen_logo_animation_drawable);
        // The helper may return null; the event then opens at once without waiting.
        AnimationDrawable animationDrawable = FrameAnimationUtils.startFrameAnimation(ivLogo, true, false);
        if (animationDrawable != null) {

            animationDrawable.start();

            // Waits 10% longer than the logo animation, so 1000 ms becomes 1100 ms. Cancelling the
            // timer inside its own task ends its thread after this single run, and the next step
            // is posted back to the UI thread.
            final Timer fadeTimer = new Timer();
            fadeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    fadeTimer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openEventAfterFade(wrapper);
                        }
                    });
                }
            }, (long) (FrameAnimationUtils.getAnimationDuration(ivLogo) * 1.1));
        } else {
            openEventAfterFade(wrapper);

        }

        // Runs straight away rather than after the timer, so the spinner stops as soon as the logo
        // animation starts.
        hideSplashLoading();
    }

    /**
     * The logo step is in the a callback of the powered-by fade, so it depends on that fade
     * running.
     */
    protected void proceedWithEvent(final EventWrapper wrapper) {
        fadeOutPoweredBy(new a_2.a_3() {
            @Override
            public void a(a_2 animator) {
                animateLogoThenNavigate(wrapper);
            }

            @Override
            public void b(a_2 animator) {

            }

            @Override
            public void c(a_2 animator) {

            }
        });

    }

    /**
     * When the sponsor fade's b callback fires, EventFlowManager.logout is called with this
     * activity.
     */
    private void openEventAfterFade(EventWrapper wrapper) {
        fadeOutSponsor(new a_2.a_3() {
            @Override
            public void a(a_2 animator) {
            }

            @Override
            public void b(a_2 animator) {
                EventFlowManager.getInstance().logout(BaseSplashActivity.this);
            }

            @Override
            public void c(a_2 animator) {
            }
        });
    }

    /**
     * Holds the activity weakly so a pending request does not keep a closed splash alive. Once the
     * activity has been collected, results and errors are dropped.
     */
    static protected class WeakSplashCallback implements TypedCallback<EventWrapper, com.dorderix.app.models.Error> {

        private WeakReference<BaseSplashActivity> activityRef;

        public WeakSplashCallback(BaseSplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFirst(EventWrapper eventWrapper) {
            onEvent(eventWrapper);
        }

        @Override
        public void onSecond(com.dorderix.app.models.Error error) {
            onEventError(error);
        }

        public void onEvent(EventWrapper wrapper) {
            if (activityRef.get() != null) {
                activityRef.get().proceedWithEvent(wrapper);
            }
        }

        public void onEventError(com.dorderix.app.models.Error error) {
            if (activityRef.get() != null) {
                activityRef.get().showError(error);
            }
        }
    }
}
