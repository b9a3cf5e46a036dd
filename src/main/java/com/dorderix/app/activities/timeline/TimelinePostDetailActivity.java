/*
 * Shows one timeline post in a detail screen. The post is either a news item with a title, HTML
 * body and external link, or a social post with author, caption, likes and messaging. Callers
 * launch it through start, which puts the wrapped item and its type into the intent. onEventLoaded
 * rebuilds feedItem from those extras, and populateActivity and getToolbarTitle read it, so it
 * must be set before either runs. A like toggle replaces feedItem with the post returned by the
 * server and may set likeChanged, which makes onBackPressed send the updated post back as the
 * activity result. The header bitmap is loaded into a Picasso target, sizes the header and is
 * reused when sharing.
 */
package com.dorderix.app.activities.timeline;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylario.android.util.ScreenUtils;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.activities.messages.SendMessageActivity;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.app.util.TextSpanUtils;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.core.PermissionManager;
import com.dorderix.app.managers.content.SocialFeedManager;
import com.dorderix.app.managers.content.TimelineManager;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.timeline.NewsFeed;
import com.dorderix.app.models.api.timeline.SocialFeed;
import com.dorderix.app.models.api.timeline.TimelineFeedItem;
import com.dorderix.app.models.api.timeline.TimelineItemType;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.views.ObservableScrollView;
import com.dorderix.ehealth.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Implements the scroll listener so that onScrollChanged can move the header image as the content
 * scrolls.
 */
public class TimelinePostDetailActivity extends ToolbarActivity implements ObservableScrollView.OnScrollChangedListener {

    private ObservableScrollView scrollView;
    private ImageView imageView, thumbImageView;
    private View userLayout;
    private TextView usernameView;
    private TextView jobView;
    private TextView descriptionView;
    private TextView titleView;
    private TextView timeView;
    private TextView likesView;
    private LinearLayout likeButton, shareButton, actionLayout;
    private TextView likeTextView;
    private TextView messageView;
    private TextView openView;

    /**
     * Read from the intent in onEventLoaded. When true, populateActivity gives the root layout the
     * same transition name that start passed to the scene transition, so the shared element can be
     * matched.
     */
    private boolean useCompatAnimation;
    /**
     * Comes from the intent extras or from saved state, and is replaced after each successful like
     * toggle.
     */
    private TimelineFeedItem feedItem;
    /**
     * Vote state before the latest toggle, used to tell whether that toggle changed anything.
     */
    private boolean userHasLiked;
    /**
     * Set from the latest toggle only, by comparing it with the vote just before it. Two toggles
     * that cancel out still leave it true.
     */
    private boolean likeChanged;

    /**
     * Kept in a field so the Picasso target stays strongly referenced while the image loads, since
     * Picasso holds targets weakly.
     */
    private Target bitmapTarget;
    /**
     * Null until the target receives the image; the share button and permission result pass it to
     * TimelineManager.
     */
    private Bitmap headerBitmap;
    /**
     * Event main color, used to tint the liked button and its text and to style links in news
     * HTML.
     */
    private int accentColor;

    /**
     * Launches without a shared-element transition by passing a null layout.
     */
    public static void start(Fragment fragment, TimelineFeedItem feedItem, int requestCode) {
        TimelinePostDetailActivity.start(fragment, feedItem, requestCode, null);
    }

