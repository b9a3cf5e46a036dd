/*
 * Base adapter for home screens whose list is topped by one event header: it always supplies a
 * header and never a footer. Subclasses supply the rows and, through getIconResId and
 * getTitleResId, the icon and label shown above them. Binding the header loads the event's images,
 * fills its texts, colors and check-in button, then sizes the header against the screen height:
 * full height when there is no event or no rows, and 70% otherwise. The event and check-in
 * listener are fixed at construction, and light-theme styling is applied once when each header
 * holder is created.
 */
package com.dorderix.app.adapters.lists;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sylario.android.util.DimensionUtils;
import com.sylario.android.util.ScreenUtils;
import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.adapters.base.SectionedAdapter;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.EventViews;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.ehealth.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;

public abstract class BaseHomeRVAdapter extends SectionedAdapter {

    /**
     * May be null; bindEventDetails then skips every text, color and check-in step, and the header
     * takes the full screen height.
     */
    private Event event;
    private CheckInListener listener;
    /**
     * Image loader for the adapter's context, available to subclasses.
     */
    protected Picasso picasso;


    protected BaseHomeRVAdapter(Context context, Event event, CheckInListener listener) {
        this.event = event;
        this.listener = listener;
        picasso = Picasso.with(context);
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup, int i) {
        View v1 = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_home_header, viewGroup, false);
        return new HomeEventHeaderViewHolder(v1);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        HomeEventHeaderViewHolder holder = (HomeEventHeaderViewHolder) viewHolder;

        // Load header and logo images
        EventViews.getInstance().loadEventImages(event, holder.imageView, holder.ivEventLogo);

