/*
 * Shows the messages of one conversation between the current user and a single recipient as rows
 * that expand and collapse on tap. Each bind picks the names and photo by comparing the message's
 * sender id with the current user's id. It activates unread rows and lays the row out collapsed or
 * expanded from the message's own expanded flag. A tap that the optional ClickInterceptor allows
 * toggles that flag and asks MessageManager to mark an unread message as read. On success it swaps
 * in the returned copy and lowers the unread counter, then reports the new state to the
 * ExpandListener.
 */
package com.dorderix.app.adapters.lists;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.content.MessageManager;
import com.dorderix.app.managers.core.NotificationHelper;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Message;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.Transformations;
import com.dorderix.ehealth.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MessageThreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The same array is passed on every bind to colorHelper.buildColorStateList, together with a
     * grey and the main color.
     */
    private final int[] stateActivatedStates = new int[]{
            android.R.attr.state_activated, // index 0
            0, // index 1
    };
    /**
     * The adapter's own list: the constructor and setMessages copy the caller's list. Positions
     * captured by click listeners index into this list.
     */
    private ArrayList<Message> messages;
    private Attendee recipient;
    /**
     * Read once at construction; every sender and receiver comparison in bind uses this attendee.
     */
    private Attendee currentUser;
    private final Picasso picasso;
    private final int cornerRadius;

    private ExpandListener listener;
    private DrawableColors colorHelper;
    private Activity activity;
    private ClickInterceptor clickInterceptor;
    private Resources resources;

    private int mainColor;
    /**
     * Starts from the value passed in. updateUnreadCount recomputes it, and it drops by one, never
     * below 0, when a tapped message comes back marked read.
     */
    private int unreadCount;

    public MessageThreadAdapter(Activity activity, ArrayList<Message> messages, Attendee recipient, int unreadCount, ExpandListener expandListener) {
        this.messages = new ArrayList<>(messages);

        this.activity = activity;
        picasso = Picasso.with(DordeRix.getAppContext());
        //Set disable indicators on the picasso instance
        picasso.setIndicatorsEnabled(false);

        // getDimension returns pixels as a float, and the cast drops the fraction, so 8.5 px
        // becomes 8.
        cornerRadius = (int) DordeRix.getAppContext().getResources().getDimension(R.dimen.emb_message_recipient_rounded_corners);
        this.recipient = recipient;
        this.currentUser = AttendeeManager.getInstance().getAttendee();
        this.unreadCount = unreadCount;
        this.resources = DordeRix.getAppContext().getResources();
        this.colorHelper = DrawableColors.getInstance();
        this.mainColor = EventManager.getInstance().getMainColor();
        this.listener = expandListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_message_thread, parent, false);
        MessageViewHolder holder = new MessageViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //Obtain the correct holder
        final MessageViewHolder viewHolder = (MessageViewHolder) holder;

        //Get the message that is in the current position in order to populate the view
        Message message = messages.get(position);
        // The non-short-circuit | evaluates both sides, and the sender id is compared ignoring
        // case here. A message the current user sent counts as read even if its flag is false.
        // Unread rows are shown activated.
        boolean isRead = message.isRead() | message.getSenderId().equalsIgnoreCase(currentUser.getId());
        viewHolder.rootView.setActivated(!isRead);

        // Any sender other than the current user is shown as the recipient, and the same holds for
        // the receiver below, so the thread is treated as holding only these two people.
        String senderName = message.getSenderId().equals(currentUser.getId()) ?
                currentUser.getName() : recipient.getName();

        String receiverName = message.getReceiverId().equals(currentUser.getId()) ?
                currentUser.getName() : recipient.getName();

        //Populate the view with the sender, the receiver and the message
        viewHolder.tvSenderName.setText(senderName);
        viewHolder.tvReceiverName.setText(receiverName);
        viewHolder.tvMessage.setText(message.getMessage());

        String photoUrl = message.getSenderId().equals(currentUser.getId()) ?
                currentUser.getPhotoUrl() : recipient.getPhotoUrl();

        // A null or empty URL loads the placeholder alone, without the rounded transformation.
        // Loading into a recycled ImageView replaces Picasso's earlier request for it.
        if (!StringUtils.isNullOrEmpty(photoUrl)) {
            picasso.load(photoUrl)
                    .placeholder(R.drawable.placeholder_user_large)
                    .fit()
                    .centerCrop()
                    .transform(Transformations.createRoundedTransformation(cornerRadius))
                    .into(viewHolder.ivSender);
        } else {
            picasso.load(R.drawable.placeholder_user_large)
                    .into(viewHolder.ivSender);
        }

        //The date color follows the row's activated state.
        viewHolder.tvDate.setTextColor(colorHelper.buildColorStateList(stateActivatedStates, resources.getColor(R.color.emb_grey_medium_strong), mainColor));

        // If either formatter throws ParseException, both date views are blanked. A recycled row
        // then shows no date rather than an earlier message's date, even if the first date had
        // already been set.
        try {
            //Format the date and set the text on the view holder
            viewHolder.tvDate.setText(DateFormatter.getInstance().formatShortDate(message.getMessageDate()));
            // Messages the current user sent use the "send" pattern string; all others use the
            // "received" one.
            int patternStringResource = (message.getSenderId().equals(currentUser.getId())) ? R.string.emb_date_format_complete_date_send : R.string.emb_date_format_complete_date_received;
            viewHolder.tvResponseDate.setText(DateFormatter.getInstance().formatSameDayWithResource(activity, message.getMessageDate(), patternStringResource));
        } catch (ParseException e) {
            viewHolder.tvDate.setText("");
            viewHolder.tvResponseDate.setText("");
            e.printStackTrace();
        }

        //set the views depending on the sent message's expanded state.
        setExpandedViews(viewHolder, message.isExpanded());
        setMessageTruncation(viewHolder, !message.isExpanded());

        viewHolder.rootView.setClickable(true);
        // A new listener is made per bind and captures the bind-time position and holder.
        // setMessages and prependMessages call notifyDataSetChanged, which rebinds rows and so
        // refreshes these positions.
        viewHolder.rootView.setOnClickListener(new ExpandClickListener(position, viewHolder));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        if (messages == null) return 0;

        return messages.size();
    }


    /**
     * When truncate is true the message is cut to a single ellipsized line,
     * otherwise it is shown in full.
     */
    private void setMessageTruncation(MessageViewHolder holder, boolean truncate) {
        // Truncated text is cut to one line that ends with an ellipsis.
        if (truncate) {
            holder.tvMessage.setSingleLine();
            holder.tvMessage.setEllipsize(TextUtils.TruncateAt.END);
            holder.tvMessage.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        } else {
            // Swaps any existing filters for a single length filter of Integer.MAX_VALUE, which
            // caps nothing in practice. setSingleLine(false) and setMaxLines then undo the
            // collapsed single-line mode so the full text wraps.
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(Integer.MAX_VALUE);
            holder.tvMessage.setFilters(filterArray);
            holder.tvMessage.setEllipsize(null);
            holder.tvMessage.setSingleLine(false);
            holder.tvMessage.setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * Hide and show the corresponding collapsed or expanded view.
     */
    private void setExpandedViews(MessageViewHolder holder, boolean expanded) {
        // tvReceiverName is hidden in both states, even though onBindViewHolder still sets its
        // text.
        holder.tvReceiverName.setVisibility(View.GONE);
        holder.vSeparatorSent.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.tvResponseDate.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.llMessageReceivedContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    /**
     * This function replaces all the message form the current list with the ones that are passed incoming parameter.
     *
     * @param messages Messages to be passed to adapter.
     */
    public void setMessages(List<Message> messages) {
        // Copies the incoming list, so later changes to the caller's list do not reach the
        // adapter. updateUnreadCount also marks the current user's own messages as read.
        this.messages = new ArrayList<>(messages);
        updateUnreadCount();

        notifyDataSetChanged();
    }

    /**
     * This function puts the list of messages at the beginning of the current list.
     *
     * @param messages Messages to be passed to adapter.
     */
    public void prependMessages(List<Message> messages) {
        // Inserts in the given order at index 0. For example, prepending [A, B] to [C, D] gives
        // [A, B, C, D] and shifts every old position by two, which is why the full
        // notifyDataSetChanged follows.
        this.messages.addAll(0, messages);
        updateUnreadCount();

        notifyDataSetChanged();
    }

    /**
     * Updates the unreadCount after a change has been made in the messages list.
     */
    private void updateUnreadCount() {
        // Recounts from zero over the whole list, marking the current user's own messages read
        // first so they never count. For example, one own message, one read message and one unread
        // message from the recipient give 1.
        unreadCount = 0;
        for (Message message : messages) {
            // The attendee is fetched from AttendeeManager on each pass rather than taken from
            // currentUser.
            if (message.getSenderId().equals(AttendeeManager.getInstance().getAttendee().getId()))
                message.setIsRead(true);
            unreadCount += message.isRead() ? 0 : 1;
        }
    }

    /**
     * Getter for the unread messages count
     *
     * @return integer that represents the unread messages count.
     */
    public int getUnreadCount() {
        return this.unreadCount;
    }

    /**
     * Setter for the Click interceptor.
     */
    public void setClickInterceptor(ClickInterceptor clickInterceptor) {
        this.clickInterceptor = clickInterceptor;
    }

    /**
     * ViewHolder subclass to help reuse the views needed.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * These public fields are set by the view binder from the row layout. ivSender comes from
         * the ivHeaderLogo id and tvMessage from tvLastMessage.
         */
        @Bind(R.id.tvDate)
        public TextViewPlus tvDate;

        @Bind(R.id.tvSenderName)
        public TextViewPlus tvSenderName;

        @Bind(R.id.ivHeaderLogo)
        public ImageView ivSender;

        @Bind(R.id.tvReceiverName)
        public TextViewPlus tvReceiverName;

        @Bind(R.id.llMessageReceivedContainer)
        public LinearLayout llMessageReceivedContainer;

        @Bind(R.id.tvLastMessage)
        public TextViewPlus tvMessage;

        @Bind(R.id.tvResponseDate)
        public TextViewPlus tvResponseDate;

        @Bind(R.id.vSeparatorSent)
        public View vSeparatorSent;

        /**
         * The whole row; it carries the activated state and the expand click listener.
         */
        View rootView;

        public MessageViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;
            //Bind the views to the view fields
            ButterKnife.bind(this, itemView);
        }
    }

    private class ExpandClickListener implements View.OnClickListener {
        /**
         * Starts as the message's expanded flag at bind time and flips on each handled tap. It is
         * then written back to the message so the next bind shows the same state.
         */
        private boolean expanded;
        private MessageViewHolder viewHolder;
        private int position;

        public ExpandClickListener(int position, MessageViewHolder viewHolder) {
            this.expanded = messages.get(position).isExpanded();
            this.viewHolder = viewHolder;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            //If clickInterceptor is null, then the cell can be selecte anytime
            if (clickInterceptor == null || clickInterceptor.shouldHandleClick(viewHolder.rootView)) {
                // Truncation uses the value from before the toggle. A collapsed row (expanded
                // false) gets its full text and an expanded row gets cut, and then the flag flips
                // and the other views follow.
                setMessageTruncation(viewHolder, expanded);
                expanded = !expanded;
                setExpandedViews(viewHolder, expanded);
                messages.get(position).setExpandedState(expanded);

                Message message = messages.get(position);
                final Message clickedMessage = message;
                // Only a message still flagged unread in the list triggers the read request.
                if (!message.isRead()) {
                    MessageManager.getInstance().markAsRead(message.getMessageId(), new TypedCallback<Message, Error>() {
                        @Override
                        public void onFirst(Message data) {
                            handleMarkedMessage(data);
                        }

                        @Override
                        public void onSecond(Error data) {
                            handleError(data);
                        }

                        public void handleMarkedMessage(Message message) {
                            // The returned copy takes the expanded state this listener holds when
                            // the response arrives, so the rebound row keeps its shape.
                            message.setExpandedState(expanded);
                            // The activity's list holds the copy being replaced: it is read too.
                            int current = messages.indexOf(clickedMessage);
                            if (current >= 0) {
                                messages.get(current).setIsRead(message.isRead());
                                messages.set(current, message);
                                // The decrement is clamped, so a count already at 0 stays 0
                                // instead of becoming -1.
                                unreadCount--;
                                if (unreadCount < 0) {
                                    unreadCount = 0;
                                }
                                // Rebinds only that row, at its current index, using the returned
                                // message.
                                notifyItemChanged(current);
                            }
                            // The system notification for this message id is cancelled whether or
                            // not the message is still in the list.
                            NotificationHelper.cancelNotification(activity, message.getMessageId());
                        }

                        public void handleError(Error error) {
                            // On failure the message stays unread and an error dialog is shown;
                            // the expand toggle already applied is kept.
                            AlertDialogs.showErrorDialog(activity, error);
                        }
                    });
                }

                // Called right after the toggle, before any read request finishes, with the
                // bind-time position.
                if (listener != null) {
                    listener.onExpandChanged(expanded, position, viewHolder.rootView);
                }
            }
        }
    }

    /**
     * The ClickInterception should be handled with a callback that returns a boolean if the click should be handled.
     */
    public interface ClickInterceptor {
        /**
         * Returning false ignores the tap completely: no toggle, no read request and no listener
         * call.
         */
        public boolean shouldHandleClick(View itemView);
    }

    /**
     * Listener for the Expand collapse
     */
    public interface ExpandListener {
        /**
         * Receives the state after the toggle, the position captured at bind time, and the row
         * view.
         */
        public void onExpandChanged(boolean expanded, int position, View itemView);
    }
}
