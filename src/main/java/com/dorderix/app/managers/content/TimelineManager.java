/*
 * Builds timeline content from several sources and shares single timeline items through the
 * Android share sheet. Social posts come through SocialFeedManager and news through
 * TimelineService, and each is wrapped as a TimelineFeedItem with a type and a date. The full
 * timeline arrives ready-made from TimelineService, and its server response date is stored on the
 * shared instance for getLastResponseDate. Static helpers turn sessions and alerts into items
 * without using instance state. Sharing saves an optional header image, exposes it through a
 * FileProvider content URI and opens a chooser.
 */
package com.dorderix.app.managers.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.Html;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorderix.app.activities.base.ImagePickerActivity;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.api.service.TimelineService;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Alert;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.models.api.timeline.NewsFeed;
import com.dorderix.app.models.api.timeline.SocialFeed;
import com.dorderix.app.models.api.timeline.TimelineFeed;
import com.dorderix.app.models.api.timeline.TimelineFeedItem;
import com.dorderix.app.models.api.timeline.TimelineItemType;
import com.dorderix.app.models.webservices.response.TimelineFeedResponseModel;
import com.dorderix.app.models.webservices.response.TimelineNewsFeedResponseModel;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.ehealth.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class TimelineManager {

    /**
     * Holds the server response date from the last successful fetchTimeline. It is null until then
     * and is written only in that success branch.
     */
    private String lastResponseDate;

    private static class InstanceHolder
    {
        private static final TimelineManager instance = new TimelineManager();
    }

    public static TimelineManager getInstance()
    {
        return InstanceHolder.instance;
    }

    /**
     * Only reshapes what SocialFeedManager returns: each post becomes a USER_POST item dated by
     * its post date, in the order received, and errors pass through unchanged.
     */
    public void fetchSocialTimeline(String lastResponseDate, final TypedCallback<TimelineFeed, Error> callback)
    {
        SocialFeedManager.getInstance().fetchFeeds(lastResponseDate, new TypedCallback<List<SocialFeed>, Error>() {
            @Override
            public void onFirst(List<SocialFeed> feeds) {
                handleFeeds(feeds);
            }

            @Override
            public void onSecond(Error error) {
                handleError(error);
            }

            private void handleFeeds(List<SocialFeed> feeds) {
                List<TimelineFeedItem> items = new ArrayList<>();

                for (SocialFeed feed : feeds) {
                    items.add(new TimelineFeedItem(feed.getPostDate(), TimelineItemType.USER_POST, feed));
                }

                // The feed's date is the device's current time from formatNow, not a server date
                // as in the news and full timelines.
                callback.onFirst(new TimelineFeed(DateFormatter.getInstance().formatNow(), items));
            }

            private void handleError(Error error) {
                callback.onSecond(error);
            }
        });
    }

    /**
     * Wraps each NewsFeed from the reply as an EVENT_POST item dated by the news date, and the
     * feed carries the server's responseDate.
     */
    public void fetchNewsTimeline(String lastResponseDate, final TypedCallback<TimelineFeed, Error> callback)
    {
        TimelineService.fetchNewsFeed(lastResponseDate, new Response.Listener<TimelineNewsFeedResponseModel>() {
            @Override
            public void onResponse(TimelineNewsFeedResponseModel response) {
                handleResponse(response);
            }

            private void handleResponse(TimelineNewsFeedResponseModel response){
                if (response.statusCode.equalsIgnoreCase("200")){
                    List<TimelineFeedItem> items = new ArrayList<>();

                    for (NewsFeed feed : response.data) {
                        items.add(new TimelineFeedItem(feed.getDate(), TimelineItemType.EVENT_POST, feed));
                    }

                    callback.onFirst(new TimelineFeed(response.responseDate, items));
                } else {
                    callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSecond(ErrorHandler.fromVolleyError(error));
            }
        });
    }

    public void fetchTimeline(String lastResponseDate, final TypedCallback<TimelineFeed, Error> callback)
    {
        TimelineService.fetchTimeline(lastResponseDate, new Response.Listener<TimelineFeedResponseModel>() {
            @Override
            public void onResponse(TimelineFeedResponseModel response) {
                handleResponse(response);
            }

            private void handleResponse(TimelineFeedResponseModel response){
                if (response.statusCode.equalsIgnoreCase("200")){
                    // The outer class must be named because the lastResponseDate parameter hides
                    // the field. Without the prefix the line would assign to the captured
                    // parameter, which Java does not allow inside an inner class.
                    TimelineManager.this.lastResponseDate = response.responseDate;
                    callback.onFirst(response.data);
                } else {
                    callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSecond(ErrorHandler.fromVolleyError(error));
            }
        });
    }

    /**
     * Returns an empty string instead of null before any successful fetchTimeline.
     */
    public String getLastResponseDate()
    {
        return lastResponseDate != null ? lastResponseDate : "";
    }

    /**
     * Shares only USER_POST and EVENT_POST items; a null item or any other type returns without
     * doing anything.
     */
    public void shareItem(Context context, TimelineFeedItem item, Bitmap headerImage)
    {
        if (item == null)
            return;

        if (!(item.getType().equals(TimelineItemType.USER_POST) || item.getType().equals(TimelineItemType.EVENT_POST)))
            return;

        String title = "";
        String body = "";

        // A NewsFeed fills both title and body, and its link is appended as its own HTML paragraph
        // so that it becomes a separate line after the HTML-to-text step. A SocialFeed supplies
        // only its caption as the body and leaves the title empty.
        if (item.getItem() instanceof NewsFeed) {
            NewsFeed news = (NewsFeed)item.getItem();
            title = news.getTitle();
            body = news.getBody() + "<p>" + news.getLinkUrl() + "</p>";
        }

        if (item.getItem() instanceof SocialFeed) {
            body = ((SocialFeed) item.getItem()).getCaption();
        }

        // If saveBitmap returns a null path, the share falls back to text only instead of
        // stopping.
        if (headerImage != null) {
            String imagePath = ImagePickerActivity.saveBitmap(headerImage, "imageToShare.png");
            if (imagePath != null) {
                startShare(context, title, body, Uri.parse(imagePath));
            } else {
                startShare(context, title, body, null);
            }
        } else {
            startShare(context, title, body, null);
        }

    }

    private void startShare(Context context, String title, String body, @Nullable  Uri imageUri)
    {
        context.startActivity(Intent.createChooser(buildShareIntent(context, title, body, imageUri), context.getString(R.string.emb_timeline_share_lbl)));
    }

    private Intent buildShareIntent(Context context, String title, String body, @Nullable Uri imageUri)
    {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);

        if (imageUri != null)
            intent.setType("image/*");
        else
            intent.setType("text/plain");

        // Html.fromHtml parses the markup and toString drops the styling, so the receiving app
        // gets plain text; for example "<b>Hi</b>" becomes "Hi".
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body).toString());
        intent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(title).toString());

        if (imageUri != null) {
            // The saved path is turned back into a File and then into a content URI under this
            // authority. The authority must match a FileProvider declared by the app and the file
            // must lie under its configured paths, or getUriForFile throws
            // IllegalArgumentException.
            Uri photoUri = FileProvider.getUriForFile(
                    context,
                    "com.dorderix.ehealth.fileprovider",
                    new File(imageUri.getPath()));

            // Lets the receiving app read the content URI; without this grant it could not open
            // the attached image.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, photoUri);
        }

        return intent;
    }

    /**
     * Turns bookmarked sessions into BOOKMARKS items in input order, each formatted by
     * DateFormatter's getIsoFormat. For example, a session starting at 10:00 gets an item dated
     * 09:45.
     */
    public static List<TimelineFeedItem> bookmarkItems(List<Session> sessions)
    {
        List<TimelineFeedItem> items = new ArrayList<>();

        for (Session session : sessions) {
            final DateTime start = new DateTime(session.getStartTime());
            // Timeline date is 15 minutes before the session starts
            items.add(new TimelineFeedItem(
                    DateFormatter.getInstance().getIsoFormat().format(start.minusMinutes(15).toDate()),
                    TimelineItemType.BOOKMARKS,
                    session
            ));
        }

        return items;
    }

    /**
     * Turns alerts into ALERT items in input order, using each alert's creation date as it is,
     * with no shift or reformatting.
     */
    public static List<TimelineFeedItem> alertItems(List<Alert> alerts)
    {
        List<TimelineFeedItem> items = new ArrayList<>();

        for (Alert alert : alerts) {
            items.add(new TimelineFeedItem(
                    alert.getCreationDate(),
                    TimelineItemType.ALERT,
                    alert
            ));
        }

        return items;
    }

}
