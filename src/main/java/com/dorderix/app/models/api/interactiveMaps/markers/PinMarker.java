/*
 * Draws a pulsing circular map pin and tests touch points against it. Construction and the first
 * draw set a minimum and a maximum radius from the base radius. Each animation cycle then steps
 * the current radius between those two bounds by 2, while a selected pin is drawn at a fixed size.
 * The paints are transient and are made lazily, so a restored pin rebuilds them on its next draw.
 */
package com.dorderix.app.models.api.interactiveMaps.markers;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.gson.annotations.SerializedName;

public class PinMarker extends BaseMarker {

    private static final long serialVersionUID = -3446059318674633695L;
    private static final int DEFAULT_RADIUS = 30;
    private static final int DEFAULT_RADIUS_ANIMATION_INCREMENTS = 2;

    @SerializedName("x")
    private int mCenterX;

    @SerializedName("y")
    private int mCenterY;

    @SerializedName("type")
    private PinMarkerType mType;

    @SerializedName("radius")
    private int mRadius = DEFAULT_RADIUS;

    /**
     * Captured when the object is built, from the default radius. After that, setRadius changes
     * it, and the first draw takes the radius read from JSON if it differs.
     */
    private int mOriginalRadius = mRadius;

    //animation
    private int mMaxRadius = mRadius;
    private int mMinRadius = mRadius;
    private boolean mFirstDraw = true;
    private boolean mResizeUp = true;

    private transient Paint mBgPaint;
    private transient Paint mInnerCirclePaint;
    private transient Paint mOuterCirclePaint;

    public PinMarker() {
        computeMaxAndMinRadius();
    }

    public PinMarker(int centerX, int centerY) {
        mCenterX = centerX;
        mCenterY = centerY;
        computeMaxAndMinRadius();
    }

    public int getCenterX() {
        return mCenterX;
    }

    public int getCenterY() {
        return mCenterY;
    }

    public PinMarkerType getType() {
        return mType;
    }

    /**
     * Tests strictly inside the current animated radius, so a point on the edge misses, and a
     * selected pin is still tested with mRadius rather than its drawn size.
     */
    public boolean contains(float x, float y) {
        double distance = Math.hypot(mCenterX - x, mCenterY - y);
        return distance < mRadius;
    }

    public void setRadius(int radius) {
        mOriginalRadius = radius;
        mRadius = radius;
        computeMaxAndMinRadius();
    }

    /**
     * The minimum is the base radius and the maximum is one and a half times it in integer
     * division, so base 25 gives 25 to 37. Every call also adds one to the current radius, so a
     * default pin goes from 30 to 31 after construction and to 32 after the first draw.
     */
    private void computeMaxAndMinRadius() {
        mMinRadius = mOriginalRadius;
        mMaxRadius = mOriginalRadius + mOriginalRadius / 2;
        mRadius++;
    }

    public void draw(Canvas canvas, int color) {
        if (mFirstDraw) {
            // A radius read from JSON replaces the value that construction left behind.
            if (mRadius != mOriginalRadius + 1)
                mOriginalRadius = mRadius;
            computeMaxAndMinRadius();
            mFirstDraw = false;
        }
        int radius = mRadius;
        // Selected pins are drawn three units past the minimum and stop pulsing, because
        // onAnimationCycle skips them.
        if (isSelected())
            radius = mMinRadius + 3;
        // The color only takes effect when each paint is first made, and later colors are ignored.
        if (mBgPaint == null) {
            mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBgPaint.setColor(color);
            mBgPaint.setAlpha(76);
        }
        if (mInnerCirclePaint == null) {
            mInnerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mInnerCirclePaint.setColor(color);
        }
        if (mOuterCirclePaint == null) {
            mOuterCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mOuterCirclePaint.setStyle(Paint.Style.STROKE);
            mOuterCirclePaint.setStrokeWidth(1);
            mOuterCirclePaint.setColor(color);
        }
        canvas.drawCircle(mCenterX, mCenterY, radius, mBgPaint);
        canvas.drawCircle(mCenterX, mCenterY, radius / 2, mInnerCirclePaint);
        canvas.drawCircle(mCenterX, mCenterY, radius, mOuterCirclePaint);
    }

    @Override
    public void onAnimationCycle() {
        if (!isSelected()) {
            if (mResizeUp) {
                // The radius may pass a bound by one step before turning. With min 30 and max 45,
                // it goes from 44 to 46, the next cycle only flips the direction, and the one
                // after drops to 44.
                if (mRadius < mMaxRadius) {
                    mRadius += DEFAULT_RADIUS_ANIMATION_INCREMENTS;
                }
                else {
                    mResizeUp = false;
                }
            }
            else {
                if (mRadius > mMinRadius) {
                    mRadius -= DEFAULT_RADIUS_ANIMATION_INCREMENTS;
                }
                else {
                    mResizeUp = true;
                }
            }
        }
    }

    @Override
    public void resetAnimation() {
        // Restores the base radius but keeps the current growing or shrinking direction.
        mRadius = mOriginalRadius;
    }
}
