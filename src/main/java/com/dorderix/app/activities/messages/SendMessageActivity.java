/*
 * Screen for writing a private message to one attendee: start passes the attendee as a parcelable
 * extra and opens the screen for a result, onEventLoaded reads it back, and initActivity then
 * populateActivity build the header, the optional last received message and the composer. A tap on
 * send goes through SendClickListener, which checks the profile and non-empty text before
 * sendMessage hands a SendMessageModel to MessageManager. The reply comes back through
 * SendMessageCallback: success puts the sent message on the result intent and closes the screen,
 * failure shows an error dialog, and both re-enable the button. The unsent draft survives
 * recreation through the saved instance state.
 */
package com.dorderix.app.activities.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.sylario.android.util.KeyboardUtils;
import com.sylario.android.util.StringUtils;
import com.sylario.android.views.EditTextPlus;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.activities.profile.EditProfileActivity;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.content.MessageManager;
import com.dorderix.app.managers.events.EventLogger;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Message;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.models.webservices.request.SendMessageModel;
import com.dorderix.app.models.wrapper.MessageWrapper;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.app.util.Transformations;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.input.text.counter.CharacterCounter;
import com.dorderix.app.views.overlays.IncompleteProfileView;
import com.dorderix.ehealth.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;

public class SendMessageActivity extends ToolbarActivity {

    @Bind(R.id.ivAttendee)
    RoundedImageView ivAttendee;

    @Bind(R.id.tvAttendee)
    TextViewPlus tvAttendee;

    @Bind(R.id.tvRecipient)
    TextViewPlus tvRecipient;

    @Bind(R.id.tvDate)
    TextViewPlus tvDate;

    @Bind(R.id.tvLastMessage)
    TextViewPlus tvLastMessage;

    @Bind(R.id.vSeparatorLastMessage)
    View vSeparatorLastMessage;

    @Bind(R.id.llLastMessage)
    LinearLayout llLastMessage;

    @Bind(R.id.emb_edit_text)
    EditTextPlus editText;

    @Bind(R.id.emb_text_view)
    TextViewPlus textView;

    @Bind(R.id.emb_button)
    ButtonMaskWrapper button;

    private Attendee attendee;
    private int mainColor;
    private Message lastMessage;
    /**
     * Created once in initActivity and reused for every send, so it must exist before the first
     * send.
     */
    private SendMessageCallback sendCallback;

    /**
     * The caller gets the outcome in onActivityResult under requestCode; on success the result
     * intent carries show_notification_overlay and last_sent_message.
     */
    public static void start(final Activity activity, final Attendee attendee, final int requestCode) {
        Intent intent = new Intent(activity, SendMessageActivity.class);
        intent.putExtra("attendee", attendee);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // A null outState is replaced by a fresh bundle, and that bundle is what super receives.
        Bundle bundle = outState;
        if (bundle == null) {
            bundle = new Bundle();
        }
        // editText is null before binding or after unbind; the draft is stored as plain text under
        // written_message.
        if (editText != null) {
            bundle.putString("written_message", editText.getText().toString());
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            final String writtenMessage = savedInstanceState.getString("written_message");
            // A missing or empty draft is skipped, so the field is only overwritten when there was
            // text to restore.
            if (!StringUtils.isEmpty(writtenMessage) && editText != null) {
                editText.setText(writtenMessage);
            }
        }
    }

    @Override
    public String getAnalyticsName() {
        return "Message Compose";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_attendee_send_message;
    }

    @Override
    public void onEventLoaded() {
        attendee = getIntent().getParcelableExtra("attendee");
        // start does not put last_message, so this is null unless the launching intent adds it,
        // and populateActivity then hides the last-message block.
        lastMessage = getIntent().getParcelableExtra("last_message");
    }

