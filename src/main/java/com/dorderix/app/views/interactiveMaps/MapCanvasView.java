/*
 * Draws a map bitmap with its points of interest on top, all through one transform matrix, and
 * lets the user pan, pinch-zoom and tap it. The constructor scales the bitmap to cover the given
 * viewport and centers it; that scale becomes minScale, and four times it becomes maxScale. Scroll
 * and tap go to a GestureDetector and pinch goes to a ScaleGestureDetector; both edit matrix, keep
 * the bitmap edges from pulling inside the viewport, then invalidate for onDraw. Taps are mapped
 * through the inverse matrix into bitmap coordinates, hit-tested against pin markers and reported
 * to a PoiClickListener. A Handler loop ticks marker animations.
 */
package com.dorderix.app.views.interactiveMaps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.sylario.android.util.Logger;
import com.dorderix.app.models.api.interactiveMaps.PointOfInterest;
import com.dorderix.app.models.api.interactiveMaps.PointOfInterestMarkerType;
import com.dorderix.app.models.api.interactiveMaps.markers.BaseMarker;
import com.dorderix.app.models.api.interactiveMaps.markers.PinMarker;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class MapCanvasView extends View {
    private GestureDetector         gestureDetector;
    private ScaleGestureDetector    scaleDetector;
    /**
     * Both bounds are replaced in fitToView, and maxScale again by setMaxScale; onScale only
     * applies a zoom whose result lies strictly between them.
     */
    private float                   minScale = 1f;
    private float                   maxScale = 4f;
    private Matrix                  matrix = new Matrix();
    /**
     * Trial copy of matrix that onScale zooms first, so the result can be checked before matrix
     * changes.
     */
    private Matrix                  scaleMatrix = new Matrix();
    /**
     * Reused by mapPointToBitmap to hold the inverse of matrix.
     */
    private Matrix                  inverseMatrix = new Matrix();
    /**
     * Viewport size fixed at construction; all fitting and clamping use these values, not the
     * view's later size.
     */
    private int                     viewWidth, viewHeight;
    private Bitmap                  bitmap;
    /**
     * Screen position of the bitmap's top-left corner, rebuilt from a matrix before each bounds
     * check.
     */
    private RectF                   visibleRect;

    private List<PointOfInterest>   pois;
    private PoiClickListener        poiClickListener;
    private Handler                 animationHandler;
    private Runnable                animationRunnable;
    /**
     * Whether the last tap picked a marker; resetSelection reads it before updateSelection
     * overwrites it.
     */
    private boolean                 hasSelection;

    private ScaleChangeListener scaleChangeListener;


    public MapCanvasView(final Context context, @NonNull Bitmap bitmap, int width, int height, @NonNull List<PointOfInterest> pois) {
        super(context);

        this.bitmap = bitmap;
        // Copied, so later changes to the caller's list do not add or remove markers here.
        this.pois = new ArrayList<>(pois);
        viewWidth = width;
        viewHeight = height;

        // Order matters: centerBitmap reads the scale that fitToView has just applied.
        fitToView();
        centerBitmap();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // unclamped translation out of bound check
                visibleRect = new RectF(getMappedRect(matrix));
                boolean translateX = true;
                boolean translateY = true;

                // distanceX is the previous finger position minus the current one, so the image
                // moves by -distanceX. An axis is skipped whole if the move would open a gap at
                // either edge. Example: view 1000 wide, image 1500 wide with left at -400;
                // dragging right by 500 would put left at 100, so X stays put while Y may still
                // move.
                if (visibleRect.left + -distanceX > 0) {
                    translateX = false;
                }

                if (visibleRect.left + getDisplayedWidth() + -distanceX < viewWidth) {
                    translateX = false;
                }

                if (visibleRect.top + -distanceY > 0) {
                    translateY = false;
                }

                if (visibleRect.top + getDisplayedHeight() + -distanceY < viewHeight) {
                    translateY = false;
                }

                if (translateX || translateY) {
                    matrix.postTranslate(translateX ? -distanceX : 0, translateY ? -distanceY : 0);
                    invalidate();
                }

                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Starts true so that, with no listener set, a tap changes nothing; the loop below
                // resets it to false.
                boolean poiSelected = true;
                String title = "NO onSingleTapUp";
                if(poiClickListener != null){
                    // Tap point in bitmap coordinates, the same space in which markers are drawn
                    // and hit-tested.
                    float[] mapped = mapPointToBitmap(matrix, e.getX(), e.getY());
                    poiSelected = false;
                    for (PointOfInterest poi : pois) {
                        // Only pin markers are hit-tested, and the first hit in list order wins.
                        if(poi.getMarkerType().equals(PointOfInterestMarkerType.PIN)){
                            if(((PinMarker)poi.getMarker()).contains(mapped[0], mapped[1])){
                                title = poi.getTitle();
                                poiSelected = true;

                                poiClickListener.onPoiClick(poi, e);
                                updateSelection(poi);
                                break;
                            }
                        }
                    }

                    if(!poiSelected){
                        title = "NO POI";
                    }
                }

                // A tap that hits no marker clears the selection and reports null; this branch is
                // reached only when a listener is set.
                if(!poiSelected){
                    updateSelection(null);
                    poiClickListener.onPoiClick(null, e);
                }

                Logger.verbose("_scaleView", "onSingleTapUp " + title);
                return true;
            }

            // Deselects every marker, then selects the given one. Picking a marker restarts every
            // marker's animation. Picking none resets animations only if something was selected
            // before, which is why resetSelection runs before hasSelection is cleared.
            private void updateSelection(PointOfInterest selectedPoi){
                for (PointOfInterest poi : pois) {
                    ((BaseMarker)poi.getMarker()).setSelected(false);

                    if(selectedPoi != null){
                        ((BaseMarker)poi.getMarker()).resetAnimation();
                    }
                }

                if(selectedPoi != null){
                    ((BaseMarker)selectedPoi.getMarker()).setSelected(true);
                    hasSelection = true;
                }
                else{
                    resetSelection();
                    hasSelection = false;
                }

                invalidate();
            }
        });
        // With long press off, a held finger still ends in onSingleTapUp.
        gestureDetector.setIsLongpressEnabled(false);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();

                scaleMatrix = new Matrix(matrix);
                scaleMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);

                float scale = getScale(scaleMatrix);
                float clampedScale = Math.max(minScale, Math.min(scale, maxScale));
                // Strict bounds: a step that would reach or cross minScale or maxScale is dropped
                // whole, not clamped to the limit.
                if (minScale < clampedScale && clampedScale < maxScale) {

                    // Trial corner position. Where the trial zoom would open a gap, the pivot
                    // moves to that view edge so the bitmap scales from it; clampTranslation then
                    // closes any gap still left.
                    visibleRect = new RectF(getMappedRect(scaleMatrix));

                    // focus clamp
                    if (visibleRect.left > 0) {
                        focusX = 0;
                    }

                    if (visibleRect.left + getScaledWidth(scaleMatrix) < viewWidth) {
                        focusX = viewWidth;
                    }

                    if (visibleRect.top >= 0) {
                        focusY = 0;
                    }

                    if (visibleRect.top + getScaledHeight(scaleMatrix) <= viewHeight) {
                        focusY = viewHeight;
                    }

                    matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);

                    clampTranslation(matrix);
                    invalidate();

                    if(scaleChangeListener != null){
                        // Reports the trial matrix's scale, which equals the applied one because
                        // the pivot only changes translation.
                        scaleChangeListener.onScaleChanged(getScale(scaleMatrix));
                    }
                }

                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap and every marker are drawn in bitmap coordinates, with markers on top.
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (PointOfInterest poi : pois) {
            poi.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to both detectors; returning true keeps the rest of the gesture coming
        // to this view.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        return true;
    }

    public void setOnPoiClickListener(PoiClickListener poiClickListener){
        this.poiClickListener = poiClickListener;
    }

    public void setOnScaleListener(ScaleChangeListener scaleChangeListener){
        this.scaleChangeListener = scaleChangeListener;
    }

    public void setMaxScale(float scale){
        maxScale = scale;
    }

    /**
     * Handler and runnable are made once and reused, and the Handler uses the looper of the first
     * caller's thread. Removing pending callbacks first stops repeated calls from starting a
     * second loop. The loop starts after 500 ms, then advances every marker and redraws each 70 ms
     * until setAnimating(false). With no markers it does not start.
     */
    public void setAnimating(boolean animating){
        if(animationHandler == null){
            animationHandler = new Handler();
        }

        if(animationRunnable == null){
            animationRunnable = new Runnable() {
                @Override
                public void run() {
                    advanceAnimation();
                    invalidate();

                    animationHandler.postDelayed(this, 70);
                }
            };
        }

        animationHandler.removeCallbacks(animationRunnable);
        if(animating && !pois.isEmpty()){
            animationHandler.postDelayed(animationRunnable, 500);
        }
    }

    /**
     * Deselects and resets every marker; hasSelection keeps its value, so a later tap that misses
     * every marker still resets animations.
     */
    public void clearSelection(){
        for (PointOfInterest poi : pois) {
            ((BaseMarker)poi.getMarker()).setSelected(false);
            poi.resetAnimation();
        }
    }

    private void advanceAnimation(){
        for (PointOfInterest poi : pois) {
            poi.onAnimationCycle();
        }
    }

    private void resetSelection(){
        if(hasSelection){
            for (PointOfInterest poi : pois) {
                poi.resetAnimation();
            }
        }
    }

    /**
     * Shifts matrix so no gap shows between the bitmap edges and the viewport; on each axis the
     * far-edge check runs second and wins if both hold. Example: view 1080 wide, scaled width
     * 3000; left 200 gives tx = -200, while left -2000 puts the right edge at 1000, giving tx =
     * 80. It always translates the field matrix, and the only caller passes that same matrix.
     * Returns whether a shift was made.
     */
    private boolean clampTranslation(Matrix m) {
        // clamped translation out of bound check
        if (m != null) {
            visibleRect = new RectF(getMappedRect(m));
            float tx = 0;
            float ty = 0;

            // clamps image to fit width of view
            if (visibleRect.left > 0) {
                tx = -visibleRect.left;
            }
            if (visibleRect.left + getScaledWidth(m) < viewWidth) {
                tx = viewWidth - (visibleRect.left + getScaledWidth(m));
            }

            if (visibleRect.top > 0) {
                ty = -visibleRect.top;
            }
            if (visibleRect.top + getScaledHeight(m) < viewHeight) {
                ty = viewHeight - (visibleRect.top + getScaledHeight(m));
            }

            if (tx != 0 || ty != 0) {
                Logger.verbose("_scaleView", "had to translate by px: " + tx + " py: " + ty);
                matrix.postTranslate(tx, ty);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs while matrix is still identity, so the displayed size is the raw bitmap size. The
     * larger ratio makes the bitmap cover both axes and crop the other. Example: view 1080x1920
     * and bitmap 2000x1000 give ratios 0.54 and 1.92, so scale is 1.92, displayed size 3840x1920,
     * minScale 1.92 and maxScale 7.68.
     */
    private void fitToView() {
        float scaleX = viewWidth / getDisplayedWidth();
        float scaleY = viewHeight / getDisplayedHeight();
        float scale = Math.max(scaleX, scaleY);

        Logger.verbose("_scaleView", "scale w: " + scaleX);
        Logger.verbose("_scaleView", "scale h: " + scaleY);
        Logger.verbose("_scaleView", "scale: " + scale);

        matrix.postScale(scale, scale);
        minScale = getScale(matrix);
        maxScale = getMaxScale();
    }

    /**
     * After fitToView one axis fits (ratio about 1) and the other overflows (ratio below 1). The
     * overflowing axis is shifted so its middle meets the view's middle. Example: 3840 wide in a
     * 1080 view gives -1920 + 540 = -1380. Equal ratios need no shift.
     */
    private void centerBitmap() {
        float scaleX = viewWidth / getDisplayedWidth();
        float scaleY = viewHeight / getDisplayedHeight();
        if(scaleY != scaleX) {
            if(scaleY > scaleX) {
                matrix.postTranslate(-(getDisplayedWidth() / 2.0f) + (viewWidth / 2), 0);
            }
            else {
                matrix.postTranslate(0, -(getDisplayedHeight() / 2.0f) + (viewHeight / 2));
            }
        }
    }

    private float getMaxScale(){
        return minScale * 4f;
    }

    private float getDisplayedWidth() {
        return getScaledWidth(matrix);
    }

    private float getDisplayedHeight() {
        return getScaledHeight(matrix);
    }

    /**
     * Bitmap width times the matrix's X scale, or zero without a bitmap.
     */
    private float getScaledWidth(Matrix m) {
        return (bitmap != null) ? getMatrixValues(m)[Matrix.MSCALE_X] * bitmap.getWidth() : 0;
    }

    private float getScaledHeight(Matrix m) {
        return (bitmap != null) ? getMatrixValues(m)[Matrix.MSCALE_Y] * bitmap.getHeight() : 0;
    }

    /**
     * Length of the matrix's first column; with no rotation MSKEW_Y is 0, so this equals MSCALE_X.
     */
    private float getScale(Matrix m){
        float[] values = getMatrixValues(m);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /**
     * A null matrix yields all zeros.
     */
    private float[] getMatrixValues(Matrix m) {
        float[] values = new float[9];
        if(m != null)
            m.getValues(values);
        return values;
    }

    /**
     * Maps the empty rect at the origin, so its left and top give where the bitmap's top-left
     * corner lands on screen.
     */
    private RectF getMappedRect(Matrix m){
        RectF rect = new RectF();
        if(m != null) m.mapRect(rect);
        return rect;
    }

    /**
     * The inverse turns a screen point into bitmap coordinates; a null matrix leaves the point
     * unchanged.
     */
    private float[] mapPointToBitmap(Matrix matrix, float x, float y){
        float[] values = {x, y};
        if(matrix != null) {
            matrix.invert(inverseMatrix);
            inverseMatrix.mapPoints(values);
        }
        return values;
    }

    public interface PoiClickListener {
        void onPoiClick(PointOfInterest poi, MotionEvent motionEvent);
    }

    public interface ScaleChangeListener{
        void onScaleChanged(float newScale);
    }
}
