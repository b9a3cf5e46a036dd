package com.dorderix.app.models.api.interactiveMaps.markers;

import java.io.Serializable;

/**
 * A marker of a point of interest on a floor plan. It can be selected, and it animates while it is
 * not.
 */
public abstract class BaseMarker implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mSelected;

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * Advances the animation by one step.
     */
    public abstract void onAnimationCycle();

    /**
     * Returns the marker to its first animation state.
     */
    public abstract void resetAnimation();
}
