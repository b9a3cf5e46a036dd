package com.dorderix.app.views.lists.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylario.android.views.TextViewPlus;

/**
 * The views of one session row, looked up once by SessionListAdapter and kept in the row's tag.
 */
public class SessionItemView {

    public RelativeLayout sessionContainer;
    public RelativeLayout calendarContainer;
    public RelativeLayout iconStartContainer;
    public RelativeLayout dateContainer;
    public RelativeLayout layoutWrapper;
    public RelativeLayout bookmarkContainer;
    public RelativeLayout descriptionContainer;
    public View viewLine;
    public View innerCircle;
    public View roomColorView;
    public View headerLogo;
    public ImageView bookmarkIcon;
    public TextViewPlus timeView;
    public TextViewPlus dateView;
    public TextViewPlus nameView;
    public TextViewPlus descriptionView;
    public TextViewPlus roomNameView;
}
