/*
 * Shows one TreeFile taken from the "info" extra. A filebox leaf, flagged by the "is_filebox_leaf"
 * extra, only gets an empty-state message when it has no file URL. Any other leaf fills the header
 * image, title, subtitle and HTML description, and tints the title and description with the
 * event's main color. getToolbarTitle and populateActivity dereference treeFile, set in
 * onEventLoaded. populateActivity also uses textColor, set in initActivity, so both calls must
 * come first.
 */
package com.dorderix.app.activities.files;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.api.TreeFile;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.util.ClassNameUtils;
import com.dorderix.app.util.TextSpanUtils;
import com.dorderix.ehealth.R;
import com.squareup.picasso.Picasso;

@SuppressLint("Registered")
public class LeafDetailActivity extends ToolbarActivity {

    @Bind(R.id.ivHeaderLogo)
    ImageView imageView;

    @Bind(R.id.emb_text_view_title)
    TextViewPlus textViewTitle;
    @Bind(R.id.emb_text_view_subtitle)
    TextViewPlus textViewSubtitle;
    @Bind(R.id.emb_text_view_description)
    TextViewPlus textViewDescription;

    private TreeFile treeFile;
    private int textColor;
    private boolean isFileboxLeaf;

    @Override
    public String getToolbarTitle() {
        return treeFile.getTitle();
    }

    @Override
    public String getScreenName() {
        return ClassNameUtils.getClassSimpleName(LeafDetailActivity.class);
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
    public String getAnalyticsName() {
        return "Info Detail";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_info_leaf_detail;
    }

    @Override
    public void onEventLoaded() {
        treeFile = getIntent().getParcelableExtra("info");
        isFileboxLeaf = getIntent().getBooleanExtra("is_filebox_leaf", false);
    }

    @Override
    public void initActivity(View rootView) {
        textColor = EventManager.getInstance().getMainColor();
    }

    @Override
    public void populateActivity(View rootView) {
        if (isFileboxLeaf) {
            // Null and empty URLs are treated alike. A filebox leaf that has a URL shows nothing
            // from this method.
            if (treeFile.getFileUrl() == null || treeFile.getFileUrl().isEmpty()) {
                getContentManager().showMessage(isFileboxLeaf ? R.drawable.icn_empty_filebox : R.drawable.ic_embly_large_grey);
            }
        } else {
            textViewTitle.setTextColor(textColor);

            // An empty image URL hides the header image instead of loading it. Otherwise Picasso
            // scales the image to the view's size and center-crops it.
            if (!treeFile.getImageUrl().isEmpty()) {
                Picasso.with(DordeRix.getAppContext())
                        .load(treeFile.getImageUrl()).fit().centerCrop()
                        .into(imageView);
            } else imageView.setVisibility(View.GONE);
            textViewTitle.setText(treeFile.getTitle());
            textViewSubtitle.setText(treeFile.getSubtitle());
            // With no description, the description view is left untouched. Otherwise the HTML is
            // rendered using the same color as the title.
            if (treeFile.getDescription() != null) {
                TextSpanUtils.setHtmlText(this, textViewDescription, treeFile.getDescription(), textColor);
            }
        }
    }
}
