/*
 * RecyclerView adapter over SponsorAdapterWrapper entries that mix section headers and sponsor
 * rows; each entry's adapter type gives the view type, where 0 selects the header layout and any
 * other value the sponsor row. Sponsor rows always show the name placeholder, load the logo with
 * Picasso and swap between logo and placeholder by the load outcome, and pass clicks to an
 * optional listener. Row arrows are hidden when the configuration asks for two columns of
 * sponsors.
 */
package com.dorderix.app.adapters.lists;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.api.Sponsor;
import com.dorderix.app.models.wrapper.SponsorAdapterWrapper;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.ehealth.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SponsorsRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SponsorAdapterWrapper> sponsors;
    private final Picasso picasso;
    private final OnSponsorClickListener clickListener;
    private boolean arrowsHidden;

    public SponsorsRVAdapter(Context context, List<SponsorAdapterWrapper> sponsors, OnSponsorClickListener onSponsorClickListener) {
        this.sponsors = sponsors;
        picasso = Picasso.with(context);
        // Picasso.with returns a shared instance, so turning debug indicators off applies beyond
        // this adapter.
        picasso.setIndicatorsEnabled(false);
        clickListener = onSponsorClickListener;
        // Read once at construction; a configuration change needs a new adapter.
        arrowsHidden = ConfigurationProperties.getInstance().needsTwoColumnInSponsors();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view;
        // View type 0 must agree with the value getItemViewType returns for header entries.
        if (viewType == 0){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sponsor_header, parent, false);
            return new SponsorHeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sponsor, parent, false);
            return new SponsorViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, which follows from the view type chosen in
        // onCreateViewHolder.
        if (holder instanceof SponsorHeaderViewHolder) {
            bindHeader(holder, sponsors.get(position));
        } else {
            bindSponsor(holder, sponsors.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return sponsors == null ? 0 : sponsors.size();
    }

    @Override
    public int getItemViewType(int position) {
        return sponsors.get(position).getAdapterType().getValueFromType(sponsors.get(position).getAdapterType());
    }

    private void bindHeader(RecyclerView.ViewHolder holder, final SponsorAdapterWrapper adapterWrapper) {
        ((SponsorHeaderViewHolder) holder).titleView.setText(adapterWrapper.getTitle());
    }

    private void bindSponsor(RecyclerView.ViewHolder holder, final SponsorAdapterWrapper adapterWrapper) {
        final SponsorViewHolder viewHolder = (SponsorViewHolder) holder;
        final Sponsor sponsor = adapterWrapper.getSponsor();
        // The name is always set, so the placeholder has text while the logo loads or when it
        // fails.
        viewHolder.tvSponsorNamePlaceholder.setText(adapterWrapper.getSponsor().getName());

        // A fresh listener per bind captures the current wrapper, so a recycled row reports the
        // sponsor it now shows.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSponsorClick(adapterWrapper);
                }
            }
        });

        // Both branches set visibility because recycled rows keep the last state.
        if (arrowsHidden) {
            viewHolder.ivArrow.setVisibility(View.GONE);
        } else {
            viewHolder.ivArrow.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(sponsor.getImage())) {
            viewHolder.ivSponsor.setVisibility(View.VISIBLE);
            // Logo and placeholder are both visible while loading; only the success callback hides
            // the placeholder.
            viewHolder.llSponsorPlaceholder.setVisibility(View.VISIBLE);
            picasso.load(sponsor.getImage()).into(viewHolder.ivSponsor, new Callback() {
                @Override
                public void onSuccess() {
                    viewHolder.llSponsorPlaceholder.setVisibility(View.GONE);
                    viewHolder.ivSponsor.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    // On failure the logo is hidden, the placeholder stays and the logo's
                    // background is cleared.
                    viewHolder.ivSponsor.setVisibility(View.GONE);
                    viewHolder.llSponsorPlaceholder.setVisibility(View.VISIBLE);
                    DrawableColors.getInstance().setBackgroundCompat(viewHolder.ivSponsor, null);
                }
            });
            viewHolder.rootView.setClickable(true);
        } else {
            // Cancelling stops an earlier load for this recycled holder from filling the logo
            // after the row is rebound to a sponsor with no image.
            picasso.cancelRequest(viewHolder.ivSponsor);
            DrawableColors.getInstance().setBackgroundCompat(viewHolder.ivSponsor, null);
            viewHolder.llSponsorPlaceholder.setVisibility(View.VISIBLE);
            viewHolder.ivSponsor.setVisibility(View.GONE);
        }
    }

    /**
     * Interface for handling the click events of the list.
     */
    public interface OnSponsorClickListener {
        /**
         * Receives the whole wrapper of the tapped row.
         */
        void onSponsorClick(final SponsorAdapterWrapper adapterWrapper);
    }


    /**
     * Nested class used for reusing row layouts.
     */
    static class SponsorViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.ivSponsor)
        ImageView ivSponsor;

        @Bind(R.id.ivArrow)
        ImageView ivArrow;

        @Bind(R.id.llSponsorPlaceholder)
        LinearLayout llSponsorPlaceholder;

        @Bind(R.id.tvSponsorNamePlaceholder)
        TextViewPlus tvSponsorNamePlaceholder;

        /**
         * Kept so the whole row can take the click listener.
         */
        View rootView;

        public SponsorViewHolder(View view) {
            super(view);

            rootView = view;
            // Fills the @Bind fields through the generated ViewBinder.
            ButterKnife.bind(this, view);
        }
    }

    static class SponsorHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextViewPlus titleView;

        public SponsorHeaderViewHolder(View v) {
            super(v);
            // The header has a single view, looked up directly without ButterKnife.
            titleView = (TextViewPlus) v.findViewById(R.id.tvTitle);
        }
    }
}
