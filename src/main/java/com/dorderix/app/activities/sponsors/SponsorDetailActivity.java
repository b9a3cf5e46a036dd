/*
 * Shows one sponsor passed in through the intent: its image loaded with Picasso, its name, an HTML
 * description with clickable links, and an optional website row. onEventLoaded reads the sponsor
 * and initActivity reads the event's main color; populateActivity then fills the views and calls
 * onEventChanged, which tints them with that color. Both the sponsor and mainColor must be set
 * before populateActivity runs. Taps on description links and on the website text both go through
 * openWebsite, which checks the URL before opening the in-app website screen.
 */
package com.dorderix.app.activities.sponsors;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.activities.website.EMBWebsiteActivity;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.TextSpanUtils;
import com.dorderix.app.util.UrlUtils;
import com.dorderix.app.models.api.Sponsor;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.models.wrapper.SponsorAdapterWrapper;
import com.dorderix.ehealth.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class SponsorDetailActivity extends ToolbarActivity {

    /**
     * The current event's main color, set in initActivity and used for the icon tint, text colors
     * and link color; it is 0 until then.
     */
    private int mainColor;

    @Bind(R.id.ivSponsor)
    ImageView ivSponsor;

    @Bind(R.id.view_profile_website_ImageView)
    ImageView ivWebsite;

    @Bind(R.id.ivSponsorPlaceholder)
    ImageView ivSponsorPlaceholder;

    @Bind(R.id.tvSponsor)
    TextViewPlus tvSponsor;

    @Bind(R.id.tvSummary)
    TextViewPlus tvSummary;

    @Bind(R.id.view_profile_website_TextViewPlus)
    TextViewPlus tvWebsite;

    @Bind(R.id.rlWebsite)
    View rlWebsite;

    @Bind(R.id.sponsor_detail_image_RelativeLayout)
    RelativeLayout sponsorImageLayout;

    /**
     * Stays null when the intent has no "sponsor" extra; getToolbarTitle copes with that, but
     * populateActivity and onEventChanged read it directly.
     */
    private Sponsor sponsor;

    @Override
    public String getAnalyticsName() {
        return "Sponsor Detail";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sponsor_detail;
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    public void onEventLoaded() {
        if (getIntent() != null) {
            SponsorAdapterWrapper wrapper = getIntent().getParcelableExtra("sponsor");
            if (wrapper != null){
                sponsor = wrapper.getSponsor();
            }
        }
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }

    @Override
    protected void onEventChanged() {
        super.onEventChanged();
        ivWebsite.setImageDrawable(DrawableColors.getInstance().getTintedDrawable(R.drawable.ic_website, mainColor));
        tvWebsite.setTextColor(mainColor);
        tvSponsor.setTextColor(mainColor);
        // The description is shown as HTML, with links in mainColor, and each link tap opens its
        // URI in the website screen titled with the sponsor name.
        TextSpanUtils.setLinkedHtmlText(this, tvSummary, sponsor.getDescription(), mainColor, new TextSpanUtils.LinkCallback() {
            @Override
            public void onLinkClicked(String uri) {
                openWebsite(uri, sponsor.getName());
            }
        });
    }

    @Override
    public String getToolbarTitle() {
        // A null sponsor, a null name and an empty name all end as an empty title, which then
        // falls back to the generic sponsor title string.
        String title;
        if (sponsor == null) {
            title = "";
        } else if ((sponsor.getName() == null)) {
            title = "";
        } else {
            title = sponsor.getName();
        }
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.emb_title_sponsor);
        }
        return title;

    }

    @Override
    public void initActivity(View view) {
        mainColor = getCurrentEvent().getMainColor();
    }

    @Override
    public void populateActivity(View view) {
        Picasso picasso = Picasso.with(this);
        // With no image URL, the image layout is hidden at once and Picasso is not called.
        if (!StringUtils.isEmpty(sponsor.getImage())) {
            picasso.load(sponsor.getImage()).into(ivSponsor, new Callback() {
                @Override
                public void onSuccess() {
                    // On success the loaded image is shown and the placeholder hidden; on error
                    // only the whole image layout is hidden.
                    setImageVisible(true);
                    setPlaceholderVisible(false);
                }

                @Override
                public void onError() {
                    setImageVisible(false);
                }

                private void setPlaceholderVisible(boolean visible) {
                    // The callback can arrive after unbind has nulled the views, so each view is
                    // checked first.
                    if (ivSponsorPlaceholder != null) {
                        ivSponsorPlaceholder.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                }
            });

        } else{
            setImageVisible(false);
        }

        tvSponsor.setText(sponsor.getName());
        // Runs here, after the sponsor and views are in place, so the colors and the linked
        // description are applied on first display.
        onEventChanged();

        if (sponsor.getSite() != null &&!sponsor.getSite().isEmpty()){
            // The normalised URL is written back to the sponsor so later reads of the site use the
            // same value that is shown.
            final String url = UrlUtils.ensureHttp(sponsor.getSite());
            sponsor.setSite(url);

            SpannableString underlinedUrl= new SpannableString(url);
            // The underline spans the whole URL text.
            underlinedUrl.setSpan(new UnderlineSpan(), 0, underlinedUrl.length(), 0);



            rlWebsite.setVisibility(View.VISIBLE);
            tvWebsite.setText(underlinedUrl);

            tvWebsite.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Opens the text as displayed, which is the normalised URL set above.
                    openWebsite(tvWebsite.getText().toString(), sponsor.getName());
                }
            });
        }else{
            rlWebsite.setVisibility(View.GONE);
        }
    }

    private void openWebsite(String url, String title) {
        // An invalid URL shows an error dialog instead of starting the website screen.
        if (!URLUtil.isValidUrl(url)){
            AlertDialogs.showMessageDialog(this, getString(R.string.emb_web_view_error));
        }else {
            EMBWebsiteActivity.start(this, url, title);
        }
    }

    private void setImageVisible(boolean visible) {
        // Null-checked because the image callbacks can call this after unbind.
        if (sponsorImageLayout != null) {
            sponsorImageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
