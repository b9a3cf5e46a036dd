/*
 * Supplies the home-screen rows for a list of sessions through the base adapter's row hooks:
 * count, row inflation and per-row binding. Each bind fills in the name, the times, the room
 * colour, the description and room name, and the bookmark icon, all tinted with the event's main
 * colour. A bookmark tap goes through BookmarkClickListener, which sets the adapter-wide
 * bookmarkPending flag and calls startBookmarkToggle. BookmarkManager's callback then updates the
 * icon, shows a notification and clears the flag. The event id, the main colour and the
 * complete-date choice are read once in the constructor and reused for every row.
 */
package com.dorderix.app.adapters.lists;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sylario.android.util.DimensionUtils;
import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.config.FeatureToggles;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.calendar.BookmarkManager;
import com.dorderix.app.managers.ui.OverlayManager;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.TextSpanUtils;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.Session;
import com.dorderix.ehealth.R;

import java.util.List;

/**
 * Home-screen section listing sessions. It supplies row count, row creation and binding through
 * the SectionSource hooks, and its own title and icon resources.
 */
public class HomeSessionsRVAdapter extends BaseHomeRVAdapter {

    /**
     * May be null, which getRowCount reports as zero rows. Row positions index straight into this
     * list.
     */
    private List<Session> sessions;

    private Activity activity;
    /**
     * Taken from the event at construction and passed to every bookmark lookup and toggle.
     */
    private final String eventId;
    private int mainColor;
    private OverlayManager messageManager;
    /**
     * Shared singleton, asked for each row's bookmark state on every bind.
     */
    private BookmarkManager bookmarkManager;
    /**
     * Blocks a second bookmark toggle while one is in flight. onBookmarkToggled clears it.
     */
    private boolean bookmarkPending = false;

    /**
     * Pixel value truncated to int. It is applied to both the left and the right padding of each
     * row container.
     */
    private final int labelPaddingLeft;
    private final Resources resources;

    /**
     * May be null. The session-updated callback checks it before forwarding.
     */
    private SessionSelectionListener selectionListener;

    private final RowBinder rowClickListener;

    /**
     * True when there is no current event, or when the current event asks for complete dates on
     * the schedule. It is fixed at construction, so a later change of current event does not reach
     * an existing adapter.
     */
    private final boolean showCompleteDate;

    public HomeSessionsRVAdapter(Activity activity, List<Session> sessions, Event event,
                                 OverlayManager messageManager,
                                 CheckInListener checkInListener,
                                 RowBinder rowClickListener,
                                 SessionSelectionListener selectionListener) {
        super(activity, event, checkInListener);
        this.sessions = sessions;
        this.activity = activity;
        this.messageManager = messageManager;
        bookmarkManager = BookmarkManager.getInstance();
        resources = DordeRix.getAppContext().getResources();
        labelPaddingLeft = (int) resources.getDimension(R.dimen.emb_home_label_padding_left);
        eventId = event.getId();
        mainColor = event.getMainColor();
        this.rowClickListener = rowClickListener;
        this.selectionListener = selectionListener;

        showCompleteDate = EventManager.getInstance().getCurrentEvent() == null || EventManager.getInstance().getCurrentEvent().showCompleteDateOnSchedule();
    }

    @Override
    public int getRowCount() {
        // A null list gives 0 rows instead of throwing.
        return sessions == null ? 0 : sessions.size();
    }

