/*
 * Feeds a sectioned recycler list with one brand header followed by one row per EventSelect entry,
 * and no footer. Each entry is shown as either a section title or a tappable event, both drawn
 * from the same row layout with the unused half hidden. The header holder does all of its setup in
 * its constructor and reports website taps, entered event codes and user taps to a
 * BrandHeaderListener, while event taps go to the RowBinder. An optional color-spectrum animator
 * is created together with the header, and callers can pause and resume it. Section titles use a
 * color taken once from the event that is current when the adapter is built.
 */
package com.dorderix.app.adapters.lists;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sylario.android.util.DimensionUtils;
import com.sylario.android.util.ScreenUtils;
import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.adapters.base.SectionedAdapter;
import com.dorderix.app.config.AppConfig;
import com.dorderix.app.util.BackgroundColorCycler;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.EventSelect;
import com.dorderix.app.models.enums.AdapterType;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.ehealth.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.List;

public class SelectEventRVAdapter extends SectionedAdapter {

    /**
     * May be null, in which case the list has no rows; otherwise rows read it directly by
     * position.
     */
    private List<EventSelect> events;
    private Picasso picasso;
    /**
     * Gets the position and the Event of a tapped event row; a null listener makes taps do
     * nothing.
     */
    private RowBinder listener;
    private BrandHeaderListener brandListener;
    private DrawableColors themeHelper;
    /**
     * Changes the header's height ratio and pushes the user container down by the toolbar height.
     */
    private final boolean withToolbar;
    /**
     * Remains null until a header is created while the spectrum is enabled.
     */
    private BackgroundColorCycler colorSpectrum;
    private boolean colorSpectrumEnabled;
    /**
     * Fixed at construction, so a later change of the current event does not recolor section
     * titles in this adapter.
     */
    private int headerColor;

    public SelectEventRVAdapter(
            List<EventSelect> events,
            RowBinder listener,
            BrandHeaderListener brandListener,
            boolean withToolbar) {
        super();

        this.withToolbar = withToolbar;
        this.events = events;
        // One Picasso instance built from the application context loads every event logo. Turning
        // indicators off keeps Picasso's debug markers off the images.
        picasso = Picasso.with(DordeRix.getAppContext());
        picasso.setIndicatorsEnabled(false);
        this.listener = listener;
        this.brandListener = brandListener;
        this.themeHelper = DrawableColors.getInstance();

        this.colorSpectrumEnabled = ConfigurationProperties.getInstance().isColorSpectrumEnabled();

        // Reads the current event once; bindHeaderTitle uses this value for both the title text
        // and the icon tint.
        this.headerColor = themeHelper.getEventColor(EventManager.getInstance().getCurrentEvent());
        DordeRix.getAppContext().getResources().getColor(R.color.emb_grey_stronger);
    }

    /**
     * Does nothing until createHeaderViewHolder has created the animator, or when the spectrum
     * is turned off in configuration.
     */
    public void pauseColorSpectrum() {
        if (colorSpectrum != null && colorSpectrumEnabled) {
            colorSpectrum.stopCycle();
        }
    }

