/*
 * Shows the home screen for an event that has ended: title, subtitle, location, address, header
 * and logo images, and an end message rendered as HTML. Views are bound through @Bind from the
 * activity_finished_event layout. initData fills them from getCurrentEvent, and onEventChanged
 * repeats the same fill when the event changes. mDefaultInfoTopMargin keeps the layout's own top
 * margin across calls, so the info container can switch between a fixed margin and its original
 * one. Light-theme styling runs at the end of every initData call, even when there is no current
 * event.
 */
package com.dorderix.app.fragments.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.sylario.android.util.DimensionUtils;
import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.callbacks.EndlessScrollListener;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.EventViews;
import com.dorderix.app.util.TextSpanUtils;
import com.dorderix.app.fragments.home.base.BaseHomeFragment;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.ehealth.R;

@SuppressLint("Registered")
public class EventFinishedHomeFragment extends BaseHomeFragment
{

    /**
     * Stores the menu type as a parcelable under the "menu_item" argument key; nothing in this
     * class reads it back.
     */
    public static EventFinishedHomeFragment newInstance(MenuType menuType) {
        EventFinishedHomeFragment fragment = new EventFinishedHomeFragment();
        final Bundle myArgs = new Bundle();
        myArgs.putParcelable("menu_item", menuType);
        fragment.setArguments(myArgs);
        return fragment;
    }

    @Bind(R.id.ivHeaderLogo) ImageView imageView;
    @Bind(R.id.emb_image_view_logo_event) ImageView ivEventLogo;
    @Bind(R.id.emb_text_view_name) TextViewPlus textViewEventName;
    @Bind(R.id.emb_text_view_subtitle) TextViewPlus textViewEventSubtitle;
    @Bind(R.id.emb_text_view_location) TextViewPlus textViewEventLocation;
    @Bind(R.id.emb_text_view_address) TextViewPlus textViewEventAddress;
    @Bind(R.id.emb_text_view_finished_event_lbl_TextViewPlus) TextViewPlus finishLabelTextView;
    @Bind(R.id.activity_finished_event_message_TextViewPlus) TextViewPlus finishMessageTextView;
    @Bind(R.id.menu_overlay_mask_View) View mOverlayMaskView;
    @Bind(R.id.llEventInfoContainer) LinearLayout mEventInfoContainerLinearLayout;
    @Bind(R.id.upper_sep_View) View mUpperSepView;
    @Bind(R.id.bottom_sep_View) View mBottomSepView;
    @Bind(R.id.ivLocationIcon) ImageView locationIcon;

    /**
     * Stays negative until the first initData call with an event reads the container's layout top
     * margin. Later calls restore that value after an event without a logo has replaced it.
     */
    private int mDefaultInfoTopMargin = -1;

    @Override
    public String getScreenName() {
        return "Home";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_finished_event;
    }

    @Override
    public void initToolbar() {}

