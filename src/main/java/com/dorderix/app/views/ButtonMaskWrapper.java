/*
 * Builds a compound button from an inflated layout: a title text view, a colored background layer,
 * and a mask view shown while a finger is down on the inner container. The attribute constructors
 * run readAttributes first, so setUp can apply the background color, text color, title and left
 * drawable that were stored. setUp also runs inflateViews before anything else, because every
 * later method reaches the child views through the holder that inflateViews fills. Clicks, touches
 * and the enabled state all go to the inner container rather than to this layout, and the public
 * setters change the title view after construction.
 */
package com.dorderix.app.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.res.StyleableAttrs;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.ehealth.R;

public class ButtonMaskWrapper extends RelativeLayout {

    /**
     * Filled once by inflateViews during construction; every other method reaches the child views
     * through it.
     */
    private ButtonHolder views;
    /**
     * Color value from bmwBackgroundColor, applied only when hasBackgroundColor is true.
     */
    private int backgroundColor;
    private int textColor;
    private String title;
    private Drawable leftDrawable;
    /**
     * Set from TypedArray.hasValue, so a color given as -1 in the layout can be told apart from
     * the -1 default.
     */
    private boolean hasBackgroundColor;
    private boolean hasTextColor;

    /**
     * This constructor skips readAttributes, so no background color or text color attribute is
     * marked as present, and setUp applies neither.
     */
    public ButtonMaskWrapper(final Context context) {
        super(context);
        setUp(context);
    }

    public ButtonMaskWrapper(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        setUp(context);
    }

    public ButtonMaskWrapper(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
        setUp(context);
    }

    private void setUp(final Context context) {
        inflateViews(context);

        // Only attributes that readAttributes found present are applied, so opaque white (-1) is kept.
        if (hasBackgroundColor) {
            setResBackground(backgroundColor);
        }

        if (hasTextColor) {
            views.titleView.setTextColor(textColor);
        }

        if (!StringUtils.isEmpty(title)) {
            views.titleView.setText(title);
        }

        // The 20 is in pixels, so the gap between the left drawable and the title does not scale
        // with screen density.
        views.titleView.setCompoundDrawablePadding(20);

        if (leftDrawable != null) {
            // Intrinsic bounds size the drawable from its own width and height; the top, right and
            // bottom slots are cleared.
            views.titleView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }

        bindTouchListener();
    }

    private void inflateViews(final Context context) {
        views = new ButtonHolder();
        // attachToRoot is true, so inflate returns this view itself rather than the layout's top
        // element; the RelativeLayout cast holds because this class is one.
        views.root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.wrapper_button_mask, this, true);
        views.container = (RelativeLayout) views.root.findViewById(R.id.rlInnerContainer);
        views.titleView = (TextViewPlus) views.root.findViewById(R.id.tv);
        views.maskView = views.root.findViewById(R.id.btnMask);
        views.backgroundView = views.root.findViewById(R.id.vBackground);

        // Color 0 is fully transparent, so the background layer shows nothing unless setUp later
        // applies a color from the attributes.
        setResBackground(0);
    }

    private void bindTouchListener() {
        // The touch listener goes on the inner container, the same view that setClickListener and
        // setEnabled use.
        views.container.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // CANCEL is handled like UP, so the mask also hides when the gesture is
                        // taken away, for instance by a scrolling parent.
                        views.maskView.setVisibility(View.GONE);
                        break;

                    case MotionEvent.ACTION_DOWN:
                        views.maskView.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }

                // Returning false leaves the event unconsumed, so the container's click listener
                // and pressed state still receive it.
                return false;
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Background, text color, title and left drawable are read; the text size is not.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.EMB_ButtonMaskWrapper, 0, 0);
        try {
            this.hasBackgroundColor = a.hasValue(R.styleable.EMB_ButtonMaskWrapper_bmwBackgroundColor);
            // For a color attribute, getInt returns the ARGB value; -1 is only the fallback when
            // the attribute is absent.
            this.backgroundColor = a.getInt(R.styleable.EMB_ButtonMaskWrapper_bmwBackgroundColor, -1);
            this.hasTextColor = a.hasValue(R.styleable.EMB_ButtonMaskWrapper_bmwTextColor);
            this.textColor = a.getInt(R.styleable.EMB_ButtonMaskWrapper_bmwTextColor, -1);
            this.title = a.getString(R.styleable.EMB_ButtonMaskWrapper_bmwTitle);
            this.leftDrawable = a.getDrawable(R.styleable.EMB_ButtonMaskWrapper_bmwDrawableLeft);

        } catch (Exception e) {
            // An error here is only printed; fields not yet read keep their Java defaults, and
            // setUp still runs with them.
            e.printStackTrace();
        } finally {
            // recycle runs in finally, so the TypedArray is released on the error path as well.
            a.recycle();
        }
    }

    public void setClickListener(final View.OnClickListener clickListener) {
        views.container.setOnClickListener(clickListener);
    }

    /**
     * The color goes to GradientDrawable.setColor, as a color value, not a resource id.
     * vBackground's background must be a LayerDrawable whose top layer is a GradientDrawable,
     * or the casts throw. With no background this does nothing.
     */
    public void setResBackground(final int color) {
        final LayerDrawable layerDrawable = (LayerDrawable) views.backgroundView.getBackground();

        if (layerDrawable != null) {
            // Takes the last layer, the one drawn on top, and changes its fill color in place.
            final GradientDrawable foreground = (GradientDrawable) layerDrawable.getDrawable(layerDrawable.getNumberOfLayers() - 1);
            foreground.setColor(color);

            // Stores the recolored drawable back under the lForeground layer id.
            layerDrawable.setDrawableByLayerId(R.id.lForeground, foreground);
        }
    }

    public void setTitle(final String title) {
        views.titleView.setText(title);
    }

    public void setTextColor(final ColorStateList colorStateList) {
        views.titleView.setTextColor(colorStateList);
        invalidate();
    }

    public void setTextColor(final int color) {
        views.titleView.setTextColor(color);
        invalidate();
    }

    public void setDrawableLeft(final int drawableId) {
        // The id is resolved through the shared DrawableColors instance, not through this view's
        // context.
        setDrawableLeft(DrawableColors.getInstance().getDrawable(drawableId));
        invalidate();
    }

    public void setDrawableLeft(final Drawable drawable) {
        views.titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        invalidate();
    }

    public TextView getTitleTextView() {
        return views.titleView;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // super.setEnabled is not called, so isEnabled on the wrapper keeps its old value; only
        // the container stops taking clicks and touches.
        views.container.setEnabled(enabled);
    }

    private class ButtonHolder {
        RelativeLayout root;
        RelativeLayout container;
        TextViewPlus titleView;
        View maskView;
        View backgroundView;
    }
}
