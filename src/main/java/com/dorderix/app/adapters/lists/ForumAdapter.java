/*
 * Shows forums as rows, kept in a LinkedHashMap keyed by the forum itself, so each forum appears
 * once and rows follow insertion order. Each row shows the forum's name and a tinted icon. Forums
 * that need an access request also show a footer, and taps go to ForumListener either as an access
 * request or as a forum click. Forums can be added one at a time, replaced wholesale or prepended,
 * and each change is followed by the matching RecyclerView notification.
 */
package com.dorderix.app.adapters.lists;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.api.forums.Forum;
import com.dorderix.app.models.api.forums.ForumType;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.ehealth.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ForumListener listener;
    private int mainColor;

    /**
     * Uniqueness follows Forum's equals and hashCode; putting an equal forum again replaces the
     * stored value but keeps its original position.
     */
    private Map<Forum, Forum> forums = new LinkedHashMap<>();

    public ForumAdapter(List<Forum> list, ForumListener listener) {
        addForums(list);

        this.listener = listener;
        // The main color is read once, and every later bind uses this value.
        this.mainColor = EventManager.getInstance().getMainColor();
    }

    private void addForums(List<Forum> list) {
        // The map keeps each forum once, in insertion order
        for(Forum forum : list) {
            forums.put(forum, forum);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_forum, viewGroup, false);
        return new ForumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ForumViewHolder holder = (ForumViewHolder) viewHolder;
        // The row's forum is found by copying the map's values into an array and indexing by
        // position, so each bind costs time in proportion to the number of forums.
        final Forum forum = (Forum) forums.values().toArray()[position];

        // A forum counts as private only when the user is not a participant and its type is
        // REQUEST; only then is the footer shown.
        boolean isPrivate = !forum.isParticipant() && forum.getType().equals(ForumType.REQUEST);

        // Fill forum data
        holder.mIconImageView.setImageDrawable(
                DrawableColors.getInstance().getTintedDrawable(R.drawable.ic_menu_forum, mainColor));
        holder.mDescriptionTextView.setText(forum.getName());
        holder.mDescriptionTextView.setMaxLines(Integer.MAX_VALUE);
        holder.mFooterLineView.setBackgroundColor(mainColor);

        holder.mFooterButtons.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
        // Footer: Request access
        final boolean canRequest = isPrivate;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // For a private forum, any tap on the row or the footer asks for access,
                    // passing true when no request is pending. Otherwise the forum click reports
                    // the holder's current adapter position rather than the position at bind time.
                    if (canRequest || v.getId() == holder.mFooterButtons.getId()) {
                        listener.onRequestAccess(forum, !forum.isRequestee());
                    } else {
                        listener.onForumClicked(viewHolder.getAdapterPosition(), forum);
                    }
                }
            }
        };
        holder.mFooterButtons.setOnClickListener(clickListener);
        // The footer label shows whether a request is already pending.
        holder.mRequestLabelTextView.setText(forum.isRequestee() ? R.string.emb_button_forum_footer_access_pending : R.string.emb_button_forum_footer_access);


        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return forums == null ? 0 : forums.size();
    }

    public void addForum(Forum forum) {
        forums.put(forum, forum);
        notifyDataSetChanged();
    }


    public void replaceForums(List<Forum> list) {
        forums.clear();
        addForums(list);
        notifyDataSetChanged();
    }

    /**
     * Builds a new order with the given forums first and the existing ones after. A forum already
     * present takes its place from the new list but keeps the instance the adapter already held,
     * since putAll overwrites the value.
     */
    public void prependForums(List<Forum> list) {
        int oldSize = forums.size();
        Map<Forum, Forum> result = new LinkedHashMap<>();
        for(Forum forum : list) {
            result.put(forum, forum);
        }

        // Add others after
        result.putAll(forums);
        forums = new LinkedHashMap<>(result);

        // Notify specific forums: a new one is inserted at the top, then every row is rebound
        if(list.size() == 1) {
            if(forums.size() > oldSize) {
                notifyItemInserted(0);
            }
            notifyItemRangeChanged(0, forums.size());
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Row holder bound by ButterKnife; a binding failure is printed instead of thrown.
     */
    static class ForumViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.row_forum_icon_ImageView) ImageView mIconImageView;
        @Bind(R.id.row_forum_title_TextViewPlus) TextView mDescriptionTextView;
        @Bind(R.id.row_forum_footer_LinearLayout) View mFooterButtons;
        @Bind(R.id.row_forum_footer_TextViewPlus) TextView mRequestLabelTextView;
        @Bind(R.id.row_forum_footer_line_View) View mFooterLineView;

        View itemView;

        public ForumViewHolder(View view) {
            super(view);

            try {
                ButterKnife.bind(this, view);
                itemView = view;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface ForumListener {
        void onRequestAccess(Forum forum, boolean request);
        void onForumClicked(int position, Forum forum);
    }
}
