package com.dorderix.app.views.overlays;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorderix.ehealth.R;

/**
 * Banner that tells the user there is no connection. It is added hidden.
 */
public class OfflineBannerView extends RelativeLayout {

	public OfflineBannerView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_offline_banner, this);
		setVisibility(View.GONE);
	}
}