    @Override
    public RecyclerView.ViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_session_non_schedule, parent, false);
        return new HomeSessionsViewHolder(v);
    }

    @Override
    public void bindRowViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HomeSessionsViewHolder sessionsViewHolder = (HomeSessionsViewHolder) holder;
        Session session = sessions.get(position);
        bindSession(session, position, sessionsViewHolder);

        // Horizontal padding is reset on every bind, while the vertical padding comes from the
        // row's current values.
        sessionsViewHolder.rlSessionContainer.setPadding(labelPaddingLeft,
                sessionsViewHolder.rlSessionContainer.getPaddingTop(),
                labelPaddingLeft,
                sessionsViewHolder.rlSessionContainer.getPaddingBottom());
    }

    @Override
    protected int getTitleResId() {
        return R.string.emb_main_ongoing_sessions;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_speakers;
    }

    private void bindSession(final Session session,
                             final int position,
                             final HomeSessionsViewHolder holder) {

        holder.textViewName.setText(session.getName());

        // In complete-date mode the text is start month-day, start time, " - ", end month-day, end
        // time. Otherwise formatSessionTimes builds the whole string from the session.
        holder.textViewTime.setText(showCompleteDate ? DateFormatter.getInstance().formatMonthDay(session.getStartTime(), true) + " " + DateFormatter.getInstance().formatTimeZoned(session.getStartTime()) + " - " + DateFormatter.getInstance().formatMonthDay(session.getEndTime(), true) + " " + DateFormatter.getInstance().formatTimeZoned(session.getEndTime()) : DateFormatter.getInstance().formatSessionTimes(session));
        // With no room the colour bar is cleared to transparent.
        if (session.getRoom() != null) {
            holder.viewRoomColor.setBackgroundColor(session.getRoom().getColor());
        } else {
            holder.viewRoomColor.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.textViewDate.setText(DateFormatter.getInstance().formatMonthDay(session.getStartTime(), true));
        // The separate date label is shown only when the time text does not already include the
        // dates.
        holder.textViewDate.setVisibility(showCompleteDate ? View.GONE : View.VISIBLE);

        // Tracks whether the description container is hidden. An empty or null description sets
        // it, and a visible room name clears it again.
        boolean hideDescription = false;
        String description = session.getDescription();

        if (StringUtils.isNullOrEmpty(description)) {
            holder.textViewDescription.setVisibility(View.GONE);
            hideDescription = true;
        } else {
            holder.textViewDescription.setVisibility(View.VISIBLE);
            TextSpanUtils.setHtmlText(holder.textViewDescription.getContext(), holder.textViewDescription, description, mainColor);
        }

        // Cast assumes the room name view sits in a RelativeLayout. The same params object is
        // edited and set back below.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.textViewRoomName.getLayoutParams();
        // With no room, or with the room name hidden, hideDescription keeps the value the
        // description check gave it.
        if (session.getRoom() == null || session.hideRoomName()) {
            holder.textViewRoomName.setVisibility(View.GONE);
        } else {
            // The 10dp top margin separates the room name from a description shown above it.
            // Without a description it goes to zero.
            if (hideDescription) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(0, DimensionUtils.dpToPx(DordeRix.getAppContext(), 10.0F), 0, 0);
            }
            // a shown room name keeps the description container visible
            hideDescription = false;
            holder.textViewRoomName.setLayoutParams(layoutParams);

            holder.textViewRoomName.setVisibility(session.hideRoomName() ? View.GONE : View.VISIBLE);
            holder.textViewRoomName.setText(session.getRoom().getName());
            holder.textViewRoomName.setTextColor(session.getRoom().getColor());
        }

        // Example: no description and no visible room name hides the container, and either one
        // alone keeps it visible.
        holder.rlDescriptionContainer.setVisibility(hideDescription ? View.GONE : View.VISIBLE);

        //color setups
        holder.textViewTime.setTextColor(mainColor);
        holder.rlCalendarContainer.setActivated(true);
        // Assumes the date container's background is a GradientDrawable, otherwise the cast
        // throws.
        GradientDrawable drawable = (GradientDrawable) holder.rlDateContainer.getBackground();
        drawable.setColor(mainColor);

        //bookmarks
        holder.rlBookmark.setOnClickListener(new BookmarkClickListener(holder, position));
        holder.rlBookmark.setVisibility(FeatureToggles.isBookmarksEnabled() ? View.VISIBLE : View.GONE);
        // The bookmark selector is rebuilt as a state-list drawable using the main colour and the
        // default icon colour. ivBookmark's activated flag then picks the appearance.
        holder.ivBookmark.setImageDrawable(DrawableColors.getInstance().createStateListDrawable(
                new int[]{android.R.attr.state_pressed, android.R.attr.state_activated, 0},
                R.drawable.selector_ic_bookmark,
                mainColor,
                resources.getColor(R.color.emb_bookmark_icon_default_color)));
        // Recomputed on every bind because holders are reused across sessions.
        boolean isBookmarked = bookmarkManager.isBookmarked(session, eventId);
        holder.ivBookmark.setActivated(isBookmarked);

        holder.rlSessionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rowClickListener != null) {
                    // Reports the captured position and session only when a row listener was
                    // supplied.
                    rowClickListener.bind(position, session);
                }
            }
        });
    }

    /**
     * The session is looked up by position when the toggle starts. The callbacks update the holder
     * passed in here.
     */
    private void startBookmarkToggle(final HomeSessionsViewHolder holder, final int position) {
        bookmarkManager.toggleBookmark(activity, sessions.get(position), eventId, new BookmarkManager.BookmarkListener() {

            @Override
            public void onBookmarkToggled(boolean added) {
                holder.ivBookmark.setActivated(added);
                messageManager.showNotification(R.drawable.icn_added_bookmarks, added ? R.string.emb_session_bookmarked : R.string.emb_session_removed);
                // Clearing the flag lets the next bookmark tap through. Until this runs, taps on
                // every row of this adapter are ignored.
                bookmarkPending = false;
            }

            @Override
            public void onSessionUpdated(Session session) {
                // Forwards the holder and position so the listener can react to the updated
                // session.
                if (selectionListener != null) {
                    selectionListener.onSessionSelected(holder, position);
                }
            }

        });
    }

    /**
     * Public entry point that ignores a null holder. Unlike the click listener, it neither checks
     * nor sets bookmarkPending.
     */
    public void toggleBookmark(HomeSessionsViewHolder holder, int sessionPosition) {
        if (holder != null) {
            startBookmarkToggle(holder, sessionPosition);
        }
    }

    /**
     * Static, so holders do not keep a reference to the adapter. Views are bound by ButterKnife in
     * the constructor.
     */
    public static class HomeSessionsViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.rlSessionContainer)
        RelativeLayout rlSessionContainer;
        @Bind(R.id.rlCalendarContainer)
        RelativeLayout rlCalendarContainer;
        @Bind(R.id.rlDateContainer)
        RelativeLayout rlDateContainer;
        @Bind(R.id.emb_text_view_time)
        TextViewPlus textViewTime;
        @Bind(R.id.emb_text_view_date)
        TextViewPlus textViewDate;
        @Bind(R.id.emb_text_view_name)
        TextViewPlus textViewName;
        @Bind(R.id.rlDescriptionContainer)
        RelativeLayout rlDescriptionContainer;
        @Bind(R.id.emb_text_view_description)
        TextViewPlus textViewDescription;
        @Bind(R.id.emb_text_view_room_name)
        TextViewPlus textViewRoomName;
        @Bind(R.id.rlBookmark)
        RelativeLayout rlBookmark;
        @Bind(R.id.emb_image_view_bookmark)
        ImageView ivBookmark;
        @Bind(R.id.emb_view_room_color)
        View viewRoomColor;

        /**
         * Same object as itemView, kept under its own name.
         */
        View rootView;

        public HomeSessionsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    public interface SessionSelectionListener {
        void onSessionSelected(HomeSessionsViewHolder holder, int position);
    }

    /**
     * Inner class so that onClick can read and set the enclosing adapter's bookmarkPending flag.
     */
    private class BookmarkClickListener implements View.OnClickListener {
        private HomeSessionsViewHolder holder;
        private int position;

        public BookmarkClickListener(HomeSessionsViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Example: on two quick taps, the first sets the flag and starts the toggle, and the
            // second finds it true and does nothing.
            if (!bookmarkPending) {
                bookmarkPending = true;
                startBookmarkToggle(holder, position);
            }
        }
    }
}
