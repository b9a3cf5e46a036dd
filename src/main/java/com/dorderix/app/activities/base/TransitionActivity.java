package com.dorderix.app.activities.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.ehealth.R;

/**
 * Base Activity that implements Enter/Exit Transition specific to the Activity.
 */
public abstract class TransitionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Overriding the pending transition before super.onCreate makes the enter animation apply
        // to this activity's opening.
        applyEnterTransition();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The exit transition must come after the finish request so it replaces the system's
        // closing animation.
        applyExitTransition();
    }

    @Override
    public void finish() {
        super.finish();

        applyExitTransition();
    }

    /**
     * Used to handle exit transition of activity, based on {@link com.dorderix.app.models.enums.ActivityTransitionType}.
     * If not overridden it will use the default.
     *
     * @return {@link com.dorderix.app.models.enums.ActivityTransitionType} of activity.
     */
    protected ActivityTransitionType getTransitionType() {
        // Exit uses this overridable type; enter always uses the default type.
        return getDefaultTransitionType();
    }

    /**
     * Used to handle transition of activity, based on {@link com.dorderix.app.models.enums.ActivityTransitionType}.
     *
     * @return {@link com.dorderix.app.models.enums.ActivityTransitionType} of activity.
     */
    protected abstract ActivityTransitionType getDefaultTransitionType();


    /**
     * Helper method that applies Enter Transition.
     */
    private void applyEnterTransition() {
        applyTransition(getDefaultTransitionType(), true);
    }

    /**
     * Helper method that applies Exit Transition.
     */
    private void applyExitTransition() {
        applyTransition(getTransitionType(), false);
    }

    private void applyTransition(ActivityTransitionType transitionType, boolean enterTransition) {
        // A null type leaves the platform's default animations in place.
        if (transitionType == null) return;

        switch (transitionType) {

            case SLIDE_HORIZONTAL:
                if (enterTransition) {
                    overridePendingTransition(R.animator.left_direction_enter, R.animator.left_direction_leave);
                } else {
                    overridePendingTransition(R.animator.right_direction_enter, R.animator.right_direction_leave);
                }
                break;

            case SLIDE_VERTICAL:
                if (enterTransition) {
                    overridePendingTransition(R.animator.enter_slide_up, R.animator.stay);
                } else {
                    overridePendingTransition(R.animator.stay, R.animator.leave_slide_down);
                }
                break;

            case NO_ANIMATION:
                // The same no-op animation is used for both enter and exit.
                overridePendingTransition(R.animator.no_animation, R.animator.no_animation);
                break;

        }
    }
}