    /**
     * Shares the same guard as pauseColorSpectrum, so it is a no-op before the header exists or
     * when the spectrum is disabled.
     */
    public void resumeColorSpectrum() {
        if (colorSpectrum != null && colorSpectrumEnabled) {
            colorSpectrum.cycleNow();
        }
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
    public int getRowCount() {
        // A null list counts as zero rows, and that count also makes the header full height as an
        // empty header.
        return events == null ? 0 : events.size();
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_select_event_header, parent, false);
        if (colorSpectrumEnabled) {
            // The animator drives the header's spectrum view and is started right away, so the
            // color cycles as soon as the header is built.
            colorSpectrum = new BackgroundColorCycler(row.findViewById(R.id.vColorSpectrum), AppConfig.COLOR_SPECTRUM);
            resumeColorSpectrum();
        }

        // Whether the list is empty is judged only here, at creation. Rows added later leave the
        // header's height and layout unchanged because nothing rebinds it.
        return new BrandHeaderViewHolder(row, getRowCount() == 0, withToolbar, brandListener);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        // Never called for a real footer, because hasFooter returns false.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
        View eventRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_event, parent, false);
        return new SelectEventViewHolder(eventRow);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int headerPosition) {

    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void bindRowViewHolder(RecyclerView.ViewHolder holder, int position) {
        EventSelect eventSelect = events.get(position);

        // Entries whose row type is AdapterType.HEADER become section titles; a null row type
        // would throw NullPointerException here.
        bindEventRow((SelectEventViewHolder) holder, position, eventSelect.getRowType().equals(AdapterType.HEADER), eventSelect.getTitle());
    }

    /**
     * Holders are recycled between title and event entries, so each branch sets the visibility of
     * both halves explicitly. Without that, a reused holder could show both the title and the
     * event parts.
     */
    private void bindEventRow(SelectEventViewHolder holder, final int position, boolean header, String eventTitle) {
        final Event event = events.get(position).getEvent();

        if (header) {
            bindHeaderTitle(holder, eventTitle);
            holder.container.setVisibility(View.GONE); // hide the complete container
        } else {
            holder.llSelectEventTitle.setVisibility(View.GONE); // hide all the title content as it is now a row for event
            holder.container.setVisibility(View.VISIBLE);

            // Fills the logo area behind the image with the event's own color.
            themeHelper.setBackgroundCompat(holder.flLogoContainer,
                    new ColorDrawable(themeHelper.getEventColor(event)));

            holder.tvEventName.setText(event.getTitle());

            // --- Logo
            if (!event.getListLogoImage().isEmpty()) {
                picasso.load(event.getListLogoImage()).into(holder.ivEventLogo);
            } else {
                // Cancelling first stops a load started for an earlier event from landing in this
                // recycled view after it has been cleared.
                picasso.cancelRequest(holder.ivEventLogo);
                holder.ivEventLogo.setImageDrawable(null);
            }

            // --- Date
            try {
                // The date part shows only when the formatted range is non-empty. A ParseException
                // also hides it, so a bad date never leaves old text from a recycled row.
                String dates = DateFormatter.getInstance()
                        .formatEventDateRange(holder.container.getContext(), event);
                if (!StringUtils.isEmpty(dates)) {
                    holder.dateContainer.setVisibility(View.VISIBLE);

                    holder.tvEventDate.setText(dates);

                    // The date icon is reloaded on every bind rather than cached in the holder.
                    holder.ivEventDate.setImageDrawable(themeHelper.loadDrawable(
                            DordeRix.getAppContext().getResources(),
                            R.drawable.ic_select_event_date_gray));
                } else {
                    holder.dateContainer.setVisibility(View.GONE);
                }

            } catch (ParseException e) {
                holder.dateContainer.setVisibility(View.GONE);
                e.printStackTrace();
            }

            // --- Place
            if (!StringUtils.isEmpty(event.getLocalTitle())) {
                holder.placeContainer.setVisibility(View.VISIBLE);
                holder.tvEventPlace.setText(event.getLocalTitle());

                // This reads the date row's visibility, so it must run after the date block. The
                // place row gets a top margin only when a date sits above it. The existing params
                // are copied so width and height are kept; the copy starts without margins.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(holder.placeContainer.getLayoutParams());
                if (holder.dateContainer.getVisibility() == View.VISIBLE) {
                    layoutParams.setMargins(0,
                            (int) DordeRix.getAppContext().getResources().getDimension(R.dimen.emb_pick_event_row_padding),
                            0, 0);
                }
                holder.placeContainer.setLayoutParams(layoutParams);
            } else {
                // Without a local title the place row is hidden, and its margin is left as set by
                // the last bind that showed it.
                holder.placeContainer.setVisibility(View.GONE);
            }

            // A new listener is attached on each bind. It captures the position and event of this
            // bind and checks for a null listener only at tap time.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.bind(position, event);
                    }
                }
            });
        }
    }

    /***
     * Shows a section title row with the given title.
     * @param holder
     * @param title
     */
    private void bindHeaderTitle(SelectEventViewHolder holder, String title) {
        // Title rows reuse the row layout. Only the title part is made visible here, and the
        // caller hides the event container.
        holder.llSelectEventTitle.setVisibility(View.VISIBLE); // show container title

        if (holder.tvHeaderList != null) {
            holder.tvHeaderList.setText(title);
            // Text color and the icon tint below both use the single headerColor.
            holder.tvHeaderList.setTextColor(headerColor);
        }

        if (holder.ivHeaderList != null) {
            holder.ivHeaderList.setImageDrawable(themeHelper.getTintedDrawable(
                    R.drawable.ic_select_event_date_gray,
                    headerColor));
        }
    }


    /**
     * Holds views for both the section title part and the event part of one row layout;
     * bindEventRow decides which part shows.
     */
    static class SelectEventViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.llSelectEventTitle)
        ViewGroup llSelectEventTitle;
        @Bind(R.id.ivHeaderList)
        ImageView ivHeaderList;
        @Bind(R.id.tvHeaderList)
        TextViewPlus tvHeaderList;

        @Bind(R.id.selectEventContainer)
        ViewGroup container;
        @Bind(R.id.flLogoContainer)
        ViewGroup flLogoContainer;
        @Bind(R.id.ivSelectEventDate)
        ImageView ivEventDate;
        @Bind(R.id.ivEventLogo)
        ImageView ivEventLogo;
        @Bind(R.id.tvEventDate)
        TextViewPlus tvEventDate;
        @Bind(R.id.selectEventDateContainer)
        ViewGroup dateContainer;
        @Bind(R.id.tvEventPlace)
        TextViewPlus tvEventPlace;
        @Bind(R.id.selectEventPlaceContainer)
        ViewGroup placeContainer;
        @Bind(R.id.tvEventName)
        TextViewPlus tvEventName;

        public SelectEventViewHolder(View row) {
            super(row);

            // Fills the @Bind fields from the row; a missing required id fails here, at holder
            // creation, instead of later during binding.
            ButterKnife.bind(this, row);
        }
    }

    /**
     * All header binding is done here, once, because bindHeaderViewHolder is empty.
     */
    static class BrandHeaderViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        @Bind(R.id.view_select_event_header_user_RoundedImageView)
        RoundedImageView mUserRoundedImageView;
        @Bind(R.id.view_select_event_header_username_TextViewPlus)
        TextView mUserNameTextView;
        @Bind(R.id.view_select_event_header_website_TextViewPlus)
        View mWebsiteLabel;
        @Bind(R.id.view_select_event_header_event_code_TextViewPlus)
        TextView mCodeTextView;
        @Bind(R.id.view_select_event_header_event_code_EditTextPlus)
        TextView mCodeEditText;
        @Bind(R.id.view_select_event_user_container_LinearLayout)
        LinearLayout mUserContainer;
        @Bind(R.id.view_select_event_brand_container_LinearLayout)
        LinearLayout mBrandContainer;

        public BrandHeaderViewHolder(final View row, boolean empty, boolean withToolbar, final BrandHeaderListener listener) {
            super(row);

            // Kept so the constructor can resize the whole header.
            rootView = row;

            ButterKnife.bind(this, row);

            // Example for a screen 1080 px wide: an empty list gives 1080 px, a list with rows and
            // a toolbar gives 594 px (0.55 × 1080), and one without a toolbar gives 540 px.
            float width = ScreenUtils.getScreenWidth(DordeRix.getAppContext());
            // The row was inflated with its parent but not attached, so it already carries layout
            // params that can be changed here.
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            // if list is empty make the header as high as the screen is wide
            layoutParams.height = (int) (empty ? width * 1.00f : (withToolbar ? 0.55 : 0.50) * width); // with a toolbar the header is higher than without one
            rootView.setLayoutParams(layoutParams);

            mWebsiteLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onWebsiteClick();
                    }
                }
            });

            // Only the key-down of Enter sends the code and is consumed. The key-up and all other
            // keys return false, so default handling still sees them. The text is passed as typed
            // and may be empty.
            mCodeEditText.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean eventHandled = false;

                    // If the event is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {

                        if (listener != null) {
                            listener.onEventCodeEntered(mCodeEditText.getText().toString());
                        }
                        eventHandled = true;
                    }

                    return eventHandled;
                }
            });

            Attendee attendee = AttendeeManager.getInstance().getAttendee();
            // With no attendee, the user area becomes a login prompt with a 20 dp icon in place of
            // a photo.
            if (attendee == null) {
                // Set login label
                mUserNameTextView.setText(row.getContext().getString(R.string.emb_button_login));
                mUserRoundedImageView.setBackgroundResource(R.drawable.btn_register);

                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                        DimensionUtils.dpToPx(row.getContext(), 20.0f),
                        DimensionUtils.dpToPx(row.getContext(), 20.0f));

                mUserRoundedImageView.setLayoutParams(lparams);
            } else {
                // Prefers the trimmed name; otherwise it shows the email text before the first @.
                // An email made only of @ characters splits to an empty array, so nothing is set.
                // Name and email must be non-null.
                if (!attendee.getName().isEmpty()) {
                    mUserNameTextView.setText(attendee.getName().trim());
                } else if (!attendee.getEmail().isEmpty()) {
                    String[] emails = attendee.getEmail().split("@");
                    if (emails.length > 0) {
                        mUserNameTextView.setText(emails[0].trim());
                    }
                }

                // The large placeholder covers both loading and failure, and fit with centerCrop
                // scales the photo to the view's size.
                if (!attendee.getPhotoUrl().isEmpty()) {
                    Picasso.with(row.getContext())
                            .load(attendee.getPhotoUrl())
                            .placeholder(R.drawable.placeholder_user_large)
                            .error(R.drawable.placeholder_user_large)
                            .fit()
                            .centerCrop()
                            .into(mUserRoundedImageView);
                } else {
                    Picasso.with(row.getContext())
                            .load(R.drawable.placeholder_user_small)
                            .into(mUserRoundedImageView);
                }
            }

            // The light theme swaps text colors and tints the user icon. mutate keeps the tint off
            // other users of the same shared drawable.
            if (ConfigurationProperties.getInstance().isLightTheme()) {
                mCodeTextView.setTextColor(ContextCompat.getColor(DordeRix.getAppContext(), R.color.textview_theme_light));
                mUserNameTextView.setTextColor(ContextCompat.getColor(DordeRix.getAppContext(), R.color.textview_theme_light));

                Drawable whiteUser = ContextCompat.getDrawable(DordeRix.getAppContext(), R.drawable.btn_register_pressed);
                whiteUser = DrawableCompat.wrap(whiteUser);
                DrawableCompat.setTint(whiteUser.mutate(), ContextCompat.getColor(DordeRix.getAppContext(), R.color.imageview_theme_light));

                mUserRoundedImageView.setBackground(whiteUser);
            }

            // With a toolbar, the user container is pushed down by the toolbar height so it sits
            // below the toolbar.
            if (withToolbar) {
                RelativeLayout.LayoutParams userContainerLayoutParams = (RelativeLayout.LayoutParams) mUserContainer.getLayoutParams();
                userContainerLayoutParams.setMargins(0,
                        (int) row.getContext().getResources().getDimension(R.dimen.emb_toolbar_height),
                        0, 0);
                mUserContainer.setLayoutParams(userContainerLayoutParams);

                // When there are rows, the brand container is placed below the user container. An
                // empty header keeps the brand container where the layout puts it.
                if (!empty) {
                    RelativeLayout.LayoutParams brandContainerLayoutParams = (RelativeLayout.LayoutParams) mBrandContainer.getLayoutParams();
                    brandContainerLayoutParams.addRule(RelativeLayout.BELOW, mUserContainer.getId());
                    mBrandContainer.setLayoutParams(brandContainerLayoutParams);
                }
            }

            mUserContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserClick();
                    }
                }
            });

            // Runs after the click listener is set, so a hidden user container keeps its listener
            // but cannot be tapped.
            if (ConfigurationProperties.getInstance().needsLoginHiddenFromSelectEvents()) {
                mUserContainer.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Callbacks from the header: a tap on the website label, Enter pressed in the code field with
     * its text, and a tap on the user area.
     */
    public interface BrandHeaderListener {
        void onWebsiteClick();

        void onEventCodeEntered(String code);

        void onUserClick();
    }
}
