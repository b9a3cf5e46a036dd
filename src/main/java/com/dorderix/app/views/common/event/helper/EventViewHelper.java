package com.dorderix.app.views.common.event.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylario.android.util.StringUtils;
import com.dorderix.app.DordeRix;
import com.dorderix.app.util.TextSpanUtils;
import com.squareup.picasso.Picasso;

/**
 * Fills the texts and images of an event's detail header.
 */
public class EventViewHelper {

    public void setTitle(TextView textView, String title) {
        textView.setText(title);
    }

    public void setLocalTitle(TextView textView, String localTitle) {
        textView.setText(localTitle);
    }

    public void setDate(TextView textView, String dateRange) {
        textView.setText(dateRange);
    }

    /**
     * Shows the HTML description with its links in the given colour; the optional separator is
     * shown only above a description.
     */
    public void setDescription(Context context, View separator, TextView textView, String description, int color) {
        TextSpanUtils.setHtmlText(context, textView, description, color);
        if (separator != null) {
            separator.setVisibility(StringUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * An empty URL leaves the view as it is.
     */
    public static void loadBackgroundImage(ImageView imageView, String url) {
        if (!StringUtils.isEmpty(url)) {
            Picasso.with(DordeRix.getAppContext()).load(url).fit().centerCrop().into(imageView);
        }
    }
}