    @Override
    protected void onEventChanged() {
        super.onEventChanged();
        // mainColor is set in initActivity, so initActivity has to run before this. Otherwise
        // the button gets resource 0.
        button.setResBackground(mainColor);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.emb_title_send_message);
    }

    @Override
    protected int getNavigationIconRes() {
        return 2;
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_VERTICAL;
    }

    @Override
    public void initActivity(final View contentLayout) {
        // Both values are set here because onEventChanged and sendMessage read them later.
        sendCallback = new SendMessageCallback();
        mainColor = EventManager.getInstance().getMainColor();
    }

    @Override
    public void populateActivity(final View view) {
        // Called directly so the button gets the event color on first display, not only when the
        // event later changes.
        onEventChanged();

        final CharacterCounter characterCounter = new CharacterCounter();
        // CharacterCounter is given the editor, the send button and the counter text, and routes
        // the button click to SendClickListener.
        characterCounter.attach(editText, button, textView, Integer.MAX_VALUE, 0, new SendClickListener());

        final Picasso picasso = Picasso.with(this);

        // An empty photo URL loads only the bundled placeholder; otherwise the remote image is
        // fitted, cropped and rounded with the corner radius from resources, showing the
        // placeholder while it loads.
        if (!attendee.getPhotoUrl().isEmpty()) {
            picasso.load(attendee.getPhotoUrl()).placeholder(R.drawable.placeholder_user_large).fit().centerCrop().transform(Transformations.createRoundedTransformation((int) getResources()
                    .getDimension(R.dimen.emb_message_recipient_rounded_corners))).into(ivAttendee);
        } else {
            picasso.load(R.drawable.placeholder_user_large).into(ivAttendee);
        }

        tvAttendee.setText(attendee.getName());

        // The block appears only for a non-empty message sent by someone other than the logged-in
        // attendee, with ids compared case-insensitively; e.g. sender "A12" against own id "a12"
        // counts as one's own and hides the block.
        if (lastMessage != null && (!StringUtils.isEmpty(lastMessage.getMessage())) && !lastMessage.getSenderId().equalsIgnoreCase(AttendeeManager.getInstance().getAttendee().getId())) {
            llLastMessage.setVisibility(View.VISIBLE);
            vSeparatorLastMessage.setVisibility(View.VISIBLE);
            tvLastMessage.setText(lastMessage.getMessage());
            // If the date cannot be parsed the date label keeps its layout text, while the message
            // text and the sender line still show.
            try {
                tvDate.setText(DateFormatter.getInstance().formatShortDate(lastMessage.getMessageDate()));
            } catch (final ParseException exception) {
                exception.printStackTrace();
            }
            tvRecipient.setText(String.format(getString(R.string.emb_message_from_formatted), attendee.getName()));
        } else {
            llLastMessage.setVisibility(View.GONE);
            vSeparatorLastMessage.setVisibility(View.GONE);
        }

        // The result is ignored here; the call only shows the incomplete-profile overlay when
        // needed.
        checkProfileComplete();
    }

    /**
     * Runs on both the success and error paths, so loading is hidden and the button is usable
     * again either way.
     */
    private void onSendFinished() {
        getContentManager().hideLoading();
        button.setEnabled(true);
    }

    private void sendMessage() {
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        // Disabling the button before the request keeps a second tap from sending the same text
        // twice while waiting.
        button.setEnabled(false);
        getContentManager().setLoadingVisible(true);
        // The sender is the logged-in attendee and the recipient is the one passed to start; the
        // second argument is sent as an empty string.
        final SendMessageModel model = new SendMessageModel(editText.getText().toString(), "", AttendeeManager.getInstance().getAttendee().getId(), attendee.getId());
        MessageManager.getInstance().sendMessage(model, sendCallback);
    }

    private boolean checkProfileComplete() {
        boolean isProfileComplete = true;
        // Hiding the keyboard and forcing the soft input hidden keeps it from covering the overlay
        // shown next.
        if (!AttendeeManager.getInstance().isProfileComplete()) {
            isProfileComplete = false;
            setKeyboardVisible(false, editText);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            getContentManager().showNoAttendeesWithImage(R.drawable.icn_empty_messages, R.string.emb_message_send_incomplete_title, R.string.emb_message_send_incomplete_description,
                    new IncompleteProfileView.NoAttendeesVisibleListener() {
                        @Override
                        public void onEditProfileClicked() {
                            // The profile editor is opened for a result with
                            // MessageThreadActivity's request code.
                            EditProfileActivity.launch(SendMessageActivity.this, "from_messages", MessageThreadActivity.MESSAGE_IN_THREAD_REQUEST);
                        }
                    });
        }
        return isProfileComplete;
    }

    /**
     * onFirst carries the success payload and onSecond the error; the casts assume MessageManager
     * delivers a MessageWrapper and an Error respectively.
     */
    private class SendMessageCallback implements TypedCallback {

        @Override
        public void onFirst(final Object object) {
            handleSuccess((MessageWrapper) object);
        }

        @Override
        public void onSecond(final Object object) {
            handleError((Error) object);
        }

        public void handleSuccess(final MessageWrapper lastSentMessage) {
            // The result intent is the one this activity was started with, so the attendee extra
            // goes back to the caller along with the new keys.
            editText.setText("");
            final Intent intent = getIntent();
            intent.putExtra("show_notification_overlay", true);
            intent.putExtra("last_sent_message", lastSentMessage);
            setResult(Activity.RESULT_OK, getIntent());
            finish();
            onSendFinished();
            EventLogger.logMessageSent(true);
        }

        public void handleError(final Error error) {
            AlertDialogs.showErrorDialog(SendMessageActivity.this, error);
            onSendFinished();
            EventLogger.logMessageSent(false);
        }
    }

    private class SendClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            // A false result has already shown the overlay, so nothing else happens; otherwise
            // empty text gets a toast instead of a request.
            if (checkProfileComplete()) {
                final boolean isValid = !StringUtils.isEmpty(editText.getText().toString());
                if (isValid) {
                    sendMessage();
                } else {
                    Toast.makeText(SendMessageActivity.this, getString(R.string.emb_send_message_invalid), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
