/*
 * Lets the current attendee edit their profile. It fills text fields and a rounded photo from the
 * stored attendee, lets the user pick a new photo through a popup, or overwrites the fields from a
 * LinkedIn profile. On save it sends an UpdateAttendee request. Control flows from
 * populateActivity (popup and fields) through the toolbar action, which runs a network check, then
 * saveProfile (validation and confirmation dialog), then sendUpdate, then AttendeeUpdateCallback,
 * which syncs the profile remotely, sets the result and finishes. The attendee snapshot, the photo
 * flags and the base class's image path are shared across these steps, and back presses compare
 * the fields against the snapshot to detect unsaved edits.
 */
package com.dorderix.app.activities.profile;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.sylario.android.util.DimensionUtils;
import com.sylario.android.util.KeyboardUtils;
import com.sylario.android.util.NetworkUtils;
import com.sylario.android.util.StringUtils;
import com.sylario.android.views.EditTextPlus;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.base.ImagePickerActivity;
import com.dorderix.app.callbacks.BitmapCallback;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.config.FeatureToggles;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.managers.core.PermissionManager;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.models.linkedin.LinkedinCompany;
import com.dorderix.app.models.linkedin.LinkedinPosition;
import com.dorderix.app.models.linkedin.LinkedinProfileModel;
import com.dorderix.app.models.webservices.request.UpdateAttendee;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.app.util.LinkedinHelper;
import com.dorderix.app.util.Transformations;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.photo.PhotoPopup;
import com.dorderix.ehealth.R;
import com.linkedin.platform.LinkedinSessionManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.util.RemoteTokenSync;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The base ImagePickerActivity supplies the image path used on upload, the bitmap callback hook
 * and the camera and gallery listeners extended below.
 */
public class EditProfileActivity extends ImagePickerActivity {

    /**
     * The view fields are filled by the generated binder and set back to null by its unbind.
     */
    @Bind(R.id.ivChangePhoto)
    RoundedImageView ivChangePhoto;
    @Bind(R.id.tvChangePhoto)
    TextViewPlus tvChangePhoto;

    @Bind(R.id.etName)
    EditTextPlus etName;
    @Bind(R.id.etProfessionalHeadline)
    EditTextPlus etProfessionalHeadline;
    @Bind(R.id.etCurrentJob)
    EditTextPlus etCurrentJob;
    @Bind(R.id.etWebsite)
    EditTextPlus etWebsite;
    @Bind(R.id.etSummary)
    EditTextPlus etSummary;
    @Bind(R.id.etCompany)
    EditTextPlus etCompany;
    @Bind(R.id.btnUpdateWithLinkedin)
    ButtonMaskWrapper btnUpdateWithLinkedin;

    /**
     * Captured in populateFields and used later as the baseline in hasUnsavedChanges. It stays
     * null if no attendee is stored.
     */
    private Attendee attendee;
    private PhotoPopup photoChooser;
    /**
     * True only when the caller_activity extra equals "from_profile", ignoring case. A successful
     * save then always returns RESULT_OK.
     */
    private boolean fromProfile;
    /**
     * Set from the delegate_update extra, which neither launch overload adds. In this mode
     * LinkedIn is fetched immediately, and a failed fetch finishes with RESULT_CANCELED.
     */
    private boolean delegateUpdate;
    /**
     * Once a LinkedIn photo has been shown, a later LinkedIn fill that has no photo leaves the
     * current image in place instead of restoring the placeholder.
     */
    private boolean linkedinPhotoLoaded;
    /**
     * Set when a picked bitmap is displayed. hasUnsavedChanges treats it as an edit even if every
     * text field matches.
     */
    private boolean photoChanged;
    /**
     * Strong reference to the LinkedIn photo target, since Picasso keeps targets only weakly.
     */
    private Target linkedinPhotoTarget;

