package com.dorderix.app.views.drawer.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylario.android.views.TextViewPlus;

/**
 * Views of one drawer row, kept in the row's tag. The icon row (menu_header_item_holder) fills
 * icon and title; the titled row (menu_row_item) fills the rest.
 */
public class DrawerViewHolder {
    public ImageView icon;
    public TextViewPlus title;

    public ViewGroup layoutWrapper;
    public ImageView menuIcon;
    public TextView titleText;
    public TextViewPlus badgeView;
    public View separator;
}
