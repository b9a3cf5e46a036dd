/*
 * Feeds a list view with session rows, inflating a timeline row layout or a plain row layout
 * depending on showSchedule, and binding time, room, description and a per-type icon into a
 * SessionItemView holder cached on each row. The adapter keeps its own copy of the sessions, which
 * getCount, getView, isEnabled and the bookmark code read, and which replaceSessions or
 * reloadBookmarkedSessions swap out as a whole. A bookmark tap goes through BookmarkClickListener,
 * sometimes a confirmation dialog, then updateBookmark, whose BookmarkManager callbacks refresh
 * the row, notify listeners and clear a shared in-progress flag. Event-wide settings such as the
 * owner id, main colour and date and room options are read once from the current event in the
 * constructor.
 */
package com.dorderix.app.adapters.lists;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylario.android.util.DimensionUtils;
import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.config.FeatureToggles;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.calendar.BookmarkManager;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.models.enums.SessionType;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.TextSpanUtils;
import com.dorderix.app.views.lists.holders.SessionItemView;
import com.dorderix.ehealth.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SessionListAdapter extends ArrayAdapter<Session> {

    /**
     * Called after every notifyDataSetChanged, including the ones made by replaceSessions,
     * reloadBookmarkedSessions and a successful bookmark toggle.
     */
    public interface DataChangeListener {
        void onDataChanged();
    }

    /**
     * Receives the same holder and position that were passed to updateBookmark when
     * BookmarkManager answers through onSessionUpdated instead of onBookmarkToggled.
     */
    public interface BookmarkFailureListener {
        void onBookmarkFailed(SessionItemView holder, int position);
    }

    public interface SessionClickListener {
        void onSessionClick(Session session, int position);
        /**
         * Receives the new bookmark state after the toggle callback has updated the icon and
         * notified the data change.
         */
        void onBookmarkUpdated(boolean bookmarked);
    }

    /**
     * Holds the activity weakly, so a listener left on a recycled row does not keep the activity
     * reachable. Holder and position are captured at bind time, and bindSession attaches a new
     * instance on every bind of a SESSION row, so they match the current binding.
     */
    private class BookmarkClickListener implements View.OnClickListener {
        private WeakReference<Activity> activityRef;
        private SessionItemView holder;
        private int position;

        public BookmarkClickListener(Activity activity, SessionItemView holder, int position) {
            this.activityRef = new WeakReference<Activity>(activity);
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // One bookmark toggle at a time. The flag is cleared by the dialog's negative button,
            // by onBookmarkToggled or by onSessionUpdated.
            if(!bookmarkInProgress) {
                bookmarkInProgress = true;
                // The confirmation dialog appears only when reloadOnUpdate is set and the session
                // is already bookmarked, so the tap would remove it from the reloaded list. If the
                // activity has been collected, the toggle goes ahead without asking.
                if(activityRef.get() != null && reloadOnUpdate && BookmarkManager.getInstance().isBookmarked(sessions.get(position), ownerId)){
                    new AlertDialog.Builder(activityRef.get())
                            .setCancelable(false)
                            .setTitle(activityRef.get().getString(R.string.emb_dialog_bookmark_deletion_title))
                            .setMessage(activityRef.get().getString(R.string.emb_dialog_bookmark_deletion_body))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The in-progress flag stays set here, and updateBookmark's
                                    // callbacks clear it once BookmarkManager answers.
                                    updateBookmark(holder, position);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Without this reset, cancelling the dialog would block every
                                    // later bookmark tap on this adapter.
                                    bookmarkInProgress = false;
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else {
                    updateBookmark(holder, position);
                }
            }
        }
    }

    private final Activity activity;
    private final boolean showCompleteDate;
    private final boolean organizedByRooms;
    private DataChangeListener dataChangeListener;
    private SessionClickListener sessionListener;
    private BookmarkFailureListener bookmarkFailureListener;
    private Resources resources;
    /**
     * The current event's id, used as the owner key for isBookmarked, toggleBookmark and
     * getBookmarks.
     */
    private String ownerId;

    private int mainColor;
    /**
     * Rows are read from this copy, not from the list handed to the ArrayAdapter superclass.
     */
    private List<Session> sessions;
    private boolean showSchedule;
    /**
     * When true, a successful toggle replaces the rows with the owner's bookmarks, and removing a
     * bookmark asks for confirmation first.
     */
    private boolean reloadOnUpdate;
    /**
     * Shared by every BookmarkClickListener this adapter creates, so only one toggle runs at a
     * time across all rows.
     */
    private boolean bookmarkInProgress;

    public SessionListAdapter(Activity activity, List<Session> sessions, boolean showSchedule,
                              DataChangeListener dataChangeListener, SessionClickListener sessionListener,
                              BookmarkFailureListener bookmarkFailureListener) {
        // The delegated constructor never calls notifyDataSetChanged, so no data-change callback
        // fires during construction.
        this(activity, sessions, showSchedule, sessionListener, bookmarkFailureListener);
        this.dataChangeListener = dataChangeListener;
    }

    public SessionListAdapter(Activity activity, List<Session> sessions, boolean showSchedule,
                              SessionClickListener sessionListener,
                              BookmarkFailureListener bookmarkFailureListener) {
        // A -1 layout id is passed because getView inflates its own layouts and does not call the
        // superclass getView.
        super(activity, -1, sessions);
        this.activity = activity;
        this.ownerId = EventManager.getInstance().getCurrentEvent().getId();
        // Copied so that later changes to the caller's list do not change the rows shown.
        this.sessions = new ArrayList<>(sessions);
        this.mainColor = EventManager.getInstance().getCurrentEvent().getMainColor();
        this.showSchedule = showSchedule;
        this.resources = activity.getResources();
        this.showCompleteDate = EventManager.getInstance().getCurrentEvent().showCompleteDateOnSchedule();
        this.organizedByRooms = EventManager.getInstance().getCurrentEvent().isScheduleOrganizedByRooms();
        this.sessionListener = sessionListener;
        this.bookmarkFailureListener = bookmarkFailureListener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return sessions == null ? 0 : sessions.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SessionItemView holder = null;

        // A fresh view gets a new holder. Recycled views reuse the tagged holder, which matches
        // because showSchedule, and so the inflated layout, is fixed at construction.
        if (convertView == null) {
            holder = new SessionItemView();

            convertView = LayoutInflater.from(activity).inflate(showSchedule ? R.layout.row_session : R.layout.row_session_non_schedule, parent, false);
            holder.sessionContainer = (RelativeLayout) convertView.findViewById(R.id.rlSessionContainer);
            holder.calendarContainer = (RelativeLayout) convertView.findViewById(R.id.rlCalendarContainer);
            holder.iconStartContainer = (RelativeLayout)  convertView.findViewById(R.id.emb_icon_start_container);
            holder.dateContainer = (RelativeLayout) convertView.findViewById(R.id.rlDateContainer);
            holder.layoutWrapper = (RelativeLayout) convertView.findViewById(R.id.emb_layout_wrapper);
            holder.viewLine = convertView.findViewById(R.id.emb_view_line);
            holder.innerCircle = convertView.findViewById(R.id.vInnerCircle);
            holder.timeView = (TextViewPlus) convertView.findViewById(R.id.emb_text_view_time);
            holder.dateView = (TextViewPlus) convertView.findViewById(R.id.emb_text_view_date);
            holder.bookmarkContainer = (RelativeLayout) convertView.findViewById(R.id.rlBookmark);
            holder.bookmarkIcon = (ImageView) convertView.findViewById(R.id.emb_image_view_bookmark);
            holder.nameView = (TextViewPlus) convertView.findViewById(R.id.emb_text_view_name);
            holder.descriptionView = (TextViewPlus) convertView.findViewById(R.id.emb_text_view_description);
            holder.roomColorView = convertView.findViewById(R.id.emb_view_room_color);
            holder.roomNameView = (TextViewPlus) convertView.findViewById(R.id.emb_text_view_room_name);
            holder.headerLogo = convertView.findViewById(R.id.ivHeaderLogo);
            holder.descriptionContainer = (RelativeLayout) convertView.findViewById(R.id.rlDescriptionContainer);

            convertView.setTag(holder);
        } else {
            holder = (SessionItemView) convertView.getTag();
        }
        if (holder != null) {
            bindSession(position, sessions.get(position), holder);
            // The click listener is reset on every bind because a recycled row may have been bound
            // to another position. Disabled rows get a null listener.
            if (isEnabled(position) && holder.sessionContainer != null) {
                holder.sessionContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sessionListener != null) {
                            sessionListener.onSessionClick(sessions.get(position), position);
                        }
                    }
                });
            } else {
                holder.sessionContainer.setOnClickListener(null);
            }
        }

        return convertView;
    }

    private void bindSession(final int position, Session session, SessionItemView holder) {
        holder.nameView.setText(session.getName());
        String timeText;

        // With a complete date, both ends show month-day and zoned time, for example "start day
        // start time - end day end time". Otherwise the formatter builds the text from the whole
        // session.
        if (showCompleteDate) {
            timeText = DateFormatter.getInstance().formatMonthDay(session.getStartTime(), true)
                    + " " + DateFormatter.getInstance().formatTimeZoned(session.getStartTime())
                    + " - "
                    + DateFormatter.getInstance().formatMonthDay(session.getEndTime(), true)
                    + " " + DateFormatter.getInstance().formatTimeZoned(session.getEndTime());
        } else {
            timeText = DateFormatter.getInstance().formatSessionTimes(session);
        }

        holder.timeView.setText(timeText);

        // Only the plain rows take the event colour for the time text.
        if (!showSchedule) {
            holder.timeView.setTextColor(mainColor);
        }

        // A transparent background is set when there is no room, so a recycled row does not keep
        // the previous room's colour.
        if (session.getRoom() != null) { // Set the room color
            holder.roomColorView.setBackgroundColor(session.getRoom().getColor());
        } else {
            holder.roomColorView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Description
        String description = session.getDescription();
        boolean hideDescription = StringUtils.isEmpty(description);

        if (hideDescription) {
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.descriptionView.setVisibility(View.VISIBLE);
            TextSpanUtils.setHtmlText(holder.descriptionView.getContext(), holder.descriptionView,
                    description, mainColor);
        }

        // Room name
        RelativeLayout.LayoutParams roomNameLayoutParams = (RelativeLayout.LayoutParams) holder.roomNameView.getLayoutParams();

        // For example, a schedule organized by rooms sets showRoomName to false on the next step
        // even for a room whose name is not hidden.
        boolean showRoomName = (session.getRoom() != null && !session.hideRoomName());

        if (showSchedule) {
            showRoomName &= !organizedByRooms;
        }

        if (showRoomName) {
            //Set the margins for roomName view, depending if description is hidden
            if (hideDescription) {
                // No top margin when there is no description, so the room name takes the
                // description's place. Otherwise a 10dp gap separates them.
                roomNameLayoutParams.setMargins(0, 0, 0, 0);
            } else {
                roomNameLayoutParams.setMargins(0, DimensionUtils.dpToPx(getContext(), 10.0F), 0, 0);
            }
            // Forcing this to false keeps descriptionContainer visible so the room name inside it
            // can show.
            hideDescription = false; //Room name will be rendered over the empty space that description won't take anymore

            holder.roomNameView.setLayoutParams(roomNameLayoutParams);
            // showRoomName is true inside this branch, so the view is set to visible.
            holder.roomNameView.setVisibility(showRoomName ? View.VISIBLE : View.GONE);
            holder.roomNameView.setText(session.getRoom().getName().toUpperCase());
            holder.roomNameView.setTextColor(session.getRoom().getColor());

        } else {
            holder.roomNameView.setVisibility(View.GONE);
        }

        holder.descriptionContainer.setVisibility(hideDescription ? View.GONE : View.VISIBLE);

        // Bookmark
        holder.bookmarkContainer.setVisibility(session.getType().equals(SessionType.SESSION) && !FeatureToggles.isBookmarksEnabled() ? View.GONE : View.VISIBLE);
        // Non-session rows get their container disabled and the icon listener cleared. The SESSION
        // case below re-enables the container, since a recycled row may come from another type.
        // The container is hidden only for SESSION rows when bookmarks are turned off.
        if(!session.getType().equals(SessionType.SESSION)) {
            holder.bookmarkContainer.setEnabled(false);
            holder.bookmarkContainer.setClickable(false);
            holder.bookmarkIcon.setOnClickListener(null);
        }
        switch(session.getType()) {
            case SESSION:
                holder.bookmarkContainer.setClickable(true);
                holder.bookmarkContainer.setEnabled(true);
                holder.bookmarkIcon.setImageDrawable(DrawableColors.getInstance().createStateListDrawable(
                    new int[]{android.R.attr.state_pressed, android.R.attr.state_activated, 0},
                    R.drawable.selector_ic_bookmark, mainColor, resources.getColor(R.color.emb_bookmark_icon_default_color)));
                // A new listener on each bind captures this row's current holder and position.
                holder.bookmarkContainer.setOnClickListener(new BookmarkClickListener(activity, holder, position));

                boolean isBookmarked = BookmarkManager.getInstance().isBookmarked(session, ownerId);
                // The activated state selects the activated entry of the state-list drawable built
                // just above.
                holder.bookmarkIcon.setActivated(isBookmarked);

                break;
            case WELCOME:
                holder.bookmarkIcon.setImageResource(R.drawable.ic_welcome);
                break;
            case MEAL:
                holder.bookmarkIcon.setImageResource(R.drawable.ic_meal);
                break;
            case COFFEE_BREAK:
                holder.bookmarkIcon.setImageResource(R.drawable.ic_coffebreak);
                break;
        }

        // The cast needs the inner circle's background to be a GradientDrawable.
        if (showSchedule) {
            ((GradientDrawable) holder.innerCircle.getBackground()).setColor(mainColor);
            holder.viewLine.setBackgroundColor(mainColor);
            // The timeline line is hidden when the list has a single row, since there is nothing
            // to join.
            if (sessions.size() > 1) {
                holder.viewLine.setVisibility(View.VISIBLE);
                layoutTimelineLine(position, holder);
            } else {
                holder.viewLine.setVisibility(View.GONE);
            }
        } else {
            // On plain rows a separate date view shows the start day, but only when the time text
            // does not already include the full date.
            holder.dateView.setText(DateFormatter.getInstance().formatMonthDay(session.getStartTime(), true));
            holder.dateView.setVisibility(showCompleteDate ? View.GONE : View.VISIBLE);
            holder.calendarContainer.setActivated(true);
            ((GradientDrawable) holder.dateContainer.getBackground()).setColor(mainColor);
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Regular sessions are enabled. A WELCOME, MEAL or COFFEE_BREAK entry with a null or empty
        // description is not.
        Session session = sessions.get(position);
        boolean enabled = true;
        switch(session.getType()) {
            case WELCOME:
            case MEAL:
            case COFFEE_BREAK:
                // Non-session entries are only clickable when they have a description.
                if (session.getDescription() == null || session.getDescription().isEmpty()) {
                    enabled = false;
                }
                break;
        }

        return enabled;
    }

    /**
     * Shrinks the header logo to the small icon size, then positions the vertical line centred
     * under the icon container. Example: a 40px container and a 2px line give marginLeft 20 - 1 =
     * 19. If the line has not been measured yet, its measured width is 0 and the margin is half
     * the container.
     */
    private void layoutTimelineLine(int position, SessionItemView holder) {
        int listSize = sessions.size();
        int lastPosition = listSize - 1;

        // Layout to small size logo
        RelativeLayout.LayoutParams ivHeaderLogoLayoutParams = (RelativeLayout.LayoutParams)
            holder.headerLogo.getLayoutParams();
        int smallLogoSize = (int) activity.getResources().getDimension(R.dimen.emb_icon_start_out_size);
        ivHeaderLogoLayoutParams.width = smallLogoSize;
        ivHeaderLogoLayoutParams.height = smallLogoSize;

        holder.headerLogo.setLayoutParams(ivHeaderLogoLayoutParams);

        int iconContainerSize = (int) activity.getResources().getDimension(R.dimen.emb_icon_start_container_size);


        int marginLeft = (int) ((iconContainerSize/2f) - (holder.viewLine.getMeasuredWidth()/2f));
        float marginTop = 0;
        int marginBottom = 0;

        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams)
            holder.viewLine.getLayoutParams();

        // The first row's line starts at the logo's centre. For example, a 24px small logo gives a
        // top margin of 12.
        if (position == 0) // initial logo is small
            marginTop =  smallLogoSize/2f;
        // The last row's line stops at the middle of the icon. Other rows align to the wrapper's
        // bottom so the line runs on into the next row. addRule with the same verb replaces the
        // earlier anchor, so recycled layout params are overwritten.
        if (position == lastPosition) { // end line to middle of icon
            marginBottom = smallLogoSize/2;
            rParams.addRule(RelativeLayout.ALIGN_BOTTOM, holder.iconStartContainer.getId());
            rParams.setMargins(marginLeft, (int)marginTop, 0, marginBottom);
        }
        else {
            rParams.addRule(RelativeLayout.ALIGN_BOTTOM, holder.layoutWrapper.getId());
            rParams.setMargins(marginLeft, (int)marginTop, 0, 0);
        }
        holder.viewLine.setLayoutParams(rParams);
    }

    /**
     * Toggles the bookmark through BookmarkManager and handles its two outcomes. Both callbacks
     * clear bookmarkInProgress.
     */
    private void updateBookmark(final SessionItemView holder, final int position) {
        BookmarkManager.getInstance().toggleBookmark(activity, sessions.get(position), ownerId, new BookmarkManager.BookmarkListener() {
            @Override
            public void onBookmarkToggled(boolean newState) {
                // Reloading before notifying makes the refresh below show the new bookmark list.
                if(reloadOnUpdate) {
                    reloadBookmarkedSessions();
                }
                // Sets the tapped row's icon directly so it shows the new state even before the
                // list is redrawn.
                holder.bookmarkIcon.setActivated(newState);

                notifyDataSetChanged();
                bookmarkInProgress = false;
                if(sessionListener != null) {
                    sessionListener.onBookmarkUpdated(newState);
                }
            }

            @Override
            public void onSessionUpdated(final Session session) {
                bookmarkInProgress = false;
                if(bookmarkFailureListener != null) {
                    bookmarkFailureListener.onBookmarkFailed(holder, position);
                }
            }
        });
    }

    /**
     * Lets callers run a toggle for a given row, for example after onBookmarkFailed. It neither
     * checks nor sets bookmarkInProgress, and a null holder is ignored.
     */
    public void toggleBookmark(SessionItemView holder, int position) {
        if (holder != null) {
            updateBookmark(holder, position);
        }
    }

    public void reloadBookmarkedSessions(){
        // Replaces the rows with the owner's current bookmarks, copied into a new list.
        sessions = new ArrayList<Session>(BookmarkManager.getInstance().getBookmarks(ownerId));
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Every data change, from any source, also reaches the optional DataChangeListener.
        super.notifyDataSetChanged();
        if (dataChangeListener !=null){
            dataChangeListener.onDataChanged();
        }
    }

    public void replaceSessions(ArrayList<Session> sessions) {
        // Copied, like the list passed to the constructor, so the caller keeps ownership of its
        // list.
        this.sessions = new ArrayList<>(sessions);
        notifyDataSetChanged();
    }

    public void setReloadOnUpdate(boolean reloadOnUpdate) {
        // Read on each bookmark tap and toggle result, so a change takes effect from the next tap.
        this.reloadOnUpdate = reloadOnUpdate;
    }
}
