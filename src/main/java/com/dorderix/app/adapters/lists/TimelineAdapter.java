/*
 * Shows timeline feed items in a RecyclerView as two row kinds. View type 0 is used for USER_POST
 * items, with author, like and delete controls, and view type 1 for every other type, drawn as an
 * event card with an icon, a title and an optional link. Items live in a LinkedHashMap keyed by
 * themselves, so equal items are stored once and a row's position is its index in the map's
 * iteration order. Binding first sets the parts common to both rows (click routing, the
 * theme-coloured timeline dot and line, the date) and then the type-specific ones, loading images
 * through Picasso. Each mutator changes the map and then notifies RecyclerView.
 */
package com.dorderix.app.adapters.lists;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.api.Alert;
import com.dorderix.app.models.api.Poll;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.models.api.TreeFile;
import com.dorderix.app.models.api.timeline.NewsFeed;
import com.dorderix.app.models.api.timeline.SocialFeed;
import com.dorderix.app.models.api.timeline.TimelineFeedItem;
import com.dorderix.app.models.api.timeline.TimelineItemType;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.TextSpanUtils;
import com.dorderix.ehealth.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for post list
 */
public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * May be null. In that case no click reaches anything and the row buttons get no click
     * listener, though the post wrapper still gets one that does nothing.
     */
    private TimelineActionListener listener;
    /**
     * Read once from EventManager in the constructor, so rows keep that colour even if the main
     * colour changes later.
     */
    private int themeColor;
    private Picasso picasso;

    /**
     * Key and value are the same object. A put with an item equal to a stored one keeps the old
     * position and replaces only the value, so a duplicate added this way shifts no positions.
     * Equality comes from TimelineFeedItem's equals and hashCode.
     */
    private Map<TimelineFeedItem, TimelineFeedItem> items;

    /**
     * Holds the views shared by both row kinds, plus the last bitmap loaded for sharing.
     */
    static class TimelinePostViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.row_timeline_event_post_LinearLayout)
        View mPostWrapper;
        @Bind(R.id.emb_icon_start_container)
        View mSpotWrapper;
        @Bind(R.id.vInnerCircle)
        View mTimeLineInnerCircleView;
        @Bind(R.id.emb_view_line)
        View mTimeLineView;
        @Bind(R.id.emb_text_view_time)
        TextView mPostDateTextView;
        @Bind(R.id.row_timeline_post_description_TextViewPlus)
        TextView mDescriptionTextView;
        @Bind(R.id.row_timeline_post_ImageView)
        ImageView mPostImageView;
        @Bind(R.id.row_timeline_post_image_container_FrameLayout)
        FrameLayout mImageContainerFrameLayout;
        @Bind(R.id.row_timeline_post_likes_LinearLayout)
        LinearLayout mLikesWithImageLinearLayout;
        @Bind(R.id.row_timeline_post_likes_TextViewPlus)
        TextView mLikesWithImageTextView;
        @Bind(R.id.row_timeline_post_likes_alt_LinearLayout)
        LinearLayout mLikesLinearLayout;
        @Bind(R.id.row_timeline_post_likes_alt_TextViewPlus)
        TextView mLikesTextView;
        @Bind(R.id.row_timeline_post_share_LinearLayout)
        View mShareBtnView;
        @Bind(R.id.row_timeline_post_footer_LinearLayout)
        View mFooterButtons;
        @Bind(R.id.row_timeline_post_footer_line_View)
        View mFooterLineView;

        /**
         * Set only by the Target below and cleared on each bind. It is passed to onShareClick, so
         * it is null until the share image finishes loading.
         */
        Bitmap bitmap;
        Target target;

        public TimelinePostViewHolder(View itemView) {
            super(itemView);
            try {
                // If binding throws, the trace is printed and construction goes on, leaving target
                // and every field not yet bound null.
                ButterKnife.bind(this, itemView);

                // The Target is kept as a field because Picasso holds targets only weakly, and a
                // Target nobody else references can be collected before it loads. Only the last
                // loaded bitmap is kept; binding clears it, so a failed load leaves none.
                target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom from) {
                        bitmap = b;
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Row holder for USER_POST items, created for view type 0 from row_timeline_user_post.
     */
    public static class UserPostViewHolder extends TimelinePostViewHolder {
        @Bind(R.id.row_timeline_user_post_thumb_ImageView)
        ImageView mThumbImageView;
        @Bind(R.id.row_timeline_user_post_username_TextViewPlus)
        TextView mUserNameTextView;
        @Bind(R.id.row_timeline_user_post_job_TextViewPlus)
        TextView mJobTextView;
        @Bind(R.id.row_timeline_user_post_delete_LinearLayout)
        View mDeleteBtnView;
        @Bind(R.id.row_timeline_post_like_LinearLayout)
        View mLikeBtnView;
        @Bind(R.id.row_timeline_post_like_TextViewPlus)
        TextView mLikeBtnTextView;

        public UserPostViewHolder(View itemView) {
            super(itemView);
            try {
                ButterKnife.bind(this, itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Row holder for every non-USER_POST item, created for view type 1 from
     * row_timeline_event_post.
     */
    public static class EventPostViewHolder extends TimelinePostViewHolder {
        @Bind(R.id.row_timeline_event_posticon_ImageView)
        ImageView mIconImageView;
        @Bind(R.id.row_timeline_event_post_title_TextViewPlus)
        TextView mTitleTextView;
        @Bind(R.id.row_timeline_event_post_subtitle_TextViewPlus)
        TextView mSubtitleTextView;
        @Bind(R.id.row_timeline_event_post_sep_View)
        View mBodySepView;
        @Bind(R.id.row_timeline_event_post_link_LinearLayout)
        View mLinkBtnView;

        public EventPostViewHolder(View itemView) {
            super(itemView);
            try {
                ButterKnife.bind(this, itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public TimelineAdapter(Context context, List<TimelineFeedItem> timelineItemList) {
        this(context, timelineItemList, null);
    }

    /**
     * sortAndStore sorts the given list in place, so the caller's own list is reordered. It must
     * not be null, because it is sorted and iterated.
     */
    public TimelineAdapter(Context context, List<TimelineFeedItem> timelineItemList, TimelineActionListener listener) {
        this.context = context;
        this.items = new LinkedHashMap<>();
        sortAndStore(timelineItemList);

        this.listener = listener;
        this.picasso = Picasso.with(context);
        this.themeColor = EventManager.getInstance().getMainColor();
    }

    /**
     * Sorts only the incoming list by TimelineFeedItem's natural order and adds its items after
     * those already stored. It never re-sorts the whole map, so added items follow existing ones
     * even if they would sort earlier.
     */
    private void sortAndStore(List<TimelineFeedItem> timelineItemList) {
        Collections.sort(timelineItemList);
        for (TimelineFeedItem item : timelineItemList) this.items.put(item, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 yields an event row, matching getItemViewType, which returns
        // only 0 or 1.
        return viewType == 0 ?
                new UserPostViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_timeline_user_post, parent, false)) :
                new EventPostViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_timeline_event_post, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Both holder classes extend TimelinePostViewHolder, so this cast holds for every row this
        // adapter creates.
        final TimelinePostViewHolder postHolder = (TimelinePostViewHolder) holder;

        // The item is found by copying the map's values to an array on each bind, which takes time
        // linear in the item count.
        final TimelineFeedItem item = (TimelineFeedItem) this.items.values().toArray()[position];
        // One listener serves every clickable view in the row and tells them apart by view id. It
        // checks share first, then the wrapper, then like or delete on user rows, and otherwise
        // the link on event rows. It captures the item as it was at bind time.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (v.getId() == postHolder.mShareBtnView.getId()) {
                        listener.onShareClick(item, postHolder.bitmap);
                    } else if (v.getId() == postHolder.mPostWrapper.getId()){
                        // The position is read at click time, so it reflects moves since binding.
                        // RecyclerView returns NO_POSITION when the holder has no current adapter
                        // position.
                        listener.onPostWrapperClick(holder.getAdapterPosition(), (ViewGroup) v, item);
                    } else if(postHolder instanceof UserPostViewHolder) {
                        if (v.getId() == ((UserPostViewHolder)postHolder).mLikeBtnView.getId()) {
                            listener.onLikeClick(item);
                        } else if (v.getId() == ((UserPostViewHolder)postHolder).mDeleteBtnView.getId()) {
                            listener.onDeleteClick(item);
                        }
                    } else {
                        if (v.getId() == ((EventPostViewHolder)postHolder).mLinkBtnView.getId()) {
                            // The link button can be clicked only when the footer is visible,
                            // which happens only for EVENT_POST items, whose payload is a
                            // NewsFeed.
                            listener.onLinkClick(((NewsFeed)item.getItem()).getLinkUrl());
                        }
                    }

                }
            }
        };

        {   // Setup layout style
            postHolder.mPostWrapper.setOnClickListener(clickListener);
            // A reused row drops the previous post's bitmap and its pending load, so share sends
            // only this post's image.
            picasso.cancelRequest(postHolder.target);
            postHolder.bitmap = null;

            // Both like-count rows start hidden, so a reused holder shows none on event rows. User
            // rows turn them back on below.
            postHolder.mLikesWithImageLinearLayout.setVisibility(View.GONE);
            postHolder.mLikesLinearLayout.setVisibility(View.GONE);

            ((GradientDrawable) postHolder.mTimeLineInnerCircleView.getBackground()).setColor(themeColor);
            // The dot and the line both take the theme colour. The cast above requires the inner
            // circle's background to be a GradientDrawable.
            postHolder.mTimeLineView.setBackgroundColor(themeColor);
        }

        // A single item gets no connecting line. With two or more, layoutTimeLine places the line
        // for this row's position.
        if (this.items.size() > 1) layoutTimeLine(position, postHolder);
        else postHolder.mTimeLineView.setVisibility(View.GONE);

        try {
            // If the date cannot be parsed, the trace is printed and the date view keeps its
            // current text, which in a reused holder is the previous item's date.
            postHolder.mPostDateTextView.setText(DateFormatter.getInstance().formatLongDate(item.getDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Type specific layout settings
        if (holder instanceof UserPostViewHolder) {
            UserPostViewHolder userPostHolder = (UserPostViewHolder)holder;
            // Only USER_POST items get this holder, and their payload is cast to SocialFeed.
            SocialFeed feedItem = (SocialFeed) item.getItem();

            // A missing user gives an empty URL, which takes the default-thumbnail branch below.
            String thumbUrl = feedItem.getUser() == null ? "" : feedItem.getUser().getPhotoUrl();
            // PHOTO
            if (!thumbUrl.isEmpty())
                picasso.load(thumbUrl).fit().centerCrop()
                        .placeholder(com.dorderix.ehealth.R.drawable.feed_post_user_thumb)
                        .into(userPostHolder.mThumbImageView);
            else {
                // Cancelling first stops an earlier load for a reused holder from overwriting the
                // default thumbnail.
                picasso.cancelRequest(userPostHolder.mThumbImageView);
                userPostHolder.mThumbImageView.setImageResource(com.dorderix.ehealth.R.drawable.feed_post_user_thumb);
            }

            // NAME
            userPostHolder.mUserNameTextView.setText(feedItem.getUser() == null ? "" : feedItem.getUser().getName());

            // JOB
            String job = feedItem.getUser() == null ? "" : feedItem.getUser().getJob() + (!(feedItem.getUser().getJob().isEmpty()) && !(feedItem.getUser().getCompany().isEmpty()) ? " - " : "") + feedItem.getUser().getCompany();
            // The job text is the job, then " - " only when job and company are both non-empty,
            // then the company. For example, "Nurse" and "Clinic" give "Nurse - Clinic", "" and
            // "Clinic" give "Clinic", and no user gives "".
            userPostHolder.mJobTextView.setText(job);

            // DESCRIPTION
            userPostHolder.mDescriptionTextView.setText(feedItem.getCaption());
            // IMAGE
            String imageUrl = feedItem.getFirstValidMediaUrl();
            // With an empty URL nothing is loaded and the image view is hidden below, so share
            // then gets a null bitmap.
            if (!imageUrl.isEmpty()) {
                picasso.load(imageUrl).into(userPostHolder.target); // Keeps the bitmap for sharing
                picasso.load(imageUrl).fit().centerCrop().into(userPostHolder.mPostImageView);
            }
            // Visibility
            userPostHolder.mJobTextView.setVisibility(feedItem.getUser() == null || feedItem.getUser().getName().isEmpty() ? View.GONE : View.VISIBLE);
            // The job line above is shown whenever the user has a non-empty name, whatever the job
            // text is.
            userPostHolder.mDescriptionTextView.setVisibility(feedItem.getCaption().isEmpty() ? View.GONE : View.VISIBLE);
            userPostHolder.mPostImageView.setVisibility(imageUrl.isEmpty() ? View.GONE : View.VISIBLE);

            // LIKED STATE
            Drawable leftBtnImg = null;
            // A voted post gets the pressed icon tinted with the theme colour, plus theme-coloured
            // text. mutate keeps the tint off other users of the same drawable.
            if(feedItem.hasUserVote()) {
                leftBtnImg = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.feed_btn_like_pressed));
                DrawableCompat.setTint(leftBtnImg.mutate(), themeColor);
            } else {
                leftBtnImg = ContextCompat.getDrawable(context, R.drawable.feed_btn_like);
            }
            userPostHolder.mLikeBtnTextView.setCompoundDrawablesWithIntrinsicBounds(leftBtnImg, null, null, null);
            userPostHolder.mLikeBtnTextView.setTextColor(!feedItem.hasUserVote() ? ContextCompat.getColor(context, R.color.textview_theme_light) : themeColor);

            // LIKES
            postHolder.mImageContainerFrameLayout.setVisibility(imageUrl.isEmpty() ? View.GONE : View.VISIBLE);
            // The with-image likes row is shown for every user post, the alt row is added only
            // when there is no image, and both carry the same text.
            postHolder.mLikesWithImageLinearLayout.setVisibility(View.VISIBLE);
            postHolder.mLikesLinearLayout.setVisibility(imageUrl.isEmpty() ? View.VISIBLE : View.GONE);
            // The singular label is used only for exactly 1: a count of 1 gives "1 " plus the
            // one-label, while 0 or 3 use the plural label.
            postHolder.mLikesWithImageTextView.setText(feedItem.getNumberOfLikes() + " " + (feedItem.getNumberOfLikes() == 1 ? context.getString(R.string.emb_timeline_likes_one_lbl) : context.getString(R.string.emb_timeline_likes_lbl)));
            postHolder.mLikesTextView.setText(postHolder.mLikesWithImageTextView.getText());

            // BUTTON LISTENERS
            if (listener != null) {
                userPostHolder.mDeleteBtnView.setOnClickListener(clickListener);
                userPostHolder.mLikeBtnView.setOnClickListener(clickListener);
                userPostHolder.mShareBtnView.setOnClickListener(clickListener);
            }
        } else {
            EventPostViewHolder eventPostHolder = (EventPostViewHolder) holder;

            // Each branch below fills only what its type shows. The rest keep these defaults, and
            // an empty text hides its view further down.
            int icnRes = 0;
            String title = "", subtitle = "", description = "";
            boolean longTitle = false, hasLink = false, hasImage = false, hasFooterbuttons = false;

            if (item.getType().equals(TimelineItemType.BOOKMARKS)) {
                Session sessionItem = (Session) item.getItem();
                icnRes = R.drawable.feed_posticon_bookmark;
                // The title joins the bookmark label, the literal " 15" and the minutes string.
                title = context.getString(R.string.emb_timeline_bookmark_lbl) + " 15" + context.getString(R.string.emb_initial_minutes);
                subtitle = sessionItem.getName();
            } else if (item.getType().equals(TimelineItemType.ALERT)) {
                Alert alertItem = (Alert) item.getItem();
                icnRes = R.drawable.feed_posticon_alert;
                title = alertItem.getMessage();
                // Alerts show the message as the title with no line limit and no subtitle.
                longTitle = true;
            } else if (item.getType().equals(TimelineItemType.FILEBOX)) {
                TreeFile fileItem = (TreeFile) item.getItem();
                icnRes = R.drawable.feed_posticon_filebox;
                title = context.getString(R.string.emb_timeline_filebox_lbl);
                subtitle = fileItem.getTitle();
            } else if (item.getType().equals(TimelineItemType.POLL)) {
                Poll pollItem = (Poll) item.getItem();
                icnRes = R.drawable.feed_posticon_poll;
                title = context.getString(R.string.emb_timeline_poll_lbl);
                subtitle = pollItem.getTitle();
            } else if (item.getType().equals(TimelineItemType.EVENT_POST)) {
                NewsFeed newsFeed = (NewsFeed) item.getItem();
                icnRes = R.drawable.feed_posticon_feed;
                title = newsFeed.getTitle();
                description = newsFeed.getBody();
                // Only EVENT_POST rows show the footer, so only they can reach the link and share
                // buttons.
                hasFooterbuttons = true;
                hasLink = !newsFeed.getLinkUrl().isEmpty();

                String imageUrl = newsFeed.getFirstValidMediaUrl();
                hasImage = !imageUrl.isEmpty();
                if (hasImage) {
                    picasso.load(imageUrl).into(eventPostHolder.target); // Keeps the bitmap for sharing
                    picasso.load(imageUrl).fit().centerCrop().into(eventPostHolder.mPostImageView);
                }
            }

            {
                eventPostHolder.mIconImageView.setImageDrawable(DrawableColors.getInstance().getTintedDrawable(icnRes, themeColor));

                eventPostHolder.mTitleTextView.setText(title);
                if (longTitle) eventPostHolder.mTitleTextView.setMaxLines(Integer.MAX_VALUE);

                eventPostHolder.mSubtitleTextView.setText(subtitle);
                // The feed icon marks EVENT_POST items, whose body is rendered as HTML through
                // TextSpanUtils. Other types have an empty description here.
                if (icnRes == R.drawable.feed_posticon_feed)
                    TextSpanUtils.setHtmlTextNoLinks(context, eventPostHolder.mDescriptionTextView, description, themeColor);
                else
                    eventPostHolder.mDescriptionTextView.setText(description);

                eventPostHolder.mSubtitleTextView.setVisibility(subtitle.isEmpty() ? View.GONE : View.VISIBLE);
                eventPostHolder.mDescriptionTextView.setVisibility(description.isEmpty() ? View.GONE : View.VISIBLE);
                eventPostHolder.mBodySepView.setVisibility(description.isEmpty() ? View.GONE : View.VISIBLE);
                eventPostHolder.mPostImageView.setVisibility(hasImage ? View.VISIBLE : View.GONE);
                eventPostHolder.mFooterButtons.setVisibility(hasFooterbuttons ? View.VISIBLE : View.GONE);
                // Weights split the footer. With a link, the link and share buttons get 0.5 each.
                // Without one, the link gets width 0 and weight 0, and share takes the full width
                // at 1.0.
                LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, hasLink ? 0.5f : 0.0f);
                eventPostHolder.mLinkBtnView.setLayoutParams(linkParams);
                LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, hasLink ? 0.5f : 1.0f);
                eventPostHolder.mShareBtnView.setLayoutParams(shareParams);
                eventPostHolder.mFooterLineView.setBackgroundColor(themeColor);
            }

            if (listener != null) {
                eventPostHolder.mLinkBtnView.setOnClickListener(clickListener);
                eventPostHolder.mShareBtnView.setOnClickListener(clickListener);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        TimelineFeedItem timelineItem = (TimelineFeedItem) this.items.values().toArray()[position];
        // USER_POST maps to 0, which onCreateViewHolder turns into a user row, and every other
        // type maps to 1.
        return timelineItem.getType().equals(TimelineItemType.USER_POST) ? 0 : 1;
    }

    /**
     * Clears the map, refills it from the sorted new list and rebinds every row. The passed list
     * is sorted in place.
     */
    public void replaceItems(List<TimelineFeedItem> timelineItemList) {
        this.items.clear();
        sortAndStore(timelineItemList);
        notifyDataSetChanged();
    }

    /**
     * Adds the item at the end without sorting. An item equal to a stored one keeps its position,
     * and only its value is replaced.
     */
    public void addItem(TimelineFeedItem timelineItem) {
        this.items.put(timelineItem, timelineItem);
        notifyDataSetChanged();
    }

    public void appendItems(List<TimelineFeedItem> timelineItemList) {
        if (timelineItemList == null || timelineItemList.isEmpty()) return;
        // This is the last existing position, or 0 when the map is empty. With 5 items it is 4.
        // The new rows are inserted after it, and it is rebound, since its line now runs on.
        int index = this.items.isEmpty() ? 0 : this.items.size() - 1;
        int oldSize = this.items.size();
        // When every given item was already stored, the inserted range is empty. For example, 5
        // stored items plus 3 given items with 1 duplicate give a size of 7 and an insert of 2
        // rows at position 5.
        sortAndStore(timelineItemList);
        if (!(this.items.isEmpty())) {
            notifyItemRangeInserted(oldSize, this.items.size() - oldSize);
            notifyItemChanged(index);
        }
    }

    /**
     * Removing an item that is not in the map changes nothing, but the full refresh still runs.
     */
    public void removeItem(TimelineFeedItem timelineItem) {
        this.items.remove(timelineItem);
        notifyDataSetChanged();
    }

    /**
     * Wraps the item in a one-element list, so it takes the single-item path of prependItems.
     */
    public void prependItem(TimelineFeedItem timelineItem) {
        List<TimelineFeedItem> itemTimelineList = new ArrayList<>();
        itemTimelineList.add(timelineItem);
        prependItems(itemTimelineList);
    }

    /**
     * Builds a new map with the given items first, in the order given and unsorted, followed by
     * the stored ones. putAll keeps a key already placed from the new list, so an item that was
     * already stored moves to the front. For example, stored [A, B, C] with [B] prepended gives
     * [B, A, C], with the stored B as value, and the size stays 3.
     */
    public void prependItems(List<TimelineFeedItem> timelineItemList) {
        int oldSize = this.items.size();
        Map<TimelineFeedItem, TimelineFeedItem> tmpMap = new LinkedHashMap<>();
        for (TimelineFeedItem item : timelineItemList) tmpMap.put(item, item);

        tmpMap.putAll(this.items);
        this.items = new LinkedHashMap<>(tmpMap);

        // A single prepended item is inserted when new, and every row is rebound; several trigger
        // a full refresh.
        if (timelineItemList.size() == 1) {
            // A moved duplicate leaves the size unchanged, so it gets no insert and is covered by
            // the range update alone.
            if (this.items.size() > oldSize) notifyItemInserted(0);
            notifyItemRangeChanged(0, this.items.size());
        } else
            notifyDataSetChanged();
    }

    /**
     * Positions this row's line segment so that consecutive rows join into one line that starts at
     * the first dot and ends at the last. The first row's segment starts half a circle down,
     * middle rows span the full height, and the last row's segment stops half a circle above the
     * bottom of its dot container.
     */
    private void layoutTimeLine(int position, TimelinePostViewHolder postHolder) {
        final int lastIndex = (this.items.size() - 1);
        final int innerCircleSize = (int) context.getResources().getDimension(R.dimen.emb_icon_start_out_size);
        // The left margin centres the line in the dot container. For example, a 40px container and
        // a 2px measured line width give 20 - 1 = 19.
        final int timeLineMarginLeft = (int) (((int) context.getResources().getDimension(R.dimen.emb_icon_start_container_size) / 2f) - postHolder.mTimeLineView.getMeasuredWidth() / 2f);

        float timeLineMarginTop = 0f;
        if (position == 0) {
            timeLineMarginTop = innerCircleSize / 2f;
        } else if (position > 0 && position < lastIndex) {
            timeLineMarginTop = 0f;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) postHolder.mTimeLineView.getLayoutParams();
        // addRule overwrites the earlier ALIGN_BOTTOM anchor, so a reused holder that switches
        // between last and non-last rows gets the right anchor.
        if (position == lastIndex) {
            params.addRule(RelativeLayout.ALIGN_BOTTOM, postHolder.mSpotWrapper.getId());
            params.setMargins(timeLineMarginLeft, (int) timeLineMarginTop, 0, innerCircleSize / 2);
        } else {
            params.addRule(RelativeLayout.ALIGN_BOTTOM, postHolder.mPostWrapper.getId());
            params.setMargins(timeLineMarginLeft, (int) timeLineMarginTop, 0, 0);
        }

        postHolder.mTimeLineView.setLayoutParams(params);
    }

    /**
     * Receives row clicks. It is called only from the row click listener, and only when one was
     * given to the constructor.
     */
    public interface TimelineActionListener {
        void onPostWrapperClick(int position, ViewGroup viewGroup, TimelineFeedItem item);

        void onLikeClick(TimelineFeedItem item);

        /**
         * bitmap is null when the post has no image, or when its load has not completed or has
         * failed.
         */
        void onShareClick(TimelineFeedItem item, Bitmap bitmap);

        /**
         * url comes from the NewsFeed payload of an EVENT_POST item.
         */
        void onLinkClick(String url);

        void onDeleteClick(TimelineFeedItem item);
    }
}