    /**
     * Item and type are stored as separate extras and reassembled in onEventLoaded. With a layout,
     * the scene transition uses the name "view_for_transition", which populateActivity assigns on
     * the receiving side.
     */
    public static void start(Fragment fragment, TimelineFeedItem feedItem, int requestCode, ViewGroup animationLayout) {
        Intent intent = new Intent(fragment.getContext(), TimelinePostDetailActivity.class);
        intent.putExtra("timeline_post_item", feedItem.getItem());
        intent.putExtra("timeline_post_type", feedItem.getType());

        if (animationLayout != null) {
            intent.putExtra("use_compat_animation", true);

            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.getActivity(), animationLayout, "view_for_transition");

            fragment.startActivityForResult(intent, requestCode, options.toBundle());
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current item, which may have been replaced after a like, so it survives
        // recreation. The header bitmap is loaded again from its URL.
        if (feedItem != null) {
            outState.putParcelable("instance_state_timeline_item", feedItem);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // feedItem is overwritten only when the saved key is present, which keeps any item
        // restored from the intent otherwise.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("instance_state_timeline_item")) {
                feedItem = savedInstanceState.getParcelable("instance_state_timeline_item");
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 4 is handled, and results with any other code are ignored.
        switch (requestCode) {
            case 4:
                // An empty grantResults array, which Android returns for an interrupted request,
                // is treated like a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    TimelineManager.getInstance().shareItem(this, feedItem, headerBitmap);
                } else {
                    // The toast appears whenever the permission is still not held after the
                    // request returns without a grant.
                    boolean neverAskAgain = !PermissionManager.getInstance().hasStoragePermission(this);
                    if (neverAskAgain) {
                        Toast.makeText(this, getString(R.string.permission_for_storage_never_ask_again_txt), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A confirmation is shown only for code 2030, the code passed to SendMessageActivity from
        // the message action, and only when that screen asked for the overlay.
        if (resultCode == RESULT_OK) {
            boolean showAlert = data.getBooleanExtra("show_notification_overlay", false);
            if (requestCode == 2030 && showAlert) {
                getContentManager().showNotification(R.drawable.ic_changes_saved, R.string.emb_message_sent);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_timeline_post_detail;
    }

    @Override
    protected void initActivity(View convertView) {
        // Binds the views, registers the scroll listener and builds the bitmap target. The content
        // itself is filled in later by populateActivity.
        accentColor = EventManager.getInstance().getMainColor();
        scrollView = (ObservableScrollView) findViewById(R.id.timeline_post_detail_ObservableScrollView);
        scrollView.setOnScrollChangedListener(this);

        bitmapTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                headerBitmap = bitmap;

                // The new height is the current layout height scaled by the bitmap's aspect ratio.
                // For example, a 1000x500 bitmap gives 0.5, and a 600px layout height becomes
                // 300px.
                float heightToWidthRatio = (float)headerBitmap.getHeight() / (float)headerBitmap.getWidth();

                float currentHeight = imageView.getLayoutParams().height * heightToWidthRatio;
                // Caps the header at a 3:4 portrait shape. On a 1080px-wide screen the limit is
                // 1440px, so the 300px from the example stays 300.
                float maxHeight = ScreenUtils.getScreenWidth(TimelinePostDetailActivity.this) * 4.0f/3.0f;

                float newHeight = Math.min(currentHeight, maxHeight);

                // Replaces the existing layout params with full width and the computed height.
                LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)newHeight);
                imageView.setLayoutParams(newParams);
                imageView.setImageBitmap(headerBitmap);
            }

            // Failures are ignored, so headerBitmap stays null and sharing then goes ahead without
            // asking for storage permission.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        imageView = (ImageView) findViewById(R.id.timeline_post_detail_ImageView);
        thumbImageView = (ImageView) findViewById(R.id.timeline_post_detail_thumb_ImageView);
        userLayout = findViewById(R.id.timeline_post_detail_user_LinearLayout);
        usernameView = (TextView) findViewById(R.id.timeline_post_detail_username_TextViewPlus);
        jobView = (TextView) findViewById(R.id.timeline_post_detail_job_TextViewPlus);
        titleView = (TextView) findViewById(R.id.timeline_post_detail_title_TextViewPlus);
        // Removes any line limit so the detail screen shows the full title and description.
        titleView.setMaxLines(Integer.MAX_VALUE);
        descriptionView = (TextView) findViewById(R.id.timeline_post_detail_description_TextViewPlus);
        descriptionView.setMaxLines(Integer.MAX_VALUE);
        timeView = (TextView) findViewById(R.id.emb_text_view_time);

        likesView = (TextView) findViewById(R.id.row_timeline_post_likes_TextViewPlus);
        likeButton = (LinearLayout) findViewById(R.id.view_timeline_post_detail_btn_like_LinearLayout);
        likeTextView = (TextView) findViewById(R.id.view_timeline_post_detail_btn_like_TextViewPlus);
        actionLayout = (LinearLayout) findViewById(R.id.view_timeline_post_detail_btn_action_LinearLayout);
        openView = (TextView) findViewById(R.id.view_timeline_post_detail_btn_open_TextViewPlus);
        messageView = (TextView) findViewById(R.id.view_timeline_post_detail_btn_message_TextViewPlus);
        shareButton = (LinearLayout) findViewById(R.id.view_timeline_post_detail_btn_share_LinearLayout);
    }

    @Override
    protected void populateActivity(View convertView) {
        // The branch depends on the runtime class of the wrapped item, not on the type extra.
        boolean isNews = feedItem.getItem() instanceof NewsFeed;

        if (useCompatAnimation) {
            ViewCompat.setTransitionName(findViewById(R.id.timeline_post_detail_RelativeLayout), "view_for_transition");
        }

        // Every optional view is reset first, and each branch then reveals only what its post type
        // uses.
        userLayout.setVisibility(isNews ? View.GONE : View.VISIBLE);
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        openView.setVisibility(View.GONE);
        actionLayout.setVisibility(View.INVISIBLE);

        if (isNews) {
            final NewsFeed newsFeed = (NewsFeed) feedItem.getItem();

            loadPostImage(newsFeed.getFirstValidMediaUrl());

            titleView.setText(newsFeed.getTitle());
            titleView.setVisibility(newsFeed.getTitle().isEmpty() ? View.GONE : View.VISIBLE);

            TextSpanUtils.setHtmlText(this, descriptionView, newsFeed.getBody(), accentColor);

            // Without a link the action row stays INVISIBLE, which keeps its space in the layout,
            // and the open label is shown inside it.
            actionLayout.setVisibility(newsFeed.getLinkUrl().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            openView.setVisibility(View.VISIBLE);
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A URL that no installed app can open raises ActivityNotFoundException, which
                    // shows a toast instead of crashing.
                    try {
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                        linkIntent.setData(Uri.parse(newsFeed.getLinkUrl()));
                        startActivity(linkIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(TimelinePostDetailActivity.this, R.string.emb_url_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Any formatting failure shows "-" in place of a date.
            try {
                timeView.setText(DateFormatter.getInstance().formatLongDate(newsFeed.getDate()));
            } catch (Exception e) {
                timeView.setText("-");
            }

            likesView.setVisibility(View.GONE);

            // News items cannot be liked, so both the count and the button are hidden.
            likeButton.setVisibility(View.INVISIBLE);
        } else {
            final SocialFeed socialFeed = (SocialFeed) feedItem.getItem();
            loadPostImage(socialFeed.getFirstValidMediaUrl());

            // The author photo is loaded only when there is a user and a non-empty photo URL.
            // Otherwise the thumbnail keeps whatever the layout sets.
            if (socialFeed.getUser() != null && !socialFeed.getUser().getPhotoUrl().isEmpty()) {
                Picasso.with(this).load(socialFeed.getUser().getPhotoUrl()).fit().centerCrop().into(thumbImageView);
            }
            usernameView.setText(socialFeed.getUser() == null ? "" : socialFeed.getUser().getName());
            jobView.setText(socialFeed.getUser() == null ? "" : socialFeed.getUser().getJob());

            descriptionView.setText(socialFeed.getCaption());
            descriptionView.setVisibility(socialFeed.getCaption().isEmpty() ? View.GONE : View.VISIBLE);

            // Messaging is offered only when an attendee is present and the post belongs to
            // someone else who is known.
            Attendee attendee = AttendeeManager.getInstance().getAttendee();
            if (attendee == null) {
                actionLayout.setVisibility(View.INVISIBLE);
            } else {
                // A post without a user is treated like the viewer's own, so no message action is
                // offered.
                boolean targetIsUser = socialFeed.getUser() == null || socialFeed.getUser().getId().equals(attendee.getId());
                actionLayout.setVisibility(targetIsUser ? View.INVISIBLE : View.VISIBLE);
            }

            messageView.setVisibility(View.VISIBLE);
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 2030 links this launch to the confirmation handled in
                    // onActivityResult.
                    SendMessageActivity.start(TimelinePostDetailActivity.this, new Attendee(socialFeed.getUser()), 2030);
                }
            });

            updateLikeButton(socialFeed.hasUserVote());

            try {
                timeView.setText(DateFormatter.getInstance().formatLongDate(socialFeed.getPostDate()));
            } catch (Exception e) {
                timeView.setText("-");
            }

            // A count of exactly 1 uses the singular label, and any other count, including 0, uses
            // the plural one.
            likesView.setText(String.valueOf(socialFeed.getNumberOfLikes())
                    + " "
                    + (socialFeed.getNumberOfLikes() == 1 ? getString(R.string.emb_timeline_likes_one_lbl) : getString(R.string.emb_timeline_likes_lbl)));

            userHasLiked = socialFeed.hasUserVote();
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContentManager().showLoading();
                    // The cast reads the current feedItem, which after an earlier toggle is the
                    // post returned by the server, so repeated taps act on the latest state.
                    SocialFeedManager.getInstance().toggleLike((SocialFeed) feedItem.getItem(), new TypedCallback<SocialFeed, com.dorderix.app.models.Error>() {
                        @Override
                        public void onFirst(SocialFeed object) {
                            getContentManager().hideLoading();
                            // The post is rewrapped as USER_POST and keeps the existing date, so
                            // onBackPressed returns it under the social key.
                            feedItem = new TimelineFeedItem<>(feedItem.getDate(), TimelineItemType.USER_POST, object);

                            likeChanged = userHasLiked != object.hasUserVote();

                            userHasLiked = object.hasUserVote();
                            likesView.setText(String.valueOf(object.getNumberOfLikes())
                                    + " "
                                    + (object.getNumberOfLikes() == 1 ? getString(R.string.emb_timeline_likes_one_lbl) : getString(R.string.emb_timeline_likes_lbl)));

                            updateLikeButton(object.hasUserVote());
                        }

                        @Override
                        public void onSecond(com.dorderix.app.models.Error object) {
                            getContentManager().hideLoading();
                            // On failure the server message is shown and the like state and count
                            // stay unchanged.
                            Toast.makeText(TimelinePostDetailActivity.this, object.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is requested only when there is a bitmap to share. Without
                // one, the item is shared right away with a null bitmap.
                if (headerBitmap != null
                        && !PermissionManager.getInstance().hasStoragePermission(TimelinePostDetailActivity.this)) {
                    PermissionManager.getInstance().requestStoragePermissionFromActivity(TimelinePostDetailActivity.this);
                } else {
                    TimelineManager.getInstance().shareItem(TimelinePostDetailActivity.this, feedItem, headerBitmap);
                }
            }
        });
    }

    /**
     * Loads the same URL twice. The target receives the full bitmap for sizing and sharing, and
     * the second load fills the view cropped to its bounds. An empty URL hides the header.
     */
    private void loadPostImage(String imageUrl) {
        if (!imageUrl.isEmpty()) {
            Picasso.with(this).load(imageUrl).into(bitmapTarget);
            Picasso.with(this).load(imageUrl).fit().centerCrop().into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * The liked drawable is wrapped and mutated before tinting, so the accent tint does not change
     * other users of the shared drawable state. Unliked uses the plain drawable and the theme text
     * color.
     */
    private void updateLikeButton(boolean userLiked) {
        Drawable buttonDrawable;
        if (userLiked) {
            buttonDrawable = ContextCompat.getDrawable(this, R.drawable.feed_btn_like_pressed);
            buttonDrawable = DrawableCompat.wrap(buttonDrawable);
            DrawableCompat.setTint(buttonDrawable.mutate(), accentColor);
        } else {
            buttonDrawable = ContextCompat.getDrawable(this, R.drawable.feed_btn_like);
        }

        likeTextView.setCompoundDrawablesWithIntrinsicBounds(buttonDrawable, null, null, null);
        likeTextView.setTextColor(userLiked ? accentColor : ContextCompat.getColor(this, R.color.textview_theme_light));
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    public String getAnalyticsName() {
        return "Feed Post Detail";
    }

    @Override
    public String getToolbarTitle() {
        return (feedItem.getItem() instanceof NewsFeed) ?
                getString(R.string.emb_title_timeline_news) :
                getString(R.string.emb_title_timeline_social);
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }

    @Override
    protected View.OnClickListener getNavigationClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
    }

    @Override
    public void onEventLoaded() {
        // The item is rebuilt with an empty date string. That date is only carried along when a
        // like toggle rewraps the post.
        if (getIntent().getExtras().containsKey("timeline_post_item")
                && getIntent().getExtras().containsKey("timeline_post_type")) {
            feedItem = new TimelineFeedItem<>("", (TimelineItemType) getIntent().getExtras().getSerializable("timeline_post_type"), getIntent().getExtras().getParcelable("timeline_post_item"));
        }

        useCompatAnimation = getIntent().getExtras().getBoolean("use_compat_animation", false);
    }

    /**
     * Shifting the image down by 0.6 of the scroll offset makes it move at 40% of the content
     * speed. A scroll of 100px moves it 60px down, so it appears to rise only 40px.
     */
    @Override
    public void onScrollChanged(int x, int y) {
        // Parallax effect on the header image
        imageView.setTranslationY(scrollView.getScrollY() * 0.6f);
    }

    @Override
    public void onBackPressed() {
        // A result is returned only after a like toggle changed the vote. The extra key follows
        // the item type, USER_POST for social posts and the news key otherwise.
        if (likeChanged) {
            Intent intent = new Intent();
            if (feedItem.getType().equals(TimelineItemType.USER_POST)) {
                intent.putExtra("social_feed_item", feedItem.getItem());
            } else {
                intent.putExtra("news_feed_item", feedItem.getItem());
            }

            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }
}
