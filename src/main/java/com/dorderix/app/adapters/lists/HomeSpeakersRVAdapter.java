/*
 * Supplies the home-screen speaker rows through the base adapter's row hooks: count, inflation and
 * binding. Binding loads the speaker's photo with the inherited picasso instance into a rounded,
 * centre-cropped image, or shows a placeholder when there is no URL. It then sets the name and
 * wires a row click to the optional RowBinder. The title and icon resources identify the section
 * to the base adapter.
 */
package com.dorderix.app.adapters.lists;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sylario.android.util.StringUtils;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.Speaker;
import com.dorderix.app.util.Transformations;
import com.dorderix.ehealth.R;

import java.util.List;

public class HomeSpeakersRVAdapter extends BaseHomeRVAdapter {

    /**
     * Pixel radius truncated to int, used for the rounded photo transformation.
     */
    private final int cornerRadius;
    /**
     * May be null, which getRowCount reports as zero rows.
     */
    private List<Speaker> speakers;

    private final RowBinder clickListener;

    public HomeSpeakersRVAdapter(Context context,
                                 List<Speaker> speakers,
                                 Event event,
                                 CheckInListener checkInListener,
                                 RowBinder clickListener) {
        super(context, event, checkInListener);
        this.speakers = speakers;

        cornerRadius = (int) context.getResources().getDimension(R.dimen.person_row_corner_radius);

        this.clickListener = clickListener;
    }

    @Override
    public int getRowCount() {
        // A null list gives 0 rows.
        return speakers == null ? 0 : speakers.size();
    }

    @Override
    public RecyclerView.ViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_speaker_session_detail, parent, false);
        return new HomeSpeakersViewHolder(v);
    }

    @Override
    public void bindRowViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HomeSpeakersViewHolder speakerHolder = (HomeSpeakersViewHolder) holder;
        final Speaker speaker = speakers.get(position);

        // A null or empty photo URL takes the placeholder branch.
        if (!StringUtils.isNullOrEmpty(speaker.getPhotoUrl())) {
            picasso.load(speaker.getPhotoUrl())
                    .placeholder(R.drawable.placeholder_user_large)
                    .fit()
                    .centerCrop()
                    .transform(Transformations.createRoundedTransformation(cornerRadius))
                    .into(speakerHolder.imageView);
        } else {
            // Cancelling any pending load for this reused view keeps an earlier speaker's photo
            // from arriving on top of the placeholder.
            picasso.cancelRequest(speakerHolder.imageView);
            speakerHolder.imageView.setImageResource(R.drawable.placeholder_user_large);
        }

        speakerHolder.textViewName.setText(speaker.getName());

        // The listener captures this row's position and speaker, and it is replaced on each bind.
        speakerHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.bind(position, speaker);
                }
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.emb_main_speakers;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_speakers;
    }

    /**
     * Inner, not static, so each holder keeps a reference to its adapter.
     */
    public class HomeSpeakersViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ivHeaderLogo)
        ImageView imageView;
        @Bind(R.id.emb_text_view_name)
        TextView textViewName;

        View rootView;

        public HomeSpeakersViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

}
