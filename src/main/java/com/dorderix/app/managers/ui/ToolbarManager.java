/*
 * Configures a custom toolbar layout: title text and color, background color, an optional center
 * view, and a left and right button whose icon and click handler are chosen from small integer
 * state codes. The views are bound by ButterKnife in the constructor, so every other method relies
 * on that binding having succeeded. setToolbarColor returns this for chaining; the other setters
 * return nothing. The right button also carries a badge text view for a notification count,
 * handled through EventViews.
 */
package com.dorderix.app.managers.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.config.FeatureToggles;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.EventViews;
import com.dorderix.ehealth.R;

public class ToolbarManager {

    private Resources resources;

    private Toolbar toolbar;

    @Bind(R.id.toolbar_wrapper_RelativeLayout)
    RelativeLayout mToolbarLayoutContainer;

    @Bind(R.id.toolbar_center_content_RelativeLayout)
    RelativeLayout mCenterContent;

    @Bind(R.id.toolbar_TextView)
    TextViewPlus mToolbarTextView;

    //LEFT BUTTON
    @Bind(R.id.toolbar_left_button_RelativeLayout)
    RelativeLayout mLeftBtn;

    @Bind(R.id.toolbar_left_button_ImageView)
    ImageView mLeftBtnImageView;

    //RIGHT BUTTON
    @Bind(R.id.toolbar_right_button_RelativeLayout)
    RelativeLayout mRightBtn;

    @Bind(R.id.menu_item_with_badge_TextView)
    TextViewPlus mNotificationsTextView;

    @Bind(R.id.menu_item_with_badge_ImageView)
    ImageView imageViewRightButton;

    public ToolbarManager(Toolbar toolbar, Context context) {
        this.toolbar = toolbar;
        resources = context.getResources();
        // Binding runs against the toolbar view, so every bound id must exist inside it or the
        // constructor fails.
        ButterKnife.bind(this, toolbar);
    }

    //toolbar
    public ToolbarManager setToolbarColor(int color) {
        // The color goes both to the wrapper layout and to the Toolbar itself; the Toolbar call is
        // skipped when the toolbar is null.
        DrawableColors.getInstance().setBackgroundCompat(mToolbarLayoutContainer, new ColorDrawable(color));
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
        return this;
    }

    public void setToolbarTitle(String title) {
        mToolbarTextView.setText(title);
    }

    public void setToolbarTitleColor(int color) {
        mToolbarTextView.setTextColor(color);
    }

    public void setCenterContent(View centerView) {
        // Replaces any earlier center view; a view that already has another parent makes addView
        // throw IllegalStateException.
        mCenterContent.removeAllViews();
        mCenterContent.addView(centerView);
    }

    public void setButtonsEnabled(boolean enabled) {
        // On the left only the icon is disabled, on the right the whole button container; each is
        // skipped when null.
        if (mLeftBtnImageView != null) {
            mLeftBtnImageView.setEnabled(enabled);
        }

        if (mRightBtn != null) {
            mRightBtn.setEnabled(enabled);
        }

        mToolbarLayoutContainer.invalidate();
    }

