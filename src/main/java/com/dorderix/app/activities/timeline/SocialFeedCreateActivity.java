/*
 * Lets the user write a social feed post, optionally with a picture, and submit it. start packs
 * the photo mode flag and the initial text into the intent and launches this screen for a result.
 * onEventLoaded reads those extras back, initActivity builds the photo popup, and populateActivity
 * wires the image tap, a 280-character counter with a post button, the optional picker and the
 * prefilled text. A picked bitmap comes back through getBitmapCallback and sets imageUri. A valid
 * post from a complete profile goes to SocialFeedManager; on success the created SocialFeed is
 * returned as the result and the screen finishes, and on error the button is re-enabled and an
 * error dialog is shown.
 */
package com.dorderix.app.activities.timeline;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;

import com.sylario.android.util.KeyboardUtils;
import com.sylario.android.util.ScreenUtils;
import com.sylario.android.util.StringUtils;
import com.sylario.android.views.EditTextPlus;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.activities.base.ImagePickerActivity;
import com.dorderix.app.callbacks.BitmapCallback;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.content.SocialFeedManager;
import com.dorderix.app.views.photo.PhotoPopup;
import com.dorderix.app.views.input.text.counter.CharacterCounter;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.timeline.SocialFeed;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.models.webservices.request.SocialFeedRequest;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.ehealth.R;

public class SocialFeedCreateActivity extends ImagePickerActivity {

    @Bind(R.id.flImageContainer)
    ViewGroup flImageContainer;

    @Bind(R.id.ivPostPicture)
    ImageView ivPostPicture;

    @Bind(R.id.ivPostPicturePlaceholder)
    ImageView ivPostPicturePlaceholder;

    @Bind(R.id.emb_edit_text_post)
    EditTextPlus etSocialFeedPost;

    @Bind(R.id.emb_text_view)
    TextViewPlus textView;

    @Bind(R.id.emb_button)
    ButtonMaskWrapper btnSocialFeedPost;

    /**
     * Built in initActivity; showPhotoPicker rebuilds it if it is null, but onBackPressed and the
     * bitmap callback assume it exists.
     */
    private PhotoPopup photoPopup;

    private int mediaColor;

    /**
     * Set only when a picked bitmap loads; null means the post has no image.
     */
    private Uri imageUri;

    private boolean postWithMedia;

    private String initialMessage;

