package com.dorderix.app.adapters.lists;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.api.forums.Forum;
import com.dorderix.app.models.api.forums.ForumMessage;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.ehealth.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Forum Messages list adapter.
 */
public class ForumMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keyed by the message itself, so equal messages collapse to one entry. LinkedHashMap keeps
     * insertion order, which is the display order, and re-putting an existing key keeps its slot.
     */
    private Map<ForumMessage, ForumMessage> messages;
    private Forum forum;
    private Picasso picasso;
    private OnMessageActionListener listener;
    private int replyTextColor;

    /**
     * Initialize the ForumMessagesAdapter.
     *
     * @param context  the activity context
     * @param forum    the forum topic shown in the header
     * @param messages forum topic messages
     * @param listener receiver of like and reply actions
     */
    public ForumMessagesAdapter(Context context,
                                Forum forum, List<ForumMessage> messages,
                                OnMessageActionListener listener) {
        // Image loader for attendee thumbnails, obtained from the given context.
        this.picasso = Picasso.with(context);
        // The brand colour is read once here, so a later change only shows up in a new adapter.
        this.replyTextColor = EventManager.getInstance().getMainColor();
        this.forum = forum;
        // Must be created before addMessages, which writes into it.
        this.messages = new LinkedHashMap<>();
        // A null list throws here. An empty list gives a header-only adapter.
        addMessages(messages);
        this.listener = listener;
    }

    /**
     * Add the list to the messages list.
     *
     * @param messages list of messages
     */
    private void addMessages(List<ForumMessage> messages) {
        // A message equal to one already held keeps the earlier position.
        for (ForumMessage msg : messages) {
            this.messages.put(msg, msg);
        }
    }

    @Override
    public int getItemCount() {
        // The header row always counts, e.g. 3 messages give 4 items and none gives 1.
        return messages == null ? 1 : messages.size() + 1; /* +1 for header */
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a message.
        return position == 0 ? 0 : 1; /* 0 for header */
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ?
                new ForumThreadHeaderViewHolder
                        (LayoutInflater.from
                                (parent.getContext())
                                .inflate(R.layout.activity_forum_thread_header, parent, false)) :

                new ForumThreadMessageViewHolder
                        (LayoutInflater.from
                                (parent.getContext())
                                .inflate(R.layout.row_forum_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Shift past the header, e.g. adapter position 3 binds message index 2.
        if (getItemViewType(position) == 0) bindHeader(holder);
        else bindMessage(holder, position - 1);
    }

    /**
     * Set the topic data to the holder.
     *
     * @param holder topic holder
     */
    private void bindHeader(final RecyclerView.ViewHolder holder) {
        final ForumThreadHeaderViewHolder forumThreadHeaderViewHolder =
                (ForumThreadHeaderViewHolder) holder;

        forumThreadHeaderViewHolder.mTitleTextView.setText(this.forum.getName());
        // Removes any line cap so the full title shows, even on a recycled view.
        forumThreadHeaderViewHolder.mTitleTextView.setMaxLines(Integer.MAX_VALUE);

        final Context ctx = forumThreadHeaderViewHolder.mTitleTextView.getContext();
        // Joins the spot character, the participant count and the label with spaces, e.g. 12
        // participants gives "<spot> 12 <label>".
        forumThreadHeaderViewHolder.mPostsTextView.setText(ctx.getString(R.string.char_spot) + " " +
                this.forum.getParticipantsCount()+ " " + ctx.getString(R.string.emb_forum_participants));
    }

    /**
     * Bind the message data (text, user, thumb, etc) to the view holder.
     *
     * @param holder   message holder
     * @param position index of the message in the messages list
     */
    private void bindMessage(RecyclerView.ViewHolder holder, int position) {
        // The map has no index access, so its values are copied to an array on each bind to pick
        // the n-th message in display order.
        final ForumMessage message = (ForumMessage) messages.values().toArray()[position];
        final ForumThreadMessageViewHolder messageHolder = (ForumThreadMessageViewHolder) holder;

        // An empty URL shows the placeholder directly. A null attendee or URL throws here.
        if (!message.getAttendee().getPhotoUrl().isEmpty()) {
            picasso.load(message.getAttendee().getPhotoUrl())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.feed_post_user_thumb)
                    .into(messageHolder.mUserThumbImageView);
        } else {
            picasso.cancelRequest(messageHolder.mUserThumbImageView);
            messageHolder.mUserThumbImageView.setImageResource(R.drawable.feed_post_user_thumb);
        }

        messageHolder.mUsernameTextView.setText(message.getAttendee().getName());
        messageHolder.mMessageTextView.setText(message.getMessage());
        messageHolder.mMessageTextView.setMaxLines(Integer.MAX_VALUE);

        // Any exception while formatting the date shows "-" instead of aborting the bind.
        try {
            messageHolder.mMessageDateTextView.setText(DateFormatter.getInstance().
                    formatShortDate(message.getDate()));
        } catch (Exception e) {
            messageHolder.mMessageDateTextView.setText("-");
        }

        /* Set the brand reply color to the reply button text */
        messageHolder.mReplyTextView.setTextColor(this.replyTextColor);

        // One listener serves both buttons and tells them apart by view id. It captures this
        // bind's message, so a recycled holder gets a new listener on every rebind.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (v.getId() == messageHolder.mLikeBtnLinearLayout.getId()) {
                        listener.onLike(message);
                    } else if (v.getId() == messageHolder.mReplyBtnLinearLayout.getId()) {
                        // The reported position includes the header, so the first message is 1. It
                        // is -1 (NO_POSITION) if the item is no longer in the adapter.
                        listener.onReply(messageHolder.getAdapterPosition(), message);
                    }
                }
            }
        };

        messageHolder.mReplyBtnLinearLayout.setOnClickListener(onClickListener);
        messageHolder.mLikeBtnLinearLayout.setOnClickListener(onClickListener);
    }

    /**
     * Clear the current list items & replace with the given list items
     *
     * @param messages new messages list
     */
    public void setMessages(List<ForumMessage> messages) {
        // The same map is reused, so the order becomes that of the new list.
        this.messages.clear();
        addMessages(messages);
        notifyDataSetChanged();
    }

    /**
     * Append the given list to the adapter items list.
     *
     * @param messages messages list
     */
    public void appendMessages(List<ForumMessage> messages) {
        // A null or empty list is ignored and triggers no notification.
        if (messages != null && !messages.isEmpty()) {
            // The new rows start after the header and the messages already held.
            int position = this.messages.size() + 1;
            addMessages(messages);
            if (!this.messages.isEmpty()) {
                notifyItemRangeInserted(position, this.messages.size() + 1 - position);
            }
        }
    }

    /**
     * Prepend the new message to the adapter items list.
     *
     * @param message forum message item
     */
    public void prependMessage(ForumMessage message) {
        // Routes a single message through the list path, which inserts it as one row when it is
        // new.
        final List<ForumMessage> messages = new ArrayList<>();
        messages.add(message);
        prependMessages(messages);
    }

    /**
     * Prepend the given list to the current messages list.
     *
     * @param messages new messages list
     */
    public void prependMessages(List<ForumMessage> messages) {
        // New messages go in first, then the existing ones. A message present in both keeps its
        // front slot but holds the existing instance as its value.
        final int oldSize = this.messages.size();
        final Map<ForumMessage, ForumMessage> tempStorage = new LinkedHashMap<>();

        for (ForumMessage msg : messages) {
            tempStorage.put(msg, msg);
        }

        tempStorage.putAll(this.messages);
        // The field is replaced by a new map rather than updated in place.
        this.messages = new LinkedHashMap<>(tempStorage);

        if (messages.size() == 1 && this.messages.size() > oldSize) {
            notifyItemInserted(1);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Message item view holder.
     */
    static class ForumThreadMessageViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.row_forum_msg_user_thumb_ImageView)
        ImageView mUserThumbImageView;

        @Bind(R.id.row_forum_msg_username_TextViewPlus)
        TextView mUsernameTextView;

        @Bind(R.id.row_forum_msg_message_TextViewPlus)
        TextView mMessageTextView;

        @Bind(R.id.row_forum_msg_footer_like_LinearLayout)
        LinearLayout mLikeBtnLinearLayout;

        @Bind(R.id.row_forum_msg_footer_date_TextViewPlus)
        TextView mMessageDateTextView;

        @Bind(R.id.row_forum_msg_footer_reply_LinearLayout)
        LinearLayout mReplyBtnLinearLayout;

        @Bind(R.id.row_forum_msg_footer_reply_TextViewPlus)
        TextView mReplyTextView;

        /**
         * Initialize the ForumThreadMessageViewHolder.
         *
         * @param itemView the message row view
         */
        public ForumThreadMessageViewHolder(View itemView) {
            // A bind failure is only printed. Fields not yet set stay null and fail on the first
            // bind that uses them.
            super(itemView);
            try {
                ButterKnife.bind(this, itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forum topic view holder.
     */
    static class ForumThreadHeaderViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.activity_forum_thread_header_title_TextViewPlus)
        TextView mTitleTextView;

        @Bind(R.id.activity_forum_thread_header_posts_TextViewPlus)
        TextView mPostsTextView;

        @Bind(R.id.activity_forum_thread_header_date_TextViewPlus)
        TextView mDateTextView;

        /**
         * Initialize the ForumThreadHeaderViewHolder.
         *
         * @param view the header view
         */
        public ForumThreadHeaderViewHolder(View view) {
            super(view);
            // As with the message row, a failure here only prints the trace and leaves unset
            // fields null.
            try {
                ButterKnife.bind(this, view);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * OnMessageActionListener
     * Receive events form forum message view holder actions.
     */
    public interface OnMessageActionListener {
        /**
         * onReply
         * Triggered when clicking on reply btn/text
         */
        void onReply(int position, ForumMessage message);

        /**
         * onLike
         * Triggered when clicking on like btn/text.
         *
         * @param message The message the user liked
         */
        void onLike(ForumMessage message);
    }
}
