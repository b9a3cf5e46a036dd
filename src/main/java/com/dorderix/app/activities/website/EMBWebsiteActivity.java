/*
 * Shows a web page inside the activity's WebView, with the page address and the toolbar title
 * passed in as intent extras. start packs both values under the keys website_url and website_name,
 * and onEventLoaded reads them back into fields. populateActivity then enables JavaScript and
 * installs a client that shows a short toast on load errors. It loads the address when it is
 * non-empty, and drives the loading overlay from the page's progress.
 */
package com.dorderix.app.activities.website;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.Bind;

import com.sylario.android.util.StringUtils;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.managers.ui.OverlayManager;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.ehealth.R;

/**
 * Activity that shows an external website in a WebView.
 */
public class EMBWebsiteActivity extends ToolbarActivity {

    private String websiteUrl;
    private String websiteName;
    @Bind(R.id.wvwWebsite)
    WebView mWebview;

    /**
     * Opens this activity for the given website url and name.
     */
    public static void start(Context context, String websiteUrl, String websiteName) {
        // These extra keys must match the ones read in onEventLoaded; a mismatch leaves both
        // fields null, giving an empty title and no page load.
        Intent _websiteIntent = new Intent(context, EMBWebsiteActivity.class);
        _websiteIntent.putExtra("website_url", websiteUrl);
        _websiteIntent.putExtra("website_name", websiteName);
        context.startActivity(_websiteIntent);
    }

    @Override
    public String getAnalyticsName() {
        return "Website";
    }

    @Override
    public String getToolbarTitle() {
        // A missing name extra yields an empty title rather than null.
        return websiteName == null ? "" : websiteName;
    }

    @Override
    public void onEventLoaded(){
        Intent _intent = getIntent();

        // Without an intent, both fields keep their current values, which are null on a fresh
        // instance.
        if (_intent != null) {
            websiteUrl = _intent.getStringExtra("website_url");
            websiteName = _intent.getStringExtra("website_name");
        }
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    protected void initActivity(View rootView) {
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void populateActivity(View rootView) {
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Toast.makeText(EMBWebsiteActivity.this, getString(R.string.emb_web_view_error), Toast.LENGTH_SHORT).show();
            }
        });

        // When the url extra was absent or empty, nothing is loaded and the WebView stays blank.
        if(!StringUtils.isEmpty(websiteUrl)) {
            mWebview.loadUrl(websiteUrl);
        }

        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                OverlayManager overlayManager = getContentManager();

                if(overlayManager != null) {
                    // Any progress below 100 keeps the loading indicator shown: 40 shows it, and
                    // only 100 hides it. With no overlay manager, nothing happens here, not even
                    // the superclass call.
                    if (progress < 100) {
                        overlayManager.setLoadingVisible(true);
                    } else {
                        overlayManager.hideLoading();
                    }

                    super.onProgressChanged(view, progress);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_master_webview;
    }
}
