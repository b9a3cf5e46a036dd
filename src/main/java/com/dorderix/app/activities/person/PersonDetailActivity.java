/*
 * Shows the profile of one person passed in the launch intent. The static launch methods put the
 * person under the "attendee" or "speaker" extra and may start a shared-element transition.
 * onEventLoaded reads the extras to fix personType, and populateActivity fills the header, hides
 * the other kind's section and, for speakers, builds the sorted sessions list with an optional
 * file box footer. Clicks needing storage or calendar permission park their target in fields that
 * onRequestPermissionsResult reads back, and onActivityResult applies results from the message and
 * session detail screens.
 */
package com.dorderix.app.activities.person;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.sylario.android.util.DimensionUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.activities.messages.SendMessageActivity;
import com.dorderix.app.activities.session.SessionDetailActivity;
import com.dorderix.app.adapters.lists.SessionListAdapter;
import com.dorderix.app.fragments.persons.PersonsFragment;
import com.dorderix.app.fragments.files.base.FileDownloadManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.core.PermissionManager;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Person;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.models.api.Speaker;
import com.dorderix.app.models.api.TreeFile;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.ObservableScrollView;
import com.dorderix.app.views.common.event.helper.EventViewHelper;
import com.dorderix.app.views.lists.holders.SessionItemView;
import com.dorderix.ehealth.R;

import java.util.Collections;
import java.util.List;

public class PersonDetailActivity extends ToolbarActivity implements ObservableScrollView.OnScrollChangedListener {

    /**
     * Both two-argument overloads pass a null view, which selects the plain start with no
     * transition.
     */
    public static <T extends Person> void launch(Fragment fragment, T person) {
        launch(fragment, person, null);
    }

    public static <T extends Person> void launch(Activity activity, T person) {
        launch(activity, person, null);
    }

