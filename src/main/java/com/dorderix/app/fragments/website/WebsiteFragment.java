/*
 * Shows the web page named by a menu item in a WebView, with JavaScript turned on. newInstance
 * stores the menu type in the arguments, getMenuType reads it lazily, and initData takes the page
 * address from that menu item's website payload. A loading indicator is shown when loading starts
 * and hidden when progress reaches 100. Links containing ".pdf" go to an outside viewer, or to a
 * store search when IntentUtils reports no viewer. An e-mail placeholder in login links is filled
 * with the current attendee's address.
 */
package com.dorderix.app.fragments.website;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.Bind;

import com.sylario.android.util.StringUtils;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.models.api.menuItems.payloads.MenuItemWebsitePayload;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.ehealth.R;

public class WebsiteFragment extends MenuFragment {

    @Bind(R.id.activity_website_WebView) public WebView mWebView;

    public static WebsiteFragment newInstance(MenuType type) {
        WebsiteFragment fragment = new WebsiteFragment();
        Bundle args = new Bundle();
        args.putParcelable("menu_item", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public MenuType getMenuType() {
        // The argument is read on first use; later calls return the stored value.
        if (menuType == null) {
            readMenuArgument();
        }
        return menuType;
    }

    @Override
    public String getSubtitle() {
        // This reads the menuType field directly and does not go through the lazy load in
        // getMenuType.
        return menuType.getMenuItem().getCustomTitle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_website;
    }

    @Override
    public String getScreenName() {
        return "Website";
    }

    @Override
    public void initToolbar() {

    }

    @Override
    public void initViews(View view) {

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData(View view) {

        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL that contains ".pdf" anywhere counts as a PDF, including one with ".pdf"
                // only in its query string.
                if (url.contains(".pdf")) {
                    if (IntentUtils.isPdfViewerAvailable(getContext())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pdf")));
                    }
                    // Returning true stops the WebView from loading the PDF itself.
                    return true;
                } else {
                    // Other links get WebViewClient's default handling, which lets the WebView
                    // load them.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // getString needs an attached fragment, so the toast is skipped once it is removed.
                if (isAdded()) {
                    Toast.makeText(view.getContext(), getString(R.string.emb_web_view_error), Toast.LENGTH_SHORT).show();
                }
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. The indicator shown after loadUrl is hidden only
                // when progress reaches the end.
                if (newProgress >= 100) {
                    getContentManager().hideLoading();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Any failure in this block ends in the error toast instead of a crash, for example a
        // payload of another type that fails the cast, or a missing attendee.
        try {
            MenuItemWebsitePayload payload = (MenuItemWebsitePayload) getMenuType().getMenuItem().getPayload();
            String url = payload.getUrl();
            // An empty URL loads nothing and shows no loading indicator.
            if (!StringUtils.isEmpty(url)) {

                // Login links get the attendee's e-mail filled in
                if (url.contains("sky.portal.example/auth/mobileLogin")) {
                    // String.replace swaps every "{{email}}" occurrence in the URL, not just the
                    // first.
                    url = url.replace("{{email}}", AttendeeManager.getInstance().getAttendee().getEmail());
                }

                mWebView.loadUrl(url);
                getContentManager().showLoading();
            }
        } catch (Exception e) {
            Toast.makeText(view.getContext(), getString(R.string.emb_web_view_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loadData() {

    }

}