    @Override
    public void initData(View rootView) {
        final Event thisEvent = getCurrentEvent();
        if (thisEvent != null) {
            textViewEventName.setText(thisEvent.getTitle());
            // Empty title or subtitle is hidden so no blank line remains. Location and address
            // stay visible, and the icon's visibility is left to EventViews.
            textViewEventName.setVisibility(StringUtils.isEmpty(thisEvent.getTitle()) ? View.GONE : View.VISIBLE);
            textViewEventSubtitle.setText(thisEvent.getSubTitle());
            textViewEventSubtitle.setVisibility(StringUtils.isEmpty(thisEvent.getSubTitle()) ? View.GONE : View.VISIBLE);
            textViewEventLocation.setText(thisEvent.getLocalTitle());
            textViewEventAddress.setText(thisEvent.getLocalSubTitle());
            EventViews.updateLocationIconVisibility(thisEvent, locationIcon);

            EventViews.getInstance().loadEventImages(thisEvent, imageView, ivEventLogo);
            // Without a logo, give the info container a top margin; with one, restore the layout's top margin
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEventInfoContainerLinearLayout.getLayoutParams();
            // Captured before either branch changes params, so it holds the layout's margin and
            // not the 20dp one. Example: a layout margin of 8px is saved as 8. An event without a
            // logo then sets the 20dp value, and a later event with a logo sets it back to 8.
            if (mDefaultInfoTopMargin < 0) mDefaultInfoTopMargin = params.topMargin;
            if (thisEvent.getLogoImage().isEmpty()) {
                // setMargins also sets left, right and bottom to 0, while the other branch only
                // touches topMargin. Those three therefore stay 0 after switching back to an event
                // with a logo.
                params.setMargins(0, DimensionUtils.dpToPx(getContext(), 20.0F), 0, 0);
            } else {
                params.topMargin = mDefaultInfoTopMargin;
            }
            // Reassigning the params makes the container apply the changed margin.
            mEventInfoContainerLinearLayout.setLayoutParams(params);

            // An empty end message falls back to the default finished-event description string.
            // Either text is rendered as HTML in the event's main color.
            String htmlEndMessage = thisEvent.getEndMessage().isEmpty() ? getString(R.string.emb_finished_event_description) : thisEvent.getEndMessage();
            TextSpanUtils.setHtmlText(getActivity(), finishMessageTextView, htmlEndMessage, thisEvent.getMainColor());

            // Only reached when an event exists, unlike the restyling in applyLightTheme. In other
            // themes the mask keeps the visibility the layout gives it.
            if (ConfigurationProperties.getInstance().isLightTheme())
                mOverlayMaskView.setVisibility(View.GONE);

            // Set only when an event was shown. With no event the views keep their previous
            // content and the flag is not set here.
            setDataLoaded(true);
        }
        // Runs whether or not an event exists, so light-theme styling is applied even to an empty
        // screen.
        applyLightTheme();
    }

    @Override
    public void onEventChanged() {
        // initData reads only the bound fields and ignores its View argument, so the root passed
        // here does not affect the result.
        initData(getView());
    }

    @Override
    public EndlessScrollListener getScrollListener() {
        // Returns null because this screen has no paged list to extend.
        return null;
    }

    /**
     * Gives all six text views the light-theme text appearance, clears backgrounds on the name and
     * subtitle only, and tints the location icon and both separators with the same light-theme
     * color. Outside the light theme it does nothing, so views keep their layout styling.
     */
    private void applyLightTheme()
    {
        if (ConfigurationProperties.getInstance().isLightTheme())
        {
            textViewEventName.setTextAppearance(DordeRix.getAppContext(), R.style.emb_text_view_home_text_info_LightTheme);
            textViewEventName.setBackground(null);
            textViewEventSubtitle.setTextAppearance(DordeRix.getAppContext(), R.style.emb_text_view_home_text_info_LightTheme);
            textViewEventSubtitle.setBackground(null);
            textViewEventLocation.setTextAppearance(DordeRix.getAppContext(), R.style.emb_text_view_home_text_info_LightTheme);
            textViewEventAddress.setTextAppearance(DordeRix.getAppContext(), R.style.emb_text_view_home_text_info_LightTheme);

            finishLabelTextView.setTextAppearance(DordeRix.getAppContext(), R.style.emb_text_view_home_text_info_LightTheme);
            finishMessageTextView.setTextAppearance(DordeRix.getAppContext(), R.style.emb_text_view_home_text_info_LightTheme);
            // Replaces the icon's drawable with ic_event_location tinted in the light-theme color;
            // its visibility is not changed here.
            locationIcon.setImageDrawable(DrawableColors.getInstance().getTintedDrawable(R.drawable.ic_event_location, getResources().getColor(R.color.imageview_theme_light)));

            mUpperSepView.setBackgroundColor(getResources().getColor(R.color.imageview_theme_light));
            mBottomSepView.setBackgroundColor(getResources().getColor(R.color.imageview_theme_light));
        }
    }
}
