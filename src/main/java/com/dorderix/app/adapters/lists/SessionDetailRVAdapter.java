/*
 * Shows one session's detail screen as a RecyclerView list: a header with the session's picture,
 * name, times, room, bookmark state and description, then one row per speaker, then a footer with
 * an optional question button and a file entry. The constructor captures the session, its own copy
 * of the speaker list, the theme color and the date display mode, and every bind method reads
 * these fields. Taps are not handled here but handed back through the listeners given to the
 * constructor. The constructor needs a current event in EventManager, since it dereferences it
 * directly.
 */
package com.dorderix.app.adapters.lists;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.adapters.base.SectionedAdapter;
import com.dorderix.app.config.FeatureToggles;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.calendar.BookmarkManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.models.api.Speaker;
import com.dorderix.app.models.api.TreeFile;
import com.dorderix.app.models.enums.SessionType;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.TextSpanUtils;
import com.dorderix.app.util.Transformations;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.ehealth.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SessionDetailRVAdapter extends SectionedAdapter {

    private final ToolbarActivity activity;
    private Picasso picasso;
    /**
     * Holds a new list built from the one passed in, so adding or removing speakers in the
     * caller's list later does not change the row count; the Speaker objects themselves are
     * shared.
     */
    private List<Speaker> speakers;
    private Session session;
    /**
     * Corner radius in pixels, truncated from the float dimension, used to round speaker photos.
     */
    private int cornerRadius;
    private RowBinder speakerClickListener;
    private View.OnClickListener bookmarkClickListener;
    private View.OnClickListener questionClickListener;
    private FileClickListener fileClickListener;
    /**
     * Read once at construction, so a later change to the event's main color shows only in a new
     * adapter.
     */
    private int themeColor;
    private BookmarkManager bookmarkManager;
    /**
     * Chooses between the short header layout (separate date label plus a session time range) and
     * the complete one (start and end, each with date and time, in the time label).
     */
    private boolean showCompleteDate;

    /**
     * The speakers argument must be non-null because it is copied with the ArrayList constructor.
     */
    public SessionDetailRVAdapter(ToolbarActivity activity, List<Speaker> speakers, Session currentSession, RowBinder speakerClickListener, View.OnClickListener bookmarkClickListener, View.OnClickListener questionClickListener, FileClickListener fileClickListener) {
        //set page context
        this.activity = activity;
        //init the image loader
        picasso = Picasso.with(DordeRix.getAppContext());
        //copy the speakers list
        this.speakers = new ArrayList<Speaker>(speakers);
        //get session model
        session = currentSession;
        //get corner radius
        cornerRadius = (int) DordeRix.getAppContext().getResources().getDimension(R.dimen.person_row_corner_radius);
        //store speaker click listener to pass click events back to activity
        this.speakerClickListener = speakerClickListener;
        //store bookmark click listener to pass click events back to activity
        this.bookmarkClickListener = bookmarkClickListener;
        //store question click listener to pass click events back to activity
        this.questionClickListener = questionClickListener;
        //store file click listener
        this.fileClickListener = fileClickListener;

        this.themeColor = EventManager.getInstance().getMainColor();

        bookmarkManager = BookmarkManager.getInstance();

        showCompleteDate = EventManager.getInstance().getCurrentEvent().showCompleteDateOnSchedule();
    }


    /**
     * Header and footer are always built, even with zero speakers; the header then hides its
     * speaker section.
     */
    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public boolean hasFooter() {
        return true;
    }

    @Override
    public int getRowCount() {
        return speakers.size();
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_session_detail_header, parent, false);
        return new SpeakersHeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_speaker_session_detail, parent, false);
        return new SpeakersViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_session_detail_footer, parent, false);
        return new SpeakersFooterViewHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpeakersHeaderViewHolder headerVH = (SpeakersHeaderViewHolder) holder;

        // Assumes the container's background is a GradientDrawable; any other background type
        // makes this cast throw.
        GradientDrawable dateBackground = (GradientDrawable) headerVH.rlDateContainer.getBackground();
        dateBackground.setColor(themeColor);
        headerVH.tvSpeakerList.setTextColor(themeColor);
        headerVH.ivSpeakerList.setImageDrawable(DrawableColors.getInstance().getTintedDrawable(R.drawable.ic_speakers, themeColor));
        headerVH.textViewTime.setTextColor(Color.WHITE);

        // Without a room, the color strip and room name are left as the layout or a previous bind
        // set them.
        if (session.getRoom() != null) {
            headerVH.viewRoomColor.setBackgroundColor(session.getRoom().getColor());
        }

        int bookmarkIcon;
        boolean isBookmarked;
        // Bookmark state is checked for the current event's id, so the same session can differ
        // between events.
        if (!bookmarkManager.isBookmarked(session, EventManager.getInstance().getCurrentEvent().getId())) {
            bookmarkIcon = R.drawable.bookmark_01;
            isBookmarked = false;
        } else {
            bookmarkIcon = R.drawable.bookmark_15;
            isBookmarked = true;
        }

        //show bookmark status
        if (!isBookmarked) {
            // The empty bookmark icon is shown untinted, while the filled one is tinted with the
            // theme color.
            headerVH.ivBookmark.setImageResource(bookmarkIcon);
        } else {
            headerVH.ivBookmark.setImageDrawable(DrawableColors.getInstance().getTintedDrawable(bookmarkIcon, themeColor));
        }

        // Visible only when bookmarks are enabled and the session type is SESSION; getType() must
        // be non-null because equals is called on it.
        headerVH.ivBookmark.setVisibility(FeatureToggles.isBookmarksEnabled() && session.getType().equals(SessionType.SESSION) ? View.VISIBLE : View.GONE);

        String backgroundImageUrl = session.getPicture();
        String appBackgroundUrl = EventManager.getInstance().getCurrentEvent().getBackgroundImage();
        // Picture fallback order: the session picture, then the event background image; if both
        // are empty nothing is loaded and the view keeps its current image.
        if (!StringUtils.isEmpty(backgroundImageUrl)) {
            picasso.load(backgroundImageUrl).fit().centerCrop().into(headerVH.imageViewBlur);
        } else if (!StringUtils.isEmpty(appBackgroundUrl)) {
            picasso.load(appBackgroundUrl).fit().centerCrop().into(headerVH.imageViewBlur);
        }

        headerVH.textViewDate.setText(DateFormatter.getInstance().formatMonthDay(session.getStartTime(), true));
        // Hidden in complete mode because the date is then part of the time text.
        headerVH.textViewDate.setVisibility(showCompleteDate ? View.GONE : View.VISIBLE);
        headerVH.textViewName.setText(session.getName());

        // Produces "<start month-day> <start time> - <end month-day> <end time>", so a session
        // crossing midnight shows both days.
        if (showCompleteDate){
            StringBuilder dateStringBuilder = new StringBuilder();
            dateStringBuilder.append(DateFormatter.getInstance().formatMonthDay(session.getStartTime(), true));
            dateStringBuilder.append(" ");
            dateStringBuilder.append(DateFormatter.getInstance().formatTimeZoned(session.getStartTime()));
            dateStringBuilder.append(" - ");
            dateStringBuilder.append(DateFormatter.getInstance().formatMonthDay(session.getEndTime(), true));
            dateStringBuilder.append(" ");
            dateStringBuilder.append(DateFormatter.getInstance().formatTimeZoned(session.getEndTime()));

            headerVH.textViewTime.setText(dateStringBuilder.toString());
        }else {
            headerVH.textViewTime.setText(DateFormatter.getInstance().formatSessionTimes(session));
        }

        String sessionDescription = session.getDescription();
        // A non-empty description is rendered as HTML in the theme color; an empty one hides both
        // the description and the separator above the speakers.
        if (!StringUtils.isEmpty(sessionDescription)) {
            TextSpanUtils.setHtmlText(DordeRix.getAppContext(),headerVH.textViewDescription, sessionDescription, themeColor);
        } else {
            headerVH.vSeparatorSpeakers.setVisibility(View.GONE);
            headerVH.textViewDescription.setVisibility(View.GONE);
        }

        if (session.getRoom() != null) {
            headerVH.textViewRoomName.setText(session.getRoom().getName());
        }

        // The listener is attached even when the bookmark icon is hidden.
        headerVH.ivBookmark.setOnClickListener(bookmarkClickListener);

        if (speakers != null && !speakers.isEmpty()) {
            headerVH.layoutSpeakersWrapper.setVisibility(View.VISIBLE);
        } else {
            headerVH.layoutSpeakersWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpeakersFooterViewHolder footerVH = (SpeakersFooterViewHolder) holder;

        // The question section needs stored credentials and a session that allows questions;
        // otherwise it is hidden.
        if (AppPreferences.getInstance().hasCredentials() && session.isHasQuestions()) {
            footerVH.layoutQuestionWrapper.setVisibility(View.VISIBLE);
            footerVH.buttonQuestion.setClickListener(questionClickListener);
            footerVH.buttonQuestion.setResBackground(themeColor);
        } else {
            footerVH.layoutQuestionWrapper.setVisibility(View.GONE);
        }

        // getFiles() must be non-null; an empty list hides the whole file section.
        int totalFiles = session.getFiles().size();
        footerVH.fileboxWrapper.setVisibility(totalFiles == 0 ? View.GONE : View.VISIBLE);
        if (totalFiles > 0) {
            final TreeFile filebox;
            final boolean isSingleFileButton;
            // With 2 or more files, they are wrapped in a new TreeFile folder titled from a string
            // resource; with exactly 1, that file is used as is. For example, 3 files give a grey
            // folder icon, while 1 leaf file with a non-empty URL gives a theme-colored file icon.
            // A single non-leaf or URL-less file also shows the grey folder.
            if (totalFiles > 1) {
                isSingleFileButton = false;
                filebox = new TreeFile(session.getFiles());
            } else {
                filebox = session.getFiles().get(0);
                //a single leaf with a file url opens the file directly
                isSingleFileButton = filebox.isLeaf() && filebox.getFileUrl() != null && !filebox.getFileUrl().isEmpty();
            }
            // The title is set only on the built wrapper, so a single file keeps its own title.
            if (totalFiles > 1) filebox.setTitle(activity.getString(R.string.emb_filebox_for_session_detail));
            ImageView imageViewFilebox = (ImageView) footerVH.fileboxWrapper.findViewById(R.id.filebox_icon_ImageView);
            imageViewFilebox.setImageDrawable(DrawableColors.getInstance().getTintedDrawable(R.drawable.icn_menu_filebox, themeColor));
            TextView textViewLabelFilebox = (TextView) footerVH.fileboxWrapper.findViewById(R.id.filebox_lbl_TextViewPlus);
            textViewLabelFilebox.setText(R.string.emb_title_filebox);
            textViewLabelFilebox.setTextColor(themeColor);
            ((TextView) footerVH.fileboxView.findViewById(R.id.emb_text_view)).setText(filebox.getTitle());
            ((ImageView) footerVH.fileboxView.findViewById(R.id.ivHeaderLogo)).setImageDrawable(DrawableColors.getInstance().getTintedDrawable(isSingleFileButton ? R.drawable.icn_file : R.drawable.icn_folder, isSingleFileButton ? themeColor : DordeRix.getAppContext().getResources().getColor(R.color.emb_grey_strong)));
            // The tap reports either the wrapper folder or the single file. The null check lets
            // the adapter work without a file listener.
            footerVH.fileboxView.findViewById(R.id.filebox_file_View).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileClickListener != null) fileClickListener.onFileClick(filebox);
                }
            });
        }
    }

    @Override
    public void bindRowViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SpeakersViewHolder speakersVH = (SpeakersViewHolder) holder;
        // The position is used directly as an index into the speaker copy, so it must lie in 0 to
        // getRowCount() - 1.
        final Speaker speaker = speakers.get(position);

        // With a photo URL, the image loads with a placeholder, fitted, cropped and rounded.
        // Without one, any pending load on this recycled view is cancelled first so an earlier
        // speaker's photo cannot arrive later and replace the placeholder.
        if (!StringUtils.isEmpty(speaker.getPhotoUrl())) {
            picasso.load(speaker.getPhotoUrl()).placeholder(R.drawable.placeholder_user_large).fit().centerCrop().transform(Transformations.createRoundedTransformation(cornerRadius)).into(speakersVH.imageView);
        } else {
            picasso.cancelRequest(speakersVH.imageView);
            speakersVH.imageView.setImageResource(R.drawable.placeholder_user_large);
        }
        speakersVH.textViewName.setText(speaker.getName());
        //set listener to pass data back to activity for handling
        speakersVH.itemView.setOnClickListener(new View.OnClickListener() {
            // Reports the position and speaker captured when this row was bound; a null listener
            // makes taps do nothing.
            @Override
            public void onClick(View v) {
                //activate the binder in the activity, passing the current position on
                if (speakerClickListener != null) speakerClickListener.bind(position, speaker);
            }
        });
    }

    /**
     * Row holder for one speaker's photo and name.
     */
    static class SpeakersViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.ivHeaderLogo)
        ImageView imageView;
        @Bind(R.id.emb_text_view_name)
        TextView textViewName;

        View itemView;

        public SpeakersViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Binding runs after super so the annotated view fields are filled from itemView; they
            // are null before this call.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Header holder; its views are the ones bindHeaderViewHolder fills from the session and the
     * current event.
     */
    static class SpeakersHeaderViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.view_profile_header_blurred_ImageView)
        ImageView imageViewBlur;
        @Bind(R.id.rlDateContainer)
        RelativeLayout rlDateContainer;
        @Bind(R.id.emb_text_view_date)
        TextView textViewDate;
        @Bind(R.id.emb_text_view_name)
        TextView textViewName;
        @Bind(R.id.emb_text_view_time)
        TextView textViewTime;
        @Bind(R.id.emb_text_view_room_name)
        TextView textViewRoomName;
        @Bind(R.id.emb_view_room_color)
        View viewRoomColor;
        @Bind(R.id.ivBookmark)
        ImageView ivBookmark;
        @Bind(R.id.ivSpeakerList)
        ImageView ivSpeakerList;
        @Bind(R.id.tvSpeakerList)
        TextViewPlus tvSpeakerList;
        @Bind(R.id.vSeparatorSpeakers)
        View vSeparatorSpeakers;
        @Bind(R.id.emb_text_view_description)
        TextView textViewDescription;
        @Bind(R.id.emb_layout_speakers_wrapper)
        LinearLayout layoutSpeakersWrapper;

        View itemView;

        public SpeakersHeaderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Footer holder for the question button section and the file entry.
     */
    static class SpeakersFooterViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.emb_layout_question_wrapper)
        LinearLayout layoutQuestionWrapper;
        @Bind(R.id.emb_button_question)
        ButtonMaskWrapper buttonQuestion;
        @Bind(R.id.emb_layout_filebox_wrapper)
        LinearLayout fileboxWrapper;
        @Bind(R.id.filebox_file_View)
        View fileboxView;

        View itemView;

        public SpeakersFooterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Receives either the session's single file or the folder built to wrap several files.
     */
    public interface FileClickListener {
        void onFileClick(TreeFile file);
    }
}