    /**
     * Any Person that is not an Attendee goes under the "speaker" extra, so the screen treats it
     * as a speaker. With a view given, the intent also carries use_compat_animation and the start
     * animates that view under the shared name "view_for_transition", which populateActivity
     * assigns to the profile frame so both ends match; with null, a plain startActivity is used.
     */
    public static <T extends Person> void launch(Fragment fragment, T person, View viewForTransition) {
        Intent intent = new Intent(fragment.getContext(), PersonDetailActivity.class);
        intent.putExtra((person instanceof Attendee) ? "attendee" : "speaker", person);

        if (viewForTransition != null) {
            intent.putExtra("use_compat_animation", true);
            fragment.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.getActivity(),
                    viewForTransition, "view_for_transition").toBundle());
        } else
            fragment.startActivity(intent);
    }

    /**
     * Same steps as the Fragment overload, with the activity itself as both context and transition
     * source.
     */
    public static <T extends Person> void launch(Activity activity, T person, View viewForTransition) {
        Intent intent = new Intent(activity, PersonDetailActivity.class);
        intent.putExtra((person instanceof Attendee) ? "attendee" : "speaker", person);

        if (viewForTransition != null) {
            intent.putExtra("use_compat_animation", true);
            activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    viewForTransition, "view_for_transition").toBundle());
        } else
            activity.startActivity(intent);
    }

    @Bind(R.id.activity_person_detail_ObservableScrollView)
    ObservableScrollView mScrollView;

    @Bind(R.id.activity_person_profile_FrameLayout)
    FrameLayout mProfileFrameLayout;

    @Bind(R.id.view_profile_header_blurred_ImageView)
    ImageView mBlurredImageView;
    @Bind(R.id.view_profile_header_RoundedImageView)
    ImageView mImageView;
    @Bind(R.id.view_profile_header_name_TextViewPlus)
    TextViewPlus mNameTextView;
    @Bind(R.id.view_profile_header_job_TextViewPlus)
    TextViewPlus mJobTextView;
    @Bind(R.id.view_profile_header_company_RelativeLayout)
    RelativeLayout mCompanyRelativeLayout;
    @Bind(R.id.view_profile_header_company_TextViewPlus)
    TextViewPlus mCompanyTextView;

    @Bind(R.id.view_profile_summary_root_LinearLayout)
    LinearLayout mBiographyLinearLayout;
    @Bind(R.id.view_profile_summary_LinearLayout)
    LinearLayout mSummaryLinearLayout;
    @Bind(R.id.view_profile_summary_ImageView)
    ImageView mSummaryImageView;
    @Bind(R.id.view_profile_summary_TextViewPlus)
    TextViewPlus mSummaryTextView;
    @Bind(R.id.view_profile_biography_TextViewPlus)
    TextViewPlus mBiographyTextView;

    @Bind(R.id.view_profile_website_LinearLayout)
    LinearLayout mWebsiteLinearLayout;
    @Bind(R.id.view_profile_website_ImageView)
    ImageView mWebsiteImageView;
    @Bind(R.id.view_profile_website_TextViewPlus)
    TextViewPlus mWebsiteTextView;
    @Bind(R.id.view_profile_cv_ButtonMaskWrapper)
    ButtonMaskWrapper mCvBtn;

    /* Attendee */
    @Bind(R.id.activity_person_attendee_LinerLayout)
    LinearLayout mAttendeeLinearLayout;
    @Bind(R.id.view_sep)
    View mSepView;
    @Bind(R.id.activity_person_attendee_msg_ButtonMaskWrapper)
    ButtonMaskWrapper mBtnSendMessage;

    /* Speaker */
    @Bind(R.id.activity_person_speaker_LinerLayout)
    LinearLayout mSpeakerLinearLayout;
    @Bind(R.id.activity_person_speaker_sessions_lbl_LinearLayout)
    LinearLayout mSessionsHeaderLinearLayout;
    @Bind(R.id.activity_person_speaker_sessions_ImageView)
    ImageView mSpeakersIcnImageView;
    @Bind(R.id.activity_person_speaker_sessions_TextViewPlus)
    TextViewPlus mSpeakersLblTextView;
    @Bind(R.id.activity_person_speaker_sessions_and_files_NestedListView)
    ListView mSessionsAndFilesListView;

    /**
     * Set in onEventLoaded from which extra is present; ATTENDEES or SPEAKERS decides the titles
     * and which section populateActivity fills.
     */
    private PersonsFragment.Kind personType;
    private boolean useCompatAnimation;
    /**
     * Only the field matching personType is filled; the other stays null.
     */
    private Attendee attendee;
    private Speaker speaker;
    /**
     * Exists only for speakers, since populateActivity creates it in the speaker branch.
     */
    private SessionListAdapter sessionsAdapter;
    private int accentColor;
    /**
     * The speaker's file box target: a folder built over all files, or the single file itself. It
     * is compared by reference in the storage permission result to tell it apart from the CV file.
     */
    private TreeFile fileTree;
    /**
     * Hold the bookmark whose calendar write failed, so the toggle can be repeated once the
     * calendar permission answer arrives.
     */
    private SessionItemView selectedSessionView;
    private int selectedSessionIndex;
    /**
     * The file to open once storage permission is granted; set by the CV and file box clicks just
     * before they request the permission.
     */
    private TreeFile pendingStorageFile;

    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes other than 2 and 3 fall through the switch with no effect.
        switch (requestCode) {
            // storage permission
            case 2:

                // A cancelled request gives an empty grantResults, which is treated as a denial. A
                // grant opens the file whose click asked for the permission, a file box file as
                // such.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    FileDownloadManager.getInstance().openTreeFile(this, pendingStorageFile, pendingStorageFile == fileTree);
                else {
                    //show warning only on Never Ask button selection
                    boolean showWarning = !PermissionManager.getInstance().showStorageRationale(this, true);

                    if (showWarning)
                        Toast.makeText(this, getString(R.string.permission_for_storage_never_ask_again_txt), Toast.LENGTH_SHORT).show();
                }
                break;

            // calendar permission
            case 3:

                // Calendar access is enabled only when every returned result is a grant. An empty
                // grantResults does not count as a grant.
                if (PermissionManager.getInstance().areAllGranted(grantResults)) AppPreferences.getInstance().setGoogleCalendarAccessEnabled(true);

                // The bookmark is toggled again whatever the answer was, using the view and index
                // stored by onBookmarkFailed. sessionsAdapter is set here because in this class
                // only the adapter's failure listener requests calendar permission.
                sessionsAdapter.toggleBookmark(selectedSessionView, selectedSessionIndex);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code changes nothing.
        if (resultCode == RESULT_OK) {
            // message sent
            if (requestCode == 2030) {
                // 2030 is the request code SendMessageListener passes; the overlay shows only when
                // the message screen returns the flag as true.
                if (data.getBooleanExtra("show_notification_overlay", false))
                    getContentManager().showNotification(R.drawable.ic_changes_saved, R.string.emb_message_sent);
            // returned from a speaker's session
            } else if (requestCode == 2358 && data != null) {
                // 2358 is the code onSessionClick passes to SessionDetailActivity along with the
                // session's list position. The returned bookmark state is copied onto
                // speaker.getSessions() at that position and the list is redrawn; a missing index
                // gives -1, which skips the update.
                boolean bookmarked = data.getBooleanExtra("is_bookmarked", false);
                int index = data.getIntExtra("session_index", -1);
                if (index != -1) {
                    speaker.getSessions().get(index).setBookmarked(bookmarked);
                    sessionsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_person_detail;
    }

    @Override
    public String getAnalyticsName() {
        // Any kind other than ATTENDEES, SPEAKERS included, yields the speaker name.
        return personType.equals(PersonsFragment.Kind.ATTENDEES) ? "Attendee Detail" : "Speaker Detail";
    }

    @Override
    public String getToolbarTitle() {
        return personType.equals(PersonsFragment.Kind.ATTENDEES) ? getString(R.string.emb_title_attendee_detail) : getString(R.string.emb_title_speaker);
    }

    /**
     * Anything without an "attendee" extra is treated as a speaker. personType is set here and
     * must be set before getAnalyticsName, getToolbarTitle or populateActivity read it.
     */
    @Override
    public void onEventLoaded() {
        // getExtras() is non-null when the screen was started by a launch method, because each one
        // puts the person extra; the transition flag defaults to false.
        useCompatAnimation = getIntent().getExtras().getBoolean("use_compat_animation", false);

        if (getIntent().hasExtra("attendee")) {
            personType = PersonsFragment.Kind.ATTENDEES;
            attendee = getIntent().getParcelableExtra("attendee");
        } else {
            personType = PersonsFragment.Kind.SPEAKERS;
            speaker = getIntent().getParcelableExtra("speaker");
        }
    }

    @Override
    protected void initActivity(View rootView) {
        // accentColor stays 0 until this runs. onEventChanged and the file box tinting read it, so
        // they use the event color only when called after this.
        accentColor = EventManager.getInstance().getMainColor();
        mScrollView.setOnScrollChangedListener(this);
    }

    /**
     * Opens the speaker's CV file. Each click wraps the CV in a fresh TreeFile, so after a
     * permission grant the reference check against fileTree fails and the file opens with false,
     * the same as on a direct click.
     */
    private class OpenCvFileListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (PermissionManager.getInstance().hasStoragePermission(PersonDetailActivity.this))
                FileDownloadManager.getInstance().openTreeFile(PersonDetailActivity.this, new TreeFile(speaker.getCvFile()), false);
            else {
                pendingStorageFile = new TreeFile(speaker.getCvFile());
                PermissionManager.getInstance().requestStoragePermission(PersonDetailActivity.this);
            }
        }
    }

    @Override
    protected void populateActivity(View rootView) {
        // Uses the shared name given in launch, so the transition animates into the profile frame.
        if (useCompatAnimation)
            ViewCompat.setTransitionName(mProfileFrameLayout, "view_for_transition");

        // Applies the accent color to icons, labels and buttons of both sections before the other
        // section is hidden.
        onEventChanged();

        String profileImgUrl, name, job, company, website, summary;

        // Only the speaker branch sets hasCv; attendees keep false.
        boolean hasWebsite, hasSummary, hasCompany, hasCv = false;

        if (personType.equals(PersonsFragment.Kind.ATTENDEES)) {
            mSpeakerLinearLayout.setVisibility(View.GONE);

            profileImgUrl = attendee.getPhotoUrl();
            name = attendee.getName();
            job = attendee.getJob();
            company = attendee.getCompany();
            website = attendee.getWebsite();
            summary = attendee.getSummary();
            hasWebsite = !website.isEmpty();
            hasSummary = !summary.isEmpty();
            hasCompany = !company.isEmpty();

            //adjust biography layout visibility
            mBiographyLinearLayout.setVisibility(hasSummary || hasWebsite ? View.VISIBLE : View.GONE);
            // The separator follows the biography block, so both disappear together when summary
            // and website are both empty.
            mSepView.setVisibility(hasSummary || hasWebsite ? View.VISIBLE : View.GONE);

            //message
            mBtnSendMessage.setClickListener(new SendMessageListener());
        } else {
            // For speakers the attendee block, including the message button, is hidden.
            mAttendeeLinearLayout.setVisibility(View.GONE);

            profileImgUrl = speaker.getPhotoUrl();
            name = speaker.getName();
            job = speaker.getJob();
            company = speaker.getCompany();
            website = speaker.getWebsite();
            summary = speaker.getSummary();
            hasCv = !speaker.getCvFile().isEmpty();
            hasSummary = !summary.isEmpty();
            hasCompany = !company.isEmpty();
            hasWebsite = !website.isEmpty();

            // The CV button is shown only when a CV file is set; its top margin is 30dp after a
            // summary and 0 without one.
            if (hasCv) {
                LinearLayout.LayoutParams cvBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cvBtnParams.setMargins(0, hasSummary ? DimensionUtils.dpToPx(this, 30) : 0, 0, 0);
                mCvBtn.setLayoutParams(cvBtnParams);

                mCvBtn.setOnClickListener(new OpenCvFileListener());
                mCvBtn.setVisibility(View.VISIBLE);
            }

            //construct sessions
            List<Session> sessions = speaker.getSessions();
            // Sessions are sorted by their natural order before the adapter receives the list, so
            // the positions passed to onSessionClick follow that order.
            Collections.sort(sessions);

            //adjust sessions header layout visibility
            LinearLayout.LayoutParams sessionsHeaderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin takes the first case that matches: 30dp when a CV button sits above,
            // else 20dp after a summary, else 0. For example, a summary with no CV gives 20dp.
            sessionsHeaderParams.setMargins(0, hasCv ? DimensionUtils.dpToPx(this, 30) : hasSummary ? DimensionUtils.dpToPx(this, 20) : 0, 0, 0);
            mSessionsHeaderLinearLayout.setLayoutParams(sessionsHeaderParams);
            // The header is hidden for a speaker with no sessions, though the list may still show
            // the file box footer.
            mSessionsHeaderLinearLayout.setVisibility(sessions.isEmpty() ? View.GONE : View.VISIBLE);

            //construct sessions list adapter
            sessionsAdapter = new SessionListAdapter(PersonDetailActivity.this, sessions, false, new SessionListAdapter.SessionClickListener() {
                @Override
                public void onSessionClick(Session session, int pos) {
                    // Position pos comes back in the result under request code 2358.
                    SessionDetailActivity.startForResult(PersonDetailActivity.this, session, pos, 2358);
                }

                @Override
                public void onBookmarkUpdated(boolean isBookmarked) {
                    getContentManager().showNotification(R.drawable.icn_added_bookmarks, isBookmarked ? R.string.emb_session_bookmarked : R.string.emb_session_removed);
                }
            }, new SessionListAdapter.BookmarkFailureListener() {
                @Override
                public void onBookmarkFailed(SessionItemView itemView, int index) {
                    // Stores which row failed so that the calendar permission result can retry the
                    // same toggle.
                    selectedSessionView = itemView;
                    selectedSessionIndex = index;
                    PermissionManager.getInstance().requestCalendarPermission(PersonDetailActivity.this);
                }
            });

            if (!speaker.getFiles().isEmpty()) {
                int totalFiles = speaker.getFiles().size();

                boolean hasFiles = totalFiles > 0;
                if (hasFiles) {
                    // With several files, a folder TreeFile wraps them all and gets the file box
                    // title. With exactly one, that file is used directly and keeps its own title.
                    // So 3 files give a titled folder, and 1 file gives the file itself.
                    fileTree = totalFiles > 1 ? new TreeFile(speaker.getFiles()) : speaker.getFiles().get(0);
                    if (totalFiles > 1)
                        fileTree.setTitle(getString(R.string.emb_filebox_for_speaker_detail));

                    View speakerFileBoxView = LayoutInflater.from(this).inflate(R.layout.view_filebox_for_details, null, false);

                    //document image and label
                    ((ImageView) speakerFileBoxView.findViewById(R.id.filebox_icon_ImageView)).setImageDrawable(DrawableColors.getInstance().getTintedDrawable(R.drawable.icn_menu_filebox, accentColor/*main*/));

                    //label view
                    TextView documentLblView = (TextView) speakerFileBoxView.findViewById(R.id.filebox_lbl_TextViewPlus);
                    documentLblView.setText(R.string.emb_title_filebox);
                    documentLblView.setTextColor(accentColor);

                    //filebox main layout
                    //update layout padding
                    int padding = DimensionUtils.dpToPx(this, 20);
                    // Replaces the speaker section padding with 20dp on the left, right and bottom
                    // and none on top, but only when a file box is added.
                    mSpeakerLinearLayout.setPadding(padding, 0, padding, padding);


                    //filebox layout params
                    LinearLayout.LayoutParams fileBoxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The top margin is 10dp only when no sessions sit above and a summary or CV
                    // does; the bottom margin is always 10dp.
                    fileBoxParams.setMargins(0, sessions.isEmpty() && (hasSummary || hasCv) ? DimensionUtils.dpToPx(this, 10) : 0, 0, DimensionUtils.dpToPx(this, 10));
                    speakerFileBoxView.findViewById(R.id.view_filebox_for_details_LinearLayout).setLayoutParams(fileBoxParams);

                    //file box text
                    TextView fileBoxTextView = (TextView) speakerFileBoxView.findViewById(R.id.emb_text_view);
                    fileBoxTextView.setText(fileTree.getTitle());

                    // Counts as a single file only for one leaf with a non-empty URL. A lone entry
                    // without a URL is shown like a folder: folder icon, tinted with a fixed
                    // resource color rather than the accent color.
                    final boolean isSingleFileBox = totalFiles == 1 && fileTree.isLeaf() && fileTree.getFileUrl() != null && !fileTree.getFileUrl().isEmpty();

                    //adjust file box logo
                    ImageView fileBoxLogoView = (ImageView) speakerFileBoxView.findViewById(R.id.ivHeaderLogo);
                    fileBoxLogoView.setImageDrawable(DrawableColors.getInstance().getTintedDrawable(isSingleFileBox ? R.drawable.icn_file : R.drawable.icn_folder, isSingleFileBox ? accentColor :
                            DordeRix.getAppContext().getResources().getColor(R.color.emb_grey_strong)));

                    //on layout click
                    speakerFileBoxView.findViewById(R.id.filebox_file_View).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Folders open at once. A file first needs storage permission;
                            // otherwise it is parked in pendingStorageFile and opened by the
                            // permission result with true, since it is fileTree itself.
                            if (fileTree.isFolder() || PermissionManager.getInstance().hasStoragePermission(PersonDetailActivity.this))
                                FileDownloadManager.getInstance().openTreeFile(PersonDetailActivity.this, fileTree, true);
                            else {
                                pendingStorageFile = fileTree;
                                PermissionManager.getInstance().requestStoragePermission(PersonDetailActivity.this);
                            }
                        }
                    });

                    // The footer is added before setAdapter, because ListView on older Android
                    // versions accepts footers only before an adapter is set.
                    mSessionsAndFilesListView.addFooterView(speakerFileBoxView);
                }
            }

            mSessionsAndFilesListView.setAdapter(sessionsAdapter);
        }

        //update view
        EventViewHelper viewHelper = new EventViewHelper();
        // Both header images load the same photo URL.
        EventViewHelper.loadBackgroundImage(mBlurredImageView, profileImgUrl);
        EventViewHelper.loadBackgroundImage(mImageView, profileImgUrl);
        viewHelper.setTitle(mNameTextView, name);
        viewHelper.setTitle(mJobTextView, job);
        viewHelper.setTitle(mCompanyTextView, company);
        // The website line gets an icon view and the biography none; both take the accent color.
        viewHelper.setDescription(this, mWebsiteImageView, mWebsiteTextView, website, accentColor);
        viewHelper.setDescription(this, null, mBiographyTextView, summary, accentColor);

        // The company row becomes INVISIBLE rather than GONE, so it still takes its space and the
        // header keeps its height.
        mCompanyRelativeLayout.setVisibility(hasCompany ? View.VISIBLE : View.INVISIBLE);
        mSummaryLinearLayout.setVisibility(hasSummary ? View.VISIBLE : View.GONE);
        mWebsiteLinearLayout.setVisibility(hasWebsite ? View.VISIBLE : View.GONE);

        LinearLayout.LayoutParams websiteParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The website top margin is 30dp after a summary and 0 without one; the bottom margin is
        // always 30dp.
        websiteParams.setMargins(0, hasSummary ? DimensionUtils.dpToPx(this, 30) : 0, 0, DimensionUtils.dpToPx(this, 30));
        mWebsiteLinearLayout.setLayoutParams(websiteParams);
    }

    @Override
    protected void onEventChanged() {
        super.onEventChanged();
        // Widgets of both sections are tinted regardless of personType, since all of them are
        // bound even when hidden.
        mSpeakersIcnImageView.setImageDrawable(DrawableColors.getInstance().getTintedDrawable(R.drawable.ic_speakers, accentColor/*main*/));
        mSpeakersLblTextView.setTextColor(accentColor);
        mSummaryTextView.setTextColor(accentColor);
        mSummaryImageView.setImageDrawable(DrawableColors.getInstance().getTintedDrawable(R.drawable.ic_biography, accentColor));
        mBtnSendMessage.setResBackground(accentColor);

        mCvBtn.setResBackground(accentColor);
    }

    private class SendMessageListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Request code 2030 is matched in onActivityResult to show the sent notification.
            SendMessageActivity.start(PersonDetailActivity.this, attendee, 2030);
        }
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    public void onScrollChanged(int x, int y) {
    }
}