    /**
     * setFlags overwrites any flags the helper put on the intent and leaves only
     * FLAG_ACTIVITY_SINGLE_TOP. The result comes back to the calling activity under requestCode.
     */
    public static void launch(Activity activity, String callerActivity, int requestCode) {
        Intent i = IntentUtils.createNewTaskIntent(activity, EditProfileActivity.class);
        i.putExtra("caller_activity", callerActivity);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Same intent as the Activity overload, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public static void launch(Fragment fragment, String callerActivity, int requestCode) {
        Intent i = IntentUtils.createNewTaskIntent(fragment.getContext(), EditProfileActivity.class);
        i.putExtra("caller_activity", callerActivity);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        fragment.startActivityForResult(i, requestCode);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    public void onEventLoaded() {
        if (getIntent() != null) {
            if (getIntent().getStringExtra("caller_activity") != null) {
                // Compared without case, so "FROM_PROFILE" also sets fromProfile. A missing extra
                // leaves fromProfile false.
                fromProfile = getIntent().getStringExtra("caller_activity").equalsIgnoreCase("from_profile");
            }
            if (getIntent().getBooleanExtra("delegate_update", false)) {
                delegateUpdate = true;
                fetchLinkedinProfile();
            }
        }
    }

    @Override
    public String getAnalyticsName() {
        return "Edit Profile";
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.emb_title_edit_profile);
    }

    @Override
    public void initActivity(View view) {
    }

    @Override
    public void populateActivity(View view) {
        setupPhotoPopup();
        populateFields();
    }

    @Override
    protected int getToolbarType() {
        return 5;
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }

    /**
     * When offline, only a dialog is shown and saveProfile is not called, so the toolbar button is
     * never hidden and needs no restoring.
     */
    @Override
    protected View.OnClickListener getMenuClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(EditProfileActivity.this)) {
                    AlertDialogs.showMessageDialog(EditProfileActivity.this, getString(R.string.emb_error_no_connection));
                } else {
                    saveProfile();
                }
            }
        };
    }

    @Override
    protected boolean isMenuEnabled() {
        return true;
    }

    @Override
    protected BitmapCallback getBitmapCallback() {
        return new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Uri uri, Bitmap bitmap) {
                // A null bitmap means the pick failed: photoChanged is cleared and a toast is
                // shown. The ivChangePhoto check skips the update once the views have been
                // unbound.
                if (bitmap != null) {
                    if (ivChangePhoto != null) {
                        tvChangePhoto.setVisibility(View.GONE);
                        ivChangePhoto.setImageBitmap(bitmap);
                        photoChanged = true;
                    }
                } else {
                    photoChanged = false;
                    Toast.makeText(EditProfileActivity.this, getString(R.string.emb_error_retrieving_photo_gallery),
                            Toast.LENGTH_SHORT).show();
                }
                // The popup is hidden on success and on failure alike.
                photoChooser.hide();
            }
        };
    }

    @Override
    protected void onToolbarReady() {
        getToolbarManager().setToolbarColor(EventManager.getInstance().getMainColor());
    }

    private void setupPhotoPopup() {
        // The listener pushes the popup and its inner container down by the photo container height
        // plus the toolbar height plus an offset margin. For example, 120, 56 and 8 px give a
        // translation of 184 px.
        photoChooser = new PhotoPopup(this, new PhotoPopup.PopupPositionListener() {
            @Override
            public void onPopupPositioned(final ViewGroup container, final View innerContainer) {
                Resources resources = getResources();
                int photoContainerHeight = (int) resources.getDimension(R.dimen.emb_profile_add_photo_container);
                int toolbarHeight = (int) resources.getDimension(R.dimen.emb_toolbar_height);
                ValueAnimator animator = ValueAnimator.ofFloat(0, (photoContainerHeight +
                                        toolbarHeight +
                                        (int) resources.getDimension(R.dimen.emb_view_change_photo_offset_margin))
                );
                // With a duration of 0 the animator goes straight to its end value, so the offset
                // is applied in one step rather than animated.
                animator.setDuration(0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The cast holds because the animator was built with ofFloat.
                        Float value = (Float) animation.getAnimatedValue();
                        container.setTranslationY(value);
                        innerContainer.setTranslationY(value);
                    }
                });
                animator.start();
            }
        });

        photoChooser.inflateIfNeeded();
        photoChooser.configure(R.string.emb_profile_set_profile_picture, true);
        // The popup's buttons get listeners that hide it before the base class starts the camera
        // or gallery flow.
        photoChooser.takePhotoButton.setOnClickListener(new PopupCameraClickListener());
        photoChooser.galleryButton.setOnClickListener(new PopupGalleryClickListener());
    }

    private void populateFields() {
        // The LinkedIn button's title fills the width, is at least one button height tall, is
        // centered, wraps to at most two lines and has 10 dp padding, so a long label stays inside
        // the button.
        btnUpdateWithLinkedin.getTitleTextView().setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));

        btnUpdateWithLinkedin.getTitleTextView().setMinHeight((int) getResources().
                getDimension(R.dimen.emb_button_height));
                btnUpdateWithLinkedin.getTitleTextView().setGravity(Gravity.CENTER);
                btnUpdateWithLinkedin.getTitleTextView().setMaxLines(2);
                int padding = DimensionUtils.dpToPx(this, 10.0f);
                btnUpdateWithLinkedin.getTitleTextView().setPadding(padding, padding, padding, padding);
                btnUpdateWithLinkedin.setVisibility(View.VISIBLE);
                btnUpdateWithLinkedin.setClickListener(new LinkedinClickListener(this));


        // If no attendee is stored, the text fields and photo are left untouched, and
        // hasUnsavedChanges later reports false.
        attendee = AttendeeManager.getInstance().getAttendee();

        if (attendee != null) {
            // name is the only mandatory field
            setTextOrEmpty(etName, attendee.getName());
            setTextOrEmpty(etCurrentJob, attendee.getJob());
            setTextOrEmpty(etWebsite, attendee.getWebsite());
            setTextOrEmpty(etSummary, attendee.getSummary());
            setTextOrEmpty(etCompany, attendee.getCompany());
            setTextOrEmpty(etProfessionalHeadline, attendee.getHeadline());

            Picasso picasso = Picasso.with(this);
            picasso.setIndicatorsEnabled(false);

            // Without a photo URL the add-photo drawable is shown along with the change-photo
            // label. Otherwise the URL is loaded cropped and rounded with the same drawable as
            // placeholder and error image, and the label is hidden on success. INVISIBLE is used
            // so the label keeps its layout space.
            if (StringUtils.isNullOrEmpty(attendee.getPhotoUrl())) {
                picasso.load(R.drawable.add_photo).error(R.drawable.add_photo)
                        .placeholder(R.drawable.add_photo).into(ivChangePhoto);
                tvChangePhoto.setVisibility(View.VISIBLE);
            } else {
                picasso
                        .load(attendee.getPhotoUrl())
                        .fit()
                        .centerCrop()
                        .error(R.drawable.add_photo)
                        .placeholder(R.drawable.add_photo)
                        .transform(Transformations.createRoundedTransformation((int)DordeRix.getAppContext().getResources().getDimension(R.dimen.emb_profile_photo_corner_radius)))
                        .into(ivChangePhoto, new Callback() {
                            @Override
                            public void onSuccess() {
                                // tvChangePhoto becomes null after unbind, so a load that
                                // completes late checks it first.
                                if (tvChangePhoto != null) {
                                    tvChangePhoto.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onError() {
                                if (tvChangePhoto != null) {
                                    tvChangePhoto.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
        }

        // A single listener is shared by four fields to trim text when focus leaves them.
        // etWebsite and etCompany are not given it.
        FocusTrimListener focusTrimListener = new FocusTrimListener();
        etName.setOnFocusChangeListener(focusTrimListener);
        etProfessionalHeadline.setOnFocusChangeListener(focusTrimListener);
        etCurrentJob.setOnFocusChangeListener(focusTrimListener);
        etSummary.setOnFocusChangeListener(focusTrimListener);

        // The photo tap goes through the storage permission check before the picker can open.
        ivChangePhoto.setOnClickListener(new PhotoClickListener());
    }


    /**
     * Turns a null or empty value into "" so a field never shows the text "null".
     */
    private void setTextOrEmpty(EditTextPlus editText, String text){
        editText.setText(StringUtils.isNullOrEmpty(text) ? "" : text);
    }

    private void saveProfile() {
        // The save button is hidden first so it cannot be tapped twice. Every path afterwards
        // either shows it again (invalid name, Cancel in a dialog) or reaches sendUpdate, whose
        // callback restores it.
        getToolbarManager().setRightButtonVisible(false);
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        if (isInputValid()) {
            if (FeatureToggles.isAttendeesEnabled()) {
                // Both values are trimmed here, but isNameValid does not trim. A name of only
                // spaces therefore passes validation and then gets the incomplete-profile caution
                // dialog.
                boolean hasNameAndHeadline = !StringUtils.isNullOrEmpty(etName.getText().toString().trim()) &&
                        !StringUtils.isNullOrEmpty(etProfessionalHeadline.getText().toString().trim());

                if (hasNameAndHeadline) {
                    // With a name and a headline present, the confirm dialog calls
                    // sendUpdate(true). Without them, the caution dialog's update-anyway button
                    // calls sendUpdate(false), which affects the result code set on success.
                    AlertDialogs.showDialogWithTitleResAndButtons(this,
                            android.R.drawable.ic_dialog_alert,
                            R.string.emb_dialog_edit_profile_title,
                            getString(R.string.emb_edit_profile_complete_profile),
                            getString(R.string.emb_button_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendUpdate(true);
                                }
                            }, getString(R.string.emb_button_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getToolbarManager().setRightButtonVisible(true);
                                }
                            }, false);
                } else {
                    AlertDialogs.showDialogWithTitleResAndButtons(this,
                            android.R.drawable.ic_dialog_alert,
                            R.string.emb_dialog_caution_title,
                            getString(R.string.emb_error_complete_profile),
                            getString(R.string.emb_update_anyway), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendUpdate(false);
                                }
                            }, getString(R.string.emb_button_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getToolbarManager().setRightButtonVisible(true);
                                }
                            }, false);
                }
            } else {
                // When attendees are toggled off, the update is sent directly as if confirmed.
                sendUpdate(true);
            }
        } else {
            getToolbarManager().setRightButtonVisible(true);
        }
    }

    private void sendUpdate(boolean updateAnyway) {
        // The loading state stays visible until AttendeeUpdateCallback calls resetLoadingState.
        // While it is visible, onBackPressed ignores the back key.
        getContentManager().setLoadingVisible(true);
        // The raw, untrimmed field text is sent. The last argument is true whenever the headline
        // is non-empty, so a headline of only spaces counts.
        UpdateAttendee updateAttendee = new UpdateAttendee(
                etName.getText().toString(),
                etProfessionalHeadline.getText().toString(), etSummary.getText().toString(),
                etCurrentJob.getText().toString(), etCompany.getText().toString(), etWebsite.getText().toString(),
                !etProfessionalHeadline.getText().toString().isEmpty()
        );
        // A null value from getImagePath is sent as an empty string.
        com.dorderix.app.managers.content.AttendeeManager.getInstance().updateAttendee(updateAttendee, getImagePath() == null
                        ? "" : getImagePath(), new AttendeeUpdateCallback(updateAnyway)
        );
    }

    /**
     * Handles the result of the attendee update: onFirst receives the updated attendee on success,
     * and onSecond receives the error.
     */
    private class AttendeeUpdateCallback implements TypedCallback<Attendee, com.dorderix.app.models.Error> {

        /**
         * Carries the flag chosen in saveProfile into the result code decision in onFirst.
         */
        private boolean updateAnyway = false;

        public AttendeeUpdateCallback(boolean updateAnyway){
            this.updateAnyway = updateAnyway;
        }

        @Override
        public void onFirst(Attendee attendee) {
            // Remote sync runs only when the configuration has Liquid and a token is present. It
            // sends name, headline, summary, job and company, but not the website, and then logs
            // an "Updated Profile" event.
            String token = RemoteTokenSync.getInstance().getToken();
            if (ConfigurationProperties.getInstance().hasLiquid()) {
                if(!StringUtils.isNullOrEmpty(token)) {
                    HashMap<String, Object> profileMap = new HashMap<>();
                    profileMap.put("name", etName.getText().toString());
                    profileMap.put("headline", etProfessionalHeadline.getText().toString());
                    profileMap.put("summary", etSummary.getText().toString());
                    profileMap.put("job", etCurrentJob.getText().toString());
                    profileMap.put("company", etCompany.getText().toString());
                    RemoteTokenSync.getInstance().syncProfile(token, profileMap);
                    RemoteTokenSync.getInstance().logEvent("Updated Profile");
                }
            }
            // Callers from the profile or in delegate mode always get RESULT_OK. Otherwise
            // RESULT_OK is returned only for a confirmed save, and a save made through
            // update-anyway returns RESULT_CANCELED even though it succeeded.
            if (fromProfile || delegateUpdate) {
                setResult(RESULT_OK);
            } else {
                if(updateAnyway){
                    setResult(RESULT_OK);
                } else{
                    setResult(RESULT_CANCELED);
                }
            }
            photoChanged = true;
            resetLoadingState();
            finish();
        }

        @Override
        public void onSecond(com.dorderix.app.models.Error error) {
            showError(error);
            resetLoadingState();
        }
    }

    /**
     * Undoes what saveProfile and sendUpdate set: it hides the loading view and shows the save
     * button again.
     */
    private void resetLoadingState() {
        getContentManager().hideLoading();
        getToolbarManager().setRightButtonVisible(true);
    }

    private boolean isInputValid() {
        return isNameValid();
    }

    private boolean isNameValid() {
        // The text is not trimmed, so only a truly empty name fails validation.
        boolean isValid = !StringUtils.isNullOrEmpty(etName.getText().toString());
        if (!isValid) {
            showMandatoryError(getString(R.string.emb_invalid_name_tag), getString(R.string.emb_error_text_field_key));
        }
        return isValid;
    }

    private void showMandatoryError(String fieldName, String textFieldKey) {
        // Builds the message by replacing every occurrence of textFieldKey in the mandatory-field
        // template with the field name.
        AlertDialogs.showMessageDialog(
                this,
                getResources().getString(
                        R.string.emb_error_text_field_mandatory).
                        replace(
                                textFieldKey,
                                fieldName
                        )
        );
    }

    private void openPhotoPicker() {
        // The popup is rebuilt if it was never set up, so this can run before populateActivity has
        // created it.
        if (photoChooser == null) {
            setupPhotoPopup();
        }

        // The keyboard is hidden first so it does not cover the popup.
        KeyboardUtils.hideKeyboard(getCurrentFocus());

        photoChooser.show();
    }

    private void showError(com.dorderix.app.models.Error error) {
        AlertDialogs.showErrorDialog(this, error);
    }

    private void fillFromLinkedin(LinkedinProfileModel profile) {
        // Loading is cleared and the save button restored, since this is reached from the LinkedIn
        // fetch path.
        if (getContentManager() != null) {
            getContentManager().hideLoading();
        }
        getToolbarManager().setRightButtonVisible(true);

        // Every value starts as "", so a null profile clears all six fields.
        String fullName = "";
        String firstName = "";
        String lastName = "";
        String website = "";
        String jobTitle = "";
        String company = "";
        String professionalHeadline = "";
        String summary = "";
        String photoUrl = "";

        if (profile != null) {
            if (profile.getFirstName() != null) {
                firstName = profile.getFirstName().trim();
            }
            if (profile.getLastName() != null) {
                lastName = profile.getLastName().trim();
            }
            if (profile.getHeadline() != null) {
                professionalHeadline = profile.getHeadline().trim();
            }
            if (profile.getWebsite() != null) {
                website = profile.getWebsite().trim();
            }

            LinkedinPosition pos = null;
            if (profile.getPositions() != null) {
                pos = LinkedinHelper.getCurrentPosition(profile.getPositions().getValues());
            }

            // Job title, company and summary are filled only when a current position is found.
            // Summary depends on this as well, even though it comes from the profile itself.
            if (pos != null) {
                LinkedinCompany comp = pos.getCompany();
                jobTitle = (pos.getTitle() != null) ? pos.getTitle() : "";
                company = (comp.getName() != null) ? comp.getName() : "";
                summary = (profile.getSummary() == null) ? "" : profile.getSummary();
            }

            if (profile.getPictureUrls() != null) {
                photoUrl = LinkedinHelper.firstNonEmpty(profile.getPictureUrls().getValues());
            }
            // Trimming after the join drops the space when a part is missing; a first name with no
            // last name gives just the first name.
            fullName = (firstName + " " + lastName).trim();
        }

        setTextOrEmpty(etName, fullName);
        setTextOrEmpty(etProfessionalHeadline, professionalHeadline);
        setTextOrEmpty(etCurrentJob, jobTitle);
        setTextOrEmpty(etSummary, summary);
        setTextOrEmpty(etCompany, company);
        setTextOrEmpty(etWebsite, website);

        Picasso picasso = Picasso.with(this);
        picasso.setIndicatorsEnabled(false);

        // With no LinkedIn photo, the placeholder is restored only if no LinkedIn photo was shown
        // earlier.
        if (StringUtils.isNullOrEmpty(photoUrl)) {
            if (!linkedinPhotoLoaded) {
                picasso
                        .load(R.drawable.add_photo)
                        .fit()
                        .centerCrop()
                        .error(R.drawable.add_photo)
                        .placeholder(R.drawable.add_photo)
                        .into(ivChangePhoto);

                tvChangePhoto.setVisibility(View.VISIBLE);
            }
        } else {
            // The URL becomes the image path straight away, so a save made before the bitmap
            // arrives sends the URL. Once the bitmap loads, the path is replaced by the saved
            // file's path.
            setImagePath(photoUrl);
            picasso
                    .load(photoUrl)
                    .error(R.drawable.add_photo)
                    .placeholder(R.drawable.add_photo)
                    .transform(Transformations.createRoundedTransformation((int)DordeRix.getAppContext().getResources().getDimension(R.dimen.emb_profile_photo_corner_radius)))
                    .into(linkedinPhotoTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            if (bitmap != null) {
                                tvChangePhoto.setVisibility(View.INVISIBLE);
                                linkedinPhotoLoaded = true;
                                // The current drawable is cleared before the new bitmap is set.
                                // The bitmap is then written to profile.jpg, and that path is used
                                // for upload. photoChanged is not set here.
                                ivChangePhoto.setImageDrawable(null);
                                ivChangePhoto.setImageBitmap(bitmap);
                                setImagePath(ImagePickerActivity.saveBitmap(bitmap, "profile.jpg"));
                            } else {
                                ivChangePhoto.setImageResource(R.drawable.add_photo);
                                tvChangePhoto.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            ivChangePhoto.setImageResource(R.drawable.add_photo);
                            tvChangePhoto.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
        }
    }

    private void fetchLinkedinProfile() {
        // A new helper is created for each fetch, whether it comes from onEventLoaded or from the
        // LinkedIn button.
        LinkedinHelper linkedin = new LinkedinHelper(this);
        linkedin.fetchProfile(new LinkedinHelper.ProfileCallback() {
            @Override
            public void onProfileLoaded(LinkedinProfileModel profile) {
                getContentManager().hideLoading();

                // A null profile leaves the fields as they were and shows a toast. Only in
                // delegate mode does the activity then close with RESULT_CANCELED.
                if (profile != null) {
                    fillFromLinkedin(profile);
                } else {
                    Toast.makeText(EditProfileActivity.this,
                            getString(R.string.emb_error_retrieve_linkedin_profile_info),
                            Toast.LENGTH_SHORT).show();
                    if (delegateUpdate) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            }
        });
    }

    private boolean hasUnsavedChanges() {
        // First works out whether everything matches: the five text fields equal the attendee's
        // values and no photo was changed. The result is then negated. For example, if only the
        // headline was edited, the && chain yields false, which negates to true. The website is
        // not compared.
        boolean hasChanges = false;
        if(attendee != null) {
            hasChanges = attendee.getName().equals(etName.getText().toString());
            hasChanges &= attendee.getHeadline().equals(etProfessionalHeadline.getText().toString());
            hasChanges &= attendee.getJob().equals(etCurrentJob.getText().toString());
            hasChanges &= attendee.getCompany().equals(etCompany.getText().toString());
            hasChanges &= attendee.getSummary().equals(etSummary.getText().toString());
            hasChanges &= !photoChanged;
            hasChanges = !hasChanges;
        }
        return hasChanges;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup. While loading is visible, back does nothing.
        if (photoChooser.isShowing()) {
            photoChooser.hide();
        } else if (!getContentManager().isLoadingVisible()) {
            if (hasUnsavedChanges()){
                // The first button (back_warning_cancel label) finishes without saving, and the
                // second only dismisses the dialog.
                AlertDialogs.showCautionDialogWithTitle(
                        this,
                        getString(R.string.emb_edit_profile_back_warning),
                        getString(R.string.emb_edit_profile_back_warning_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        },
                        getString(R.string.emb_edit_profile_back_warning_proceed),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
            } else{
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 2 is handled. The length check covers an interrupted request, where
        // Android delivers empty result arrays.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openPhotoPicker();
                } else {
                    // When no rationale should be shown, the user has declined for good, so a
                    // toast says so instead.
                    boolean shouldProvideRationale = PermissionManager.getInstance().
                            showStorageRationale(this, false);

                    if (!shouldProvideRationale) {
                        Toast.makeText(this, getString(R.string.permission_for_storage_never_ask_again_txt), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, and then the LinkedIn session manager gets it
        // so its sign-in flow can complete.
        super.onActivityResult(requestCode, resultCode, data);
        LinkedinSessionManager linkedinSessionManager = LinkedinSessionManager.getInstance(this);
        linkedinSessionManager.onActivityResult(requestCode, resultCode, data);
    }

    private class LinkedinClickListener implements View.OnClickListener {

        /**
         * Holds the activity weakly so the button's listener does not keep it alive.
         */
        private WeakReference<EditProfileActivity> activityRef;

        LinkedinClickListener(EditProfileActivity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void onClick(View v) {
            activityRef.get().fetchLinkedinProfile();
        }
    }

    private class FocusTrimListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Checks the view's current focus rather than hasFocus. When focus has left, the text
            // is replaced with its trimmed form.
            EditTextPlus editText = ((EditTextPlus) v);

            if (!editText.isFocused()) {
                editText.setText(editText.getText().toString().trim());
            }
        }
    }

    private class PhotoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (PermissionManager.getInstance().hasStoragePermission(EditProfileActivity.this)) {
                openPhotoPicker();
            } else {
                PermissionManager.getInstance().requestStoragePermission(EditProfileActivity.this);
            }
        }
    }

    private class PopupCameraClickListener extends ImagePickerActivity.CameraClickListener {
        @Override
        public void onClick(View v) {
            // The popup is hidden before the base listener starts the camera.
            photoChooser.hide();
            super.onClick(v);
        }
    }

    private class PopupGalleryClickListener extends ImagePickerActivity.GalleryClickListener {
        @Override
        public void onClick(View v) {
            // The popup is hidden before the base listener opens the gallery.
            photoChooser.hide();
            super.onClick(v);
        }
    }

}
