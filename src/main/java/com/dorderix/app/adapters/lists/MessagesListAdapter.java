/*
 * Lists message threads, one row per conversation partner, with the partner's name and photo, the
 * last message on a single line, its short date and an unread badge. A row is activated when its
 * thread is flagged as unread or has a positive unread count. The badge appears only when that
 * count is above zero. Taps pass the row's current adapter position and its thread to the
 * RowBinder. Callers update single rows by position, or replace or extend the whole list.
 */
package com.dorderix.app.adapters.lists;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.api.Message;
import com.dorderix.app.models.api.MessageThread;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.EventViews;
import com.dorderix.app.util.Transformations;
import com.dorderix.ehealth.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MessagesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int[] stateActivatedStates = new int[]{
            android.R.attr.state_activated, // index 0
            0, // index 1
    };
    private ArrayList<MessageThread> threads;
    private final Picasso picasso;
    private final int cornerRadius;
    private int mainColor;
    private DrawableColors colorHelper;
    private Resources resources;

    private RowBinder listener;

    public MessagesListAdapter(ArrayList<MessageThread> threads, RowBinder listener) {
        // Keeps the caller's list itself, unlike setThreads, so changes the caller later makes to
        // it are seen here.
        this.threads = threads;

        Context context = DordeRix.getAppContext();
        picasso = Picasso.with(context);
        //Set disable indicators on the picasso instance
        picasso.setIndicatorsEnabled(false);

        cornerRadius = (int) context.getResources().getDimension(R.dimen.emb_message_recipient_rounded_corners);
        mainColor = EventManager.getInstance().getMainColor();
        colorHelper = DrawableColors.getInstance();
        resources = context.getResources();
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_message_thread, parent, false);
        MessageViewHolder holder = new MessageViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        //Obtain the correct holder
        MessageViewHolder messageHolder = (MessageViewHolder) holder;
        final MessageThread thread = threads.get(position);
        // Either condition activates the row. For example, hasUnreadMessages true with a count of
        // 0 activates the row but hides the badge below.
        boolean isActivated = thread.hasUnreadMessages() || thread.getUnreadMessages() > 0;
        messageHolder.rootView.setActivated(isActivated);
        messageHolder.tvSenderName.setText(thread.getAttendee().getName());

        messageHolder.tvMessage.setSingleLine();
        messageHolder.tvMessage.setText(thread.getLastMessage().getMessage());
        // The badge background is tinted with the current main color on every bind.
        colorHelper.setGradientColor(messageHolder.tvUnreadMessages, mainColor);

        if (isActivated) {
            int numberOfMessages = thread.getUnreadMessages();
            String messageNumber = EventViews.getInstance().formatBadgeCount(numberOfMessages);
            if (numberOfMessages > 0) {
                messageHolder.tvUnreadMessages.setVisibility(View.VISIBLE);
                messageHolder.tvUnreadMessages.setText(messageNumber);
            } else {
                messageHolder.tvUnreadMessages.setVisibility(View.GONE);
            }
        } else {
            messageHolder.tvUnreadMessages.setVisibility(View.GONE);
        }

        messageHolder.rootView.setActivated(isActivated);

        //The date color follows the row's activated state.
        messageHolder.tvDate.setTextColor(colorHelper.buildColorStateList(stateActivatedStates, resources.getColor(R.color.emb_grey_medium_strong), mainColor));

        try {
            //Format the date and set the text on the view holder
            messageHolder.tvDate.setText(DateFormatter.getInstance().formatShortDate(thread.getLastMessage().getMessageDate()));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        //Bind the data to the views
        if (!StringUtils.isNullOrEmpty(thread.getAttendee().getPhotoUrl())) {
            picasso.load(thread.getAttendee().getPhotoUrl()).placeholder(R.drawable.placeholder_user_large).fit()
                    .centerCrop().transform(Transformations.createRoundedTransformation(cornerRadius)).into(messageHolder.ivSender);
        } else {
            picasso.load(R.drawable.placeholder_user_large).into(messageHolder.ivSender);
        }

        //allow click events on the item
        messageHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it reflects moves made since bind. While a
                // layout update is pending it can be RecyclerView.NO_POSITION (-1). The thread
                // passed is the one captured at bind.
                if (listener != null) listener.bind(holder.getAdapterPosition(), thread);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (threads == null) return 0;
        return threads.size();
    }

    /**
     * Sets the count and the flag from one number, so afterwards the row is activated exactly when
     * unreadCount > 0. Out-of-range positions are ignored.
     */
    public void updateUnreadCount(int position, int unreadCount) {
        if (!isValidPosition(position)) return;

        threads.get(position).setUnreadMessages(unreadCount);
        threads.get(position).setHasUnreadMessages(unreadCount > 0);

        notifyItemChanged(position);
    }

    /**
     * Replaces the thread's last message and rebinds only that row; out-of-range positions are
     * ignored.
     */
    public void updateLastMessage(int position, Message message) {
        if (!isValidPosition(position)) return;

        threads.get(position).setLastMessage(message);
        notifyItemChanged(position);
    }

    private boolean isValidPosition(int position) {
        // Accepts 0 through size - 1. With an empty list, size - 1 is -1, so every position is
        // rejected.
        return position >= 0 && position <= threads.size() - 1;
    }

    public void setThreads(List<MessageThread> messageThreads) {
        // Copies the incoming list, so later changes to it do not reach the adapter.
        threads = new ArrayList<>(messageThreads);
        notifyDataSetChanged();
    }

    /**
     * New threads start at the old size. For example, 10 existing threads plus 5 new ones report
     * an insertion at position 10 with a count of 5.
     */
    public void appendThreads(List<MessageThread> messageThreads) {
        //Initlaize the position where the new threads start
        int startPosition = (threads == null || threads.isEmpty()) ? 0 : threads.size();
        //Add all the threads at the end of the current ones
        threads.addAll(messageThreads);
        //Check of the list is not empty
        if (!threads.isEmpty()) {
            //Notify the insertion of the items
            notifyItemRangeInserted(startPosition, messageThreads.size());
        }
    }

    /**
     * Reloads the event's main color and rebinds every row, because the badge tint and the
     * activated date color come from it during bind.
     */
    public void refreshMainColor() {
        mainColor = EventManager.getInstance().getMainColor();
        notifyDataSetChanged();
    }

    /**
     * Sums getUnreadMessages over all threads, ignoring the hasUnreadMessages flag. For example,
     * counts of 2, 0 and 3 give 5.
     */
    public int getTotalUnreadCount(){
        int totalNumOfMessages = 0;
        for(MessageThread m : threads) {
            totalNumOfMessages += m.getUnreadMessages();
        }
        return totalNumOfMessages;
    }

    /**
     * These package-private fields are filled by the view binder from the row layout.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ivHeaderLogo)
        ImageView ivSender;

        @Bind(R.id.tvDate)
        TextViewPlus tvDate;

        @Bind(R.id.tvUnreadMessages)
        TextViewPlus tvUnreadMessages;

        @Bind(R.id.tvSenderName)
        TextViewPlus tvSenderName;

        @Bind(R.id.tvLastMessage)
        TextViewPlus tvMessage;

        /**
         * The whole row; it carries the activated state and the tap listener.
         */
        View rootView;

        public MessageViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;
            //Bind the views to the view fields
            ButterKnife.bind(this, itemView);
        }
    }
}
