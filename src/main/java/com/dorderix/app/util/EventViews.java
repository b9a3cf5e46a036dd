/*
 * Helpers for event views, reached through a single shared instance: badge text and visibility,
 * location icon visibility, drawing a view into a bitmap, loading event cover and logo images with
 * Picasso, and tinting the layers of a map marker view through DrawableColors.
 */
package com.dorderix.app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylario.android.util.Logger;
import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.models.api.Event;
import com.dorderix.ehealth.R;
import com.squareup.picasso.Picasso;

public class EventViews {

    private final String TAG = EventViews.class.getSimpleName();

    private static class InstanceHolder {
        /**
         * Created when getInstance first loads the holder class.
         */
        private static final EventViews instance = new EventViews();
    }
    
    public static EventViews getInstance() {
        return InstanceHolder.instance;
    }
    
    public String formatBadgeCount(int badgeCount) {
        StringBuilder badgeText = new StringBuilder();
        // Caps the text at "99+": 150 gives "99+", 42 gives "42", and zero or negative values are
        // passed through as is.
        if (badgeCount > 99) {
            badgeText.append(String.valueOf(99));
            badgeText.append("+");
        } else {
            badgeText.append(String.valueOf(badgeCount));
        }
    
        return badgeText.toString();
    }
    
    public void setBadgeCount(TextViewPlus badgeView, int count) {
        // Zero or negative counts hide the badge instead of showing "0".
        if (count > 0) {
            setVisible(badgeView, true);
            String badgeCountString = formatBadgeCount(count);
            setBadgeText(badgeView, badgeCountString);
        } else {
            setVisible(badgeView, false);
        }
    }

    public static void setVisible(TextViewPlus badge, boolean isVisible){
        badge.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    
    public static void updateLocationIconVisibility(Event event, View locationIcon) {
        // Hidden only when both the local title and the local subtitle are empty; either one alone
        // keeps the icon visible.
        int state = (StringUtils.isEmpty(event.getLocalTitle()) && StringUtils.isEmpty(event.getLocalSubTitle())) ?
            View.GONE : View.VISIBLE;
        locationIcon.setVisibility(state);
    }
    
    private static void setBadgeText(TextViewPlus badgeView, String text) {
        badgeView.setVisibility(View.VISIBLE);
        badgeView.setText(text);
    }

    public Bitmap captureView(View viewToCapture) {
        // Measure the view's height/width
        viewToCapture.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Create a bitmap the size of the view
        Bitmap captureBitmap = Bitmap.createBitmap(
          viewToCapture.getMeasuredWidth(),
          viewToCapture.getMeasuredHeight(),
          Bitmap.Config.ARGB_8888);
        // Build a canvas with the bitmap
        Canvas canvas = new Canvas(captureBitmap);
        // Relayout the view with specific height/width
        viewToCapture.layout(0, 0, viewToCapture.getMeasuredWidth(), viewToCapture.getMeasuredHeight());
        // Draw the view on the canvas
        viewToCapture.draw(canvas);
        return captureBitmap;
    }
    
    public void loadEventImages(Event event, ImageView ivEvent, ImageView ivEventLogo) {
        if (event != null) {
            // The Picasso instance is configured once for both loads, with its debug indicators
            // turned off.
            Picasso picasso = Picasso.with(DordeRix.getAppContext());
            picasso.setIndicatorsEnabled(false);
            
            String coverImageUrl = event.getCoverImage();
            if (!StringUtils.isEmpty(coverImageUrl) && (ivEvent != null)) {
                // The cover is scaled to fill the view and cropped at the center; the logo is
                // loaded as is.
                picasso.load(coverImageUrl).fit().centerCrop().into(ivEvent);
            }
            
            String logoUrl = event.getLogoImage();
            if (!StringUtils.isEmpty(logoUrl) && (ivEventLogo != null)) {
            	picasso.load(logoUrl).into(ivEventLogo);
            } else if (ivEventLogo != null) {
            	// Resource 0 clears the logo, so a view that is reused does not keep a previous
            	// event's logo.
            	ivEventLogo.setImageResource(0);
            }
        } else {
        	Logger.error(TAG, "The event is null. Cannot load any images");
        }
    }

    public View applyMarkerDrawables(View markerView, int markerColor){
        // The marker layout must contain ivForeground, ivDepth and ivUpperMask. The foreground and
        // depth drawables get the same tint, and the mask is brought to the front so it is drawn
        // above both. The same view is returned so calls can be chained.
        ImageView foregroundView = (ImageView)markerView.findViewById(R.id.ivForeground);
        ImageView depthView = (ImageView)markerView.findViewById(R.id.ivDepth);
        ImageView upperMask = (ImageView)markerView.findViewById(R.id.ivUpperMask);
        DrawableColors colors = DrawableColors.getInstance();
        foregroundView.setImageDrawable(colors.getTintedDrawable(R.drawable.marker, markerColor));
        depthView.setImageDrawable(colors.getTintedDrawable(R.drawable.marker_depth, markerColor));
        upperMask.bringToFront();
        return markerView;
    }
}