    public void setToolbarVisible(boolean visible) {
        if(toolbar != null) {
            toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    //left button
    public void setLeftButton(int state, Drawable drawable, View.OnClickListener onClickListener) {
        // Codes: -1 uses the given drawable and is ignored when it is null, 1 menu, 2 close, 6
        // back; any other code leaves the left button and its listener unchanged.
        switch (state) {
            case -1:
                if(drawable != null) {
                    setLeftButtonWithIcon(onClickListener, drawable);
                }
                break;
            case 1:
                setMenuLeftButton(onClickListener);
                break;
            case 2:
                setCloseLeftButton(onClickListener);
                break;
            case 6:
                setBackLeftButton(onClickListener);
                break;
            default:
                break;
        }
    }

    public void setMenuLeftButton(View.OnClickListener onClickListener) {
        // The menu icon is tinted white.
        mLeftBtnImageView.setImageDrawable(DrawableColors.getInstance().getTintedDrawable(R.drawable.selector_btn_menu, Color.WHITE));
        mLeftBtn.setOnClickListener(onClickListener);
    }

    private void setBackLeftButton(View.OnClickListener onClickListener) {
        mLeftBtnImageView.setImageResource(R.drawable.selector_btn_back);
        mLeftBtn.setOnClickListener(onClickListener);
    }

    private void setCloseLeftButton(View.OnClickListener onClickListener) {
        mLeftBtnImageView.setImageResource(R.drawable.selector_btn_close);
        mLeftBtn.setOnClickListener(onClickListener);
    }

    public void setLeftButtonWithIcon(View.OnClickListener onClickListener, Drawable icon) {
        // Goes through setMenuLeftButton for the listener, then replaces the tinted menu icon with
        // the supplied one.
        setMenuLeftButton(onClickListener);
        mLeftBtnImageView.setImageDrawable(icon);
    }

    //right button
    public void setRightButton(int state, View.OnClickListener onClickListener, boolean setBackground) {
        // -1 marks "no icon": unknown codes keep it, and code 3 yields it when FeatureToggles
        // disables notifications, which hides the button.
        int imageId = -1;
        // For example state 4 selects the edit icon and shows the button, while state 1 falls to
        // default and hides it.
        switch (state) {
            case 2:
                imageId = R.drawable.selector_btn_close;
                break;
            case 4:
                imageId = R.drawable.selector_btn_edit;
                break;
            case 3:
                imageId = FeatureToggles.isNotificationsEnabled() ? R.drawable.selector_btn_notifications : -1;
                break;
            case 8:
                imageId = R.drawable.selector_btn_share;
                break;
            case 5:
                imageId = R.drawable.selector_btn_submit;
                break;
            case 9:
                imageId = R.drawable.selector_btn_search;
                break;
            case 7:
                imageId = R.drawable.selector_btn_social_feed_media_post;
                break;
            default:
                break;
        }

        if (imageId != -1) {
            // the notifications icon is tinted when the light theme is active
            if (state == 3 && ConfigurationProperties.getInstance().isLightTheme()) {
                // The tint color is read through the Resources captured in the constructor.
                Drawable drawable = DrawableColors.getInstance().getTintedDrawable(imageId, resources.getColor(R.color.textview_theme_light));
                imageViewRightButton.setImageDrawable(drawable);
            } else {
                imageViewRightButton.setImageResource(imageId);
            }
            // A null listener keeps whatever listener was set earlier rather than clearing it.
            if (onClickListener != null) {
                mRightBtn.setOnClickListener(onClickListener);
            }
            setRightButtonVisible(true);
        } else {
            setRightButtonVisible(false);
        }
        // Applied whether or not an icon was found, so a hidden button still gets the selector
        // background.
        if (setBackground) {
            applyRightButtonBackground();
        }
    }

    private void applyRightButtonBackground() {
        mRightBtn.setBackgroundResource(R.drawable.selector_right_button);
    }

    public void setRightButtonColor(int color) {
        mRightBtn.setBackgroundColor(color);
    }

    public void setRightButtonVisible(boolean visible) {
        if (mRightBtn != null) {
            mRightBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Visibility and enabled state move together, so showing the button enables it again
            // even after setButtonsEnabled(false).
            mRightBtn.setEnabled(visible);
        }
    }

    public void setNotificationCount(int count) {
        // The count reaches EventViews only when both the badge text and the right button are
        // bound; otherwise the call does nothing.
        if (mNotificationsTextView != null && mRightBtn != null) {
            EventViews.getInstance().setBadgeCount(mNotificationsTextView, count);
        }
    }

    public void setNotificationVisible(boolean visible) {
        // Badge visibility is handled by the static EventViews.setVisible, separately from the
        // count.
        EventViews.setVisible(mNotificationsTextView, visible);
    }
}