    @Override
    public void onBackPressed() {
        // Back first closes an open popup. While the loading indicator that submitPost turns on is
        // visible, back does nothing.
        if(photoPopup.isShowing()) {
            photoPopup.hide();
        } else {
            if (!getContentManager().isLoadingVisible()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void initActivity(View view) {
        mediaColor = EventManager.getInstance().getMainColor();
        setupPhotoPopup();
    }

    @Override
    protected void populateActivity(View view) {
        onEventChanged();

        flImageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPicker();
            }
        });

        CharacterCounter characterCounter = new CharacterCounter();
        // Text is limited to 280 characters, the counter and button use the event color, and the
        // listener runs when the post button is tapped.
        characterCounter.attach(etSocialFeedPost, btnSocialFeedPost, textView, 280, mediaColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isProfileComplete = AttendeeManager.getInstance().isProfileComplete();
                // Validity is checked before the profile, so an empty post gets the invalid-post
                // toast even when the profile is incomplete, and the keyboard is only hidden for a
                // valid post.
                if (isPostValid()) {
                    KeyboardUtils.hideKeyboard(getCurrentFocus());

                    if (!isProfileComplete) {
                        Toast.makeText(SocialFeedCreateActivity.this, getString(R.string.emb_social_feed_profile_incomplete_invalid), Toast.LENGTH_SHORT).show();
                    } else {
                        submitPost();
                    }
                } else {
                    Toast.makeText(SocialFeedCreateActivity.this, getString(R.string.emb_social_feed_invalid), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Started in photo mode, the picker opens straight away.
        if (postWithMedia) {
            showPhotoPicker();
        }

        if(initialMessage != null) {
            etSocialFeedPost.setText(initialMessage);
            // Puts the cursor after the prefilled text.
            etSocialFeedPost.setSelection(initialMessage.length());
        }
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_social_feed_create;
    }

    @Override
    public String getAnalyticsName() {
        return "Social Feed Create";
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }

    @Override
    protected BitmapCallback getBitmapCallback() {

        return new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Uri path, Bitmap bitmap) {
                // The path is kept only when the bitmap loaded, and a non-empty path alone makes
                // the post count as having an image.
                imageUri = bitmap != null ? path : null;
                // When the bitmap loads, the picture replaces the placeholder; on failure a toast
                // is shown and the placeholder is made visible. The popup is hidden in every case.
                if (bitmap != null) {
                    if(ivPostPicture != null) {
                        ivPostPicturePlaceholder.setVisibility(View.GONE);
                        ivPostPicture.setImageBitmap(bitmap);
                    } else if (ivPostPicturePlaceholder != null) {
                        ivPostPicturePlaceholder.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(SocialFeedCreateActivity.this, getString(R.string.emb_error_retrieving_photo_gallery), Toast.LENGTH_SHORT).show();
                    if (ivPostPicturePlaceholder != null) ivPostPicturePlaceholder.setVisibility(View.VISIBLE);
                }

                photoPopup.hide();
            }
        };
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.emb_title_social_feed_post);
    }

    @Override
    public void onEventLoaded() {
        // The keys match the extras written by start; a missing message leaves initialMessage null
        // and skips the prefill.
        postWithMedia = getIntent().getBooleanExtra("social_feed_post_with_media", false);
        initialMessage = getIntent().getStringExtra("social_feed_post_message");
    }

    // A post is valid when it has an image or non-blank text.
    private boolean isPostValid() {
        boolean returnValue = false;

        // For example, no image and text "  " trims to empty and gives false, while no image and "
        // hi " gives true.
        if ((imageUri != null) && (!StringUtils.isEmpty(imageUri.toString()))) {
            returnValue = true;
        }

        if (!StringUtils.isEmpty(etSocialFeedPost.getText().toString().trim())) {
            returnValue = true;
        }

        return returnValue;
    }

    private void showError(Error error) {
        AlertDialogs.showErrorDialog(this, error);
    }

    private void finishWithFeed(SocialFeed feed) {
        Intent intent = new Intent();
        intent.putExtra("social_feed_item", feed);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void submitPost() {
        // The button stays disabled until resetPostState, so a second tap cannot send another
        // request while one is running.
        getContentManager().setLoadingVisible(true);
        btnSocialFeedPost.setEnabled(false);
        // The image path comes from the base class, not from imageUri, and null is replaced by ""
        // before it is sent. The text is sent untrimmed.
        String imagePath = getImagePath() == null ? "" : getImagePath();
        SocialFeedManager.getInstance().submitFeed(imagePath, new SocialFeedRequest(etSocialFeedPost.getText().toString()),
            new TypedCallback() {
                @Override
                public void onFirst(Object object) {
                    // onFirst is the success path and onSecond the error path; the casts rely on
                    // the manager passing a SocialFeed and an Error.
                    onFeedPosted((SocialFeed) object);
                }

                @Override
                public void onSecond(Object object) {
                    onPostError((Error) object);
                }

                public void onFeedPosted(SocialFeed feed) {
                    // The result is set and finish is called first; resetPostState still runs on
                    // the finishing activity.
                    finishWithFeed(feed);
                    resetPostState();
                }

                public void onPostError(Error error) {
                    resetPostState();
                    showError(error);
                }

                // Used by both outcomes, so loading is hidden and the button re-enabled whether
                // the post succeeded or failed.
                private void resetPostState() {
                    getContentManager().hideLoading();
                    btnSocialFeedPost.setEnabled(true);
                }
            });
    }

    private void showPhotoPicker() {
        // Rebuilds the popup if it is missing so show never runs on null.
        if(photoPopup == null) {
            setupPhotoPopup();
        }
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        photoPopup.show();
    }

    @Override
    protected void onEventChanged() {
        super.onEventChanged();
        // The post button takes the event color read in initActivity.
        btnSocialFeedPost.setResBackground(this.mediaColor);
    }

    private void setupPhotoPopup() {
        photoPopup = new PhotoPopup(this, new PhotoPopup.PopupPositionListener() {
            @Override
            public void onPopupPositioned(final ViewGroup container, final View innerContainer) {
                // Moves the popup below the toolbar and over the image container.
                Resources resources = getResources();
                int toolbarHeight = (int)resources.getDimension(R.dimen.emb_toolbar_height);
                int photoHeight = (int)resources.getDimension(R.dimen.emb_social_feed_create_container_height);
                int photoXOffset = (int)resources.getDimension(R.dimen.emb_social_feed_add_photo_margin_size);
                // Example: with a screen width of 1080, an inner width of 200, a margin of 32 and
                // a photo height of 400, centeringOffset is -540 + 100 = -440, screenCenter is
                // -408 and popupXOffset starts at 100. The COMPLEX_UNIT_PX conversion leaves 10 as
                // 10, so the final offset is -408 + 100 + 10 = -298.
                int centeringOffset = -ScreenUtils.getScreenWidth(SocialFeedCreateActivity.this)/2 + innerContainer.getMeasuredWidth()/2;
                int screenCenter = photoXOffset + centeringOffset;
                int popupXOffset = photoHeight/2 - innerContainer.getMeasuredWidth()/2;
                final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        10, SocialFeedCreateActivity.this.getResources().getDisplayMetrics());
                popupXOffset = (int)(screenCenter + popupXOffset + px);

                // With a toolbar of 168 and a photo height of 400 the target is 168 + 320 = 488. A
                // zero duration makes the outer and inner containers jump there at once.
                ValueAnimator yOffsetAnimator = ValueAnimator.ofFloat(0.0f, (int) (toolbarHeight + (0.8f * photoHeight)));
                yOffsetAnimator.setDuration(0);
                yOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        Float value = (Float) valueAnimator.getAnimatedValue();
                        container.setTranslationY(value);
                        innerContainer.setTranslationY(value);
                    }
                });
                yOffsetAnimator.start();

                // This animator keeps the default duration, so only the inner container slides
                // sideways, after the vertical jump.
                ValueAnimator xOffsetAnimator = ValueAnimator.ofFloat(0.0f, popupXOffset);
                xOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        Float value = (Float) valueAnimator.getAnimatedValue();
                        innerContainer.setTranslationX(value);
                    }
                });
                xOffsetAnimator.start();
            }
        });
        // Inflation must happen before configure and before the buttons are read.
        photoPopup.inflateIfNeeded();
        photoPopup.configure(R.string.emb_social_feed_add_photo, false);
        photoPopup.takePhotoButton.setOnClickListener(new PrimaryOptionClickListener());
        photoPopup.galleryButton.setOnClickListener(new SecondaryOptionClickListener());
    }

    /**
     * Each option hides the popup, then hands off to the base class's camera or gallery handling.
     */
    private class PrimaryOptionClickListener extends CameraClickListener {

        @Override
        public void onClick(View view) {
            photoPopup.hide();
            super.onClick(view);
        }
    }

    private class SecondaryOptionClickListener extends GalleryClickListener {

        @Override
        public void onClick(View view) {
            photoPopup.hide();
            super.onClick(view);
        }
    }

    /**
     * Opens the screen with FLAG_ACTIVITY_SINGLE_TOP and request code 2000, so the fragment
     * receives the RESULT_OK intent with "social_feed_item". socialFeedContent may be null, which
     * skips the prefill.
     */
    public static void start(Fragment fragment, String socialFeedContent, boolean isPhotoMode) {
        Context context = fragment.getContext();
        Intent intent = new Intent(context, SocialFeedCreateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("social_feed_post_with_media", isPhotoMode);
        intent.putExtra("social_feed_post_message", socialFeedContent);
        fragment.startActivityForResult(intent, 2000);
    }
}
