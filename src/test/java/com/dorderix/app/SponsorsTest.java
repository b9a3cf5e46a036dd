/*
 * Checks the sponsor screens and the in-app web pages. One helper opens the sponsor list, finds
 * the list holding the Gold section and taps the named sponsor's row. Another checks that a
 * started intent carries a url and that the web screen it opens loads that url. The tests cover
 * the website row and the description links, a sponsor without a website, and the website menu
 * page, including a load error that arrives after its screen is reloaded.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.screen;
import static com.dorderix.app.TestServer.shownText;
import static com.dorderix.app.TestServer.tapText;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.sponsors.SponsorDetailActivity;
import com.dorderix.app.activities.website.EMBWebsiteActivity;
import com.dorderix.app.models._eventBus.ActivityReloadEvent;
import com.dorderix.app.models.enums.MenuType.Type;
import com.dorderix.ehealth.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The sponsors' sections and details, their links, and the website menu page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SponsorsTest {

    /** Opens the sponsors from the menu and taps the sponsor, for its detail. */
    private static Activity sponsor(String name) {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        TestServer.choose(menu, Type.SPONSORS);
        // Waiting for Gold and then checking for Silver shows that the sponsors were split into
        // sections.
        waitUntil("the sponsors' sections", () -> shownText(screen(menu), "Gold") != null);
        assertNotNull(shownText(screen(menu), "Silver"));
        // A row shows the sponsor's logo; its name is kept in the row for a logo that is missing.
        View row = shownText(screen(menu), "Gold");
        // Climbing from the Gold text to its first RecyclerView ancestor finds the list whose rows
        // are searched below.
        while (!(row instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched by the placeholder name instead of the logo, and only attached rows
            // are searched; a name that matches more than one row clicks each of them.
            TextView shown = list.getChildAt(i).findViewById(R.id.tvSponsorNamePlaceholder);
            if (shown != null && shown.getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
            }
        }
        Intent detail = nextStarted(menu);
        assertEquals(SponsorDetailActivity.class.getName(), detail.getComponent().getClassName());
        return TestServer.open(detail);
    }

    private static void assertOpensWebsite(Activity from, String url) {
        Intent website = nextStarted(from);
        // The url must arrive both as the website_url extra and as the page the WebView last
        // loaded.
        assertEquals(url, website.getStringExtra("website_url"));
        WebView page = TestServer.open(website).findViewById(R.id.wvwWebsite);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void sponsorWebsiteAndDescriptionLinksOpenInTheApp() {
        Activity detail = sponsor("Acme Apps");
        assertNotNull(shownText(detail.getWindow().getDecorView(), "Acme Apps"));

        // The website row shows the url as text, so tapping that text opens it.
        tapText(detail, "https://example.com/acme");
        assertOpensWebsite(detail, "https://example.com/acme");

        TextView summary = detail.findViewById(R.id.tvSummary);
        assertEquals("Apps for every event. We are hiring.", summary.getText().toString());
        Spanned text = (Spanned) summary.getText();
        // The summary's first clickable span is the jobs link; calling its onClick does what a tap
        // on the link would do.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(summary);
        assertOpensWebsite(detail, "https://example.com/acme/jobs");
    }

    @Test
    public void aSponsorWithoutWebsiteHasNoWebsiteRow() {
        Activity detail = sponsor("Initech");
        // The row is GONE, not just empty, so it takes no space in the layout.
        assertEquals(View.GONE, detail.findViewById(R.id.rlWebsite).getVisibility());
    }

    @Test
    public void websiteMenuPageLoadsItsUrlWithTheAttendeesEmail() {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        TestServer.choose(menu, Type.WEBSITE);
        WebView page = menu.findViewById(R.id.activity_website_WebView);
        // The menu page appends the logged-in attendee's email to the login url as a query
        // parameter.
        assertEquals("https://sky.portal.example/auth/mobileLogin?email=alice@example.com", shadowOf(page).getLastLoadedUrl());

        // The page's screen is removed while it loads (a log in or out rebuilds the menu); a load
        // error arriving then shows nothing.
        EventBus.getDefault().post(new ActivityReloadEvent());
        // A null request and error are enough here, because the case under test is the moment of
        // the callback; no toast may appear after the reload.
        shadowOf(page).getWebViewClient().onReceivedError(page, null, null);
        assertNull(ShadowToast.getLatestToast());
    }
}