        // Load event texts
        try {
            // A ParseException is printed and swallowed so that the height and list-label steps
            // below still run; texts set before the exception stay as they were set.
            bindEventDetails(holder);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        float ratio;
        // Example: with a 1920 px screen, an event and at least one row give 0.7 and a 1344 px
        // header, while no event or zero rows make the header fill the whole 1920 px.
        if(event == null || getRowCount() == 0) {
            ratio = 1;
        } else {
            ratio = .7f;
        }

        applyHeaderHeight(holder, ratio);

        View v = holder.llHomeList;
        // The list label row is hidden when there are no rows, which matches the full-height
        // header.
        v.setVisibility(getRowCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Fills names, location, colors and the check-in button from the event. All of it is skipped
     * when event is null, which also keeps bindHeaderColors from reading a null event; a
     * ParseException is passed up to bindHeaderViewHolder.
     */
    private void bindEventDetails(HomeEventHeaderViewHolder holder) throws ParseException {
        // Show event texts
        if(event != null) {
            // Event information
            TextViewPlus shortHeaderTitle = holder.textViewEventName;
            shortHeaderTitle.setText(event.getTitle());
            shortHeaderTitle.setVisibility(StringUtils.isEmpty(event.getTitle()) ? View.GONE : View.VISIBLE);

            TextViewPlus textViewSubtitle = holder.textViewEventSubtitle;
            textViewSubtitle.setText(event.getSubTitle());
            textViewSubtitle.setVisibility(StringUtils.isEmpty(event.getSubTitle()) ? View.GONE : View.VISIBLE);

            EventViews.updateLocationIconVisibility(event, holder.ivLocationIcon);

            // Without a logo, add a top margin to the header container
            if(event.getLogoImage().isEmpty()) {
                // The cast requires the header container's parent in the layout to be a
                // RelativeLayout. The 20 dp top margin is converted to pixels with the application
                // context.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mHeaderContainerLinearLayout.getLayoutParams();
                layoutParams.setMargins(0, DimensionUtils.dpToPx(DordeRix.getAppContext(), 20f), 0, 0);
                holder.mHeaderContainerLinearLayout.setLayoutParams(layoutParams);
            }

            holder.textViewEventLocation.setVisibility(StringUtils.isEmpty(event.getLocalTitle()) ? View.GONE : View.VISIBLE);
            holder.textViewEventAddress.setVisibility(StringUtils.isEmpty(event.getLocalSubTitle()) ? View.GONE : View.VISIBLE);

            holder.textViewEventLocation.setText(event.getLocalTitle());
            holder.textViewEventAddress.setText(event.getLocalSubTitle());

            // This runs after updateLocationIconVisibility, so the local title alone decides the icon's
            // final visibility. getLocalTitle() must not be null here.
            holder.ivLocationIcon.setVisibility(event.getLocalTitle().isEmpty() ? View.GONE : View.VISIBLE);

            bindHeaderColors(holder);

            // Hidden first so that a holder bound again, for a user without credentials or an
            // event without check-in, does not keep a button shown by an earlier bind.
            holder.btnCheckInWrapper.setVisibility(View.GONE);
            if(AppPreferences.getInstance().hasCredentials() && event.hasCheckInFeature()) {
                holder.btnCheckInWrapper.setVisibility(View.VISIBLE);
                holder.btnCheckInWrapper.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener the tap does nothing.
                        if(listener != null) {
                            listener.onCheckInClicked();
                        }
                    }
                });
            }
        }
    }

    /**
     * Tints the check-in button background, the list label text and the list icon with the event's
     * main color, null-checking each view before use.
     */
    private void bindHeaderColors(HomeEventHeaderViewHolder holder) {
        int mainColor = event.getMainColor();

        if(holder.btnCheckInWrapper != null) {
            holder.btnCheckInWrapper.setResBackground(mainColor);
        }

        if(holder.tvHomeList != null) {
            // The label text comes from the subclass's string resource.
            holder.tvHomeList.setText(getTitleResId());
            holder.tvHomeList.setTextColor(mainColor);
        }

        if(holder.ivHomeList != null) {
            holder.ivHomeList.setImageDrawable(DrawableColors.getInstance().getTintedDrawable(getIconResId(), mainColor));
        }
    }

    /**
     * Sets the holder's root height to ratio times the screen height, truncated to whole pixels.
     * It edits the layout params the root already has, which inflating with a parent supplies.
     */
    private void applyHeaderHeight(HomeEventHeaderViewHolder holder, float ratio) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.height = (int) (ScreenUtils.getScreenHeight(holder.itemView.getContext()) * ratio);
        holder.itemView.setLayoutParams(lp);
    }

    /**
     * Drawable resource for the icon beside the list label, tinted with the event's main color.
     */
    protected abstract int getIconResId();
    /**
     * String resource shown as the list label above the rows.
     */
    protected abstract int getTitleResId();


    /**
     * Holds the header layout's views; ButterKnife fills the fields in the constructor, and they
     * must not be touched before that.
     */
    public class HomeEventHeaderViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        @Bind(R.id.ivHeaderLogo) ImageView imageView;
        @Bind(R.id.ivLocationIcon) ImageView ivLocationIcon;
        @Bind(R.id.emb_text_view_name) TextViewPlus textViewEventName;
        @Bind(R.id.emb_text_view_subtitle) TextViewPlus textViewEventSubtitle;
        @Bind(R.id.emb_text_view_location) TextViewPlus textViewEventLocation;
        @Bind(R.id.emb_text_view_address) TextViewPlus textViewEventAddress;
        @Bind(R.id.emb_image_view_logo_event) ImageView ivEventLogo;
        @Bind(R.id.header_container_LinearLayout) LinearLayout mHeaderContainerLinearLayout;
        @Bind(R.id.menu_overlay_mask_View) View mOverlayMaskView;
        @Bind(R.id.bottom_gradient_View) View mBottomGradientView;
        @Bind(R.id.emb_button_check_in) ButtonMaskWrapper btnCheckInWrapper;
        @Bind(R.id.tvHeaderList) TextViewPlus tvHomeList;
        @Bind(R.id.ivHeaderList) ImageView ivHomeList;
        @Bind(R.id.llHeaderList) LinearLayout llHomeList;

        public HomeEventHeaderViewHolder(View itemView) {
            super(itemView);
            // Stores the same view that the inherited itemView holds.
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);

            // Light-theme styling runs once per holder at creation, not on each bind. The overlay
            // and gradient are hidden, and the texts and location icon take the light text color;
            // the name and subtitle also lose their backgrounds.
            if(ConfigurationProperties.getInstance().isLightTheme()) {
                mOverlayMaskView.setVisibility(View.GONE);
                mBottomGradientView.setVisibility(View.GONE);

                int color = ContextCompat.getColor(DordeRix.getAppContext(), R.color.textview_theme_light);
                textViewEventName.setTextColor(color);
                textViewEventName.setBackground(null);
                textViewEventSubtitle.setTextColor(color);
                textViewEventSubtitle.setBackground(null);
                textViewEventLocation.setTextColor(color);
                textViewEventAddress.setTextColor(color);
                ivLocationIcon.setImageDrawable(
                        DrawableColors.getInstance().getTintedDrawable(R.drawable.ic_event_location, color));
            }
        }
    }
    /**
     * Receives taps on the header's check-in button.
     */
    public interface CheckInListener {
        void onCheckInClicked();
    }
}
