/*
 * Lets the user write a question for a session and sends it through QuestionManager. The session
 * id comes from the "session" intent extra. A character counter ties the editor, remaining-count
 * label and send button together, and its send clicks reach sendQuestion, which validates the text
 * and disables the button while the request runs. SendQuestionCallback ends every attempt. On
 * success it returns RESULT_OK with show_notification_overlay to the caller and finishes; on
 * failure it shows an error dialog. The draft text is saved and restored across instance state
 * changes.
 */
package com.dorderix.app.activities.session;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.sylario.android.util.KeyboardUtils;
import com.sylario.android.util.StringUtils;
import com.sylario.android.views.EditTextPlus;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.content.QuestionManager;
import com.dorderix.app.managers.events.EventLogger;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.util.ClassNameUtils;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.input.text.counter.CharacterCounter;
import com.dorderix.ehealth.R;

import java.lang.ref.WeakReference;

@SuppressLint("Registered")
public class SessionQuestionActivity extends ToolbarActivity {

    @Bind(R.id.emb_edit_text)
    EditTextPlus editTextQuestion;

    @Bind(R.id.emb_text_view)
    TextViewPlus textViewRemainingCharacters;

    @Bind(R.id.emb_button)
    ButtonMaskWrapper buttonSendQuestion;

    private String sessionId;
    private SendQuestionCallback sendCallback;

    /**
     * Holds the activity through a WeakReference so a pending request does not keep a closed
     * screen alive. When the activity is gone, only the analytics event is logged.
     */
    private static class SendQuestionCallback implements TypedCallback {

        private WeakReference<SessionQuestionActivity> activityRef;


        SendQuestionCallback(SessionQuestionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        public void handleSuccess(Session result) {
            SessionQuestionActivity activity = activityRef.get();
            if (activity == null) {
                EventLogger.logQuestionPlaced(true);
                return;
            }
            // The starting intent is reused as the result data, with the overlay flag added for
            // the caller's onActivityResult.
            Intent intent = activity.getIntent();
            intent.putExtra("show_notification_overlay", true);

            activity.setResult(Activity.RESULT_OK, intent);
            // Clears loading and re-enables the button before finishing.
            activity.onSendFinished();
            activity.finish();
            EventLogger.logQuestionPlaced(true);
        }

        public void handleFailure(com.dorderix.app.models.Error error) {
            SessionQuestionActivity activity = activityRef.get();
            if (activity == null) {
                EventLogger.logQuestionPlaced(false);
                return;
            }
            // The activity stays open, and onSendFinished re-enables the button so the user can
            // retry.
            AlertDialogs.showMessageDialog(activity, activity.getString(R.string.emb_error_generic));
            activity.onSendFinished();
            EventLogger.logQuestionPlaced(false);
        }

        @Override
        public void onFirst(Object result) {
            handleSuccess((Session) result);
        }

        @Override
        public void onSecond(Object error) {
            handleFailure((com.dorderix.app.models.Error) error);
        }
    }

    @Override
    public void onEventLoaded() {
        sessionId = getIntent().getStringExtra("session");
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    public void initActivity(View view) {
        // Created once per activity instance and reused for every send.
        sendCallback = new SendQuestionCallback(this);
    }

    @Override
    public void populateActivity(View view) {
        CharacterCounter characterCounter = new CharacterCounter();
        // 280 is passed as the counter's limit, with the event's main color and SendClickListener
        // for the send button.
        characterCounter.attach(
                editTextQuestion,
                buttonSendQuestion,
                textViewRemainingCharacters,
                280,
                EventManager.getInstance().getMainColor(),
                new SendClickListener());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Guards against a null bundle before writing the draft.
        if (outState == null) {
            outState = new Bundle();
        }
        // The editor may not be bound yet, so the draft is saved only when it exists.
        if (editTextQuestion != null) {
            outState.putString("written_message", editTextQuestion.getText().toString());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            String text = savedInstanceState.getString("written_message");
            // Only a non-empty draft is written back, so an empty saved value leaves the editor
            // untouched.
            if (!StringUtils.isEmpty(text) && editTextQuestion != null) {
                editTextQuestion.setText(text);
            }
        }
    }

    @Override
    public String getAnalyticsName() {
        return "Question";
    }

    @Override
    protected String getScreenName() {
        return ClassNameUtils.getClassSimpleName(SessionQuestionActivity.class);
    }

    @Override
    protected int getNavigationIconRes() {
        return 2;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_session_question;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.emb_title_question);
    }

    /**
     * Validates the written question and sends it for the session.
     */
    private void sendQuestion() {
        // Trimmed, so whitespace-only input counts as empty and gets the "can not be empty"
        // dialog, with the button left enabled.
        String message = editTextQuestion.getText().toString().trim();

        if (!StringUtils.isEmpty(message)) {
            getContentManager().setLoadingVisible(true);
            // The button stays disabled while the request is in flight. onSendFinished in the
            // callback enables it again.
            buttonSendQuestion.setEnabled(false);
            KeyboardUtils.hideKeyboard(editTextQuestion);

            // A missing or empty session id fails locally with the generic error and never reaches
            // QuestionManager; onSendFinished undoes the loading state set above.
            if ((sessionId == null) || sessionId.isEmpty()) {
                AlertDialogs.showMessageDialog(this, getString(R.string.emb_error_generic));
                onSendFinished();
            } else {
                QuestionManager.getInstance().sendQuestion(sessionId, message, sendCallback);
            }
        } else {
            AlertDialogs.showMessageDialog(this, getString(R.string.emb_question_can_not_be_empty));
        }
    }

    /**
     * Hides the loading state and enables the send button again.
     */
    private void onSendFinished() {
        // Called on each path that ends a send attempt: success, failure and a missing session id.
        getContentManager().hideLoading();
        buttonSendQuestion.setEnabled(true);
    }

    /**
     * Click listeners
     */
    private class SendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            sendQuestion();
        }
    }
}
