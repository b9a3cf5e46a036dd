/*
 * Shows a poll's questions in a list and lets the user submit one chosen answer per question. The
 * poll comes in as an intent extra in onEventLoaded, then populateActivity fetches the full poll
 * by its id, and showPoll fills the list, adding a submit footer while the poll is unanswered. The
 * footer's listener collects the chosen answer ids, asks for confirmation and sends them with the
 * shared submit callback. That callback returns the updated poll to the caller as the activity
 * result. Loading is shown on the content manager and hidden on each outcome.
 */
package com.dorderix.app.activities.polls;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.sylario.android.util.NetworkUtils;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.adapters.lists.PollQuestionAdapter;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.content.PollRepository;
import com.dorderix.app.managers.events.EventLogger;
import com.dorderix.app.models.Error;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.util.ClassNameUtils;
import com.dorderix.app.models.api.Poll;
import com.dorderix.app.models.api.PollQuestion;
import com.dorderix.app.models.api.PollQuestionAnswer;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.ehealth.R;

import java.util.ArrayList;

@SuppressLint("Registered")
public class PollActivity extends ToolbarActivity {

    /**
     * Filled by the binder; it holds the question rows and, for an unanswered poll, the submit
     * footer.
     */
    @Bind(R.id.emb_list_view) ListView listView;

    /**
     * Starts as the poll passed in the intent and is replaced by the fetched poll once loading
     * succeeds; getToolbarTitle and the submit listener read it, so onEventLoaded must have set it
     * first.
     */
    private Poll poll;

    /**
     * Created once in initActivity and reused for every submission from this screen.
     */
    private SubmitCallback submitCallback;

    /**
     * Started for a result so the calling fragment gets the submitted poll back; the poll travels
     * as a Parcelable extra under "poll", the key onEventLoaded reads.
     */
    public static void start(Fragment target, Poll poll, int requestCode) {
        Intent intent = new Intent(target.getContext(), PollActivity.class);
        intent.putExtra("poll", poll);
        target.startActivityForResult(intent, requestCode);
    }

    @Override public String getToolbarTitle() {
        return poll.getTitle();
    }

    @Override public String getAnalyticsName() {
        return "Answer Poll";
    }

    @Override public int getLayoutResId() {
        return R.layout.activity_poll;
    }

    @Override protected String getScreenName() {
        return ClassNameUtils.getClassSimpleName(PollActivity.class);
    }

    @Override protected int getNavigationIconRes() {
        return 6;
    }

    /**
     * Reads the "poll" extra that start puts in; getToolbarTitle and populateActivity fail with a
     * null poll, so the activity must be launched through start or with that extra.
     */
    @Override public void onEventLoaded() {
        poll = getIntent().getParcelableExtra("poll");
    }

    @Override protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override public void initActivity(View view) {
        submitCallback = new SubmitCallback();
    }

    @Override public void populateActivity(final View view) {
        getContentManager().showLoading();
        // The repository answers either with the poll in onFirst or with an error in onSecond, and
        // each value is cast to its expected type.
        PollRepository.getInstance().getPoll(poll.getId(), new TypedCallback() {
            @Override public void onFirst(Object first) {
                onPollLoaded((Poll)first);
            }

            @Override public void onSecond(Object second) {
                onPollError((Error)second);
            }

            public void onPollLoaded(Poll loadedPoll) {
                poll = loadedPoll;
                showPoll(poll);
                getContentManager().hideLoading();
            }

            public void onPollError(Error error) {
                // The retry action reruns populateActivity with the same view, which shows loading
                // again and refetches the poll.
                getContentManager().showError(error, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        populateActivity(view);
                    }
                });
                getContentManager().hideLoading();
            }
        });
    }

    private void showPoll(Poll poll) {
        PollQuestionAdapter adapter = new PollQuestionAdapter(this, poll);

        // No results
        if (poll.getQuestions().isEmpty()) {
            getContentManager().showMessage(R.drawable.icn_empty_polls);
        }
        else {
            getContentManager().hideMessage();
            // Only an unanswered poll gets a submit footer, so an answered poll is listed without
            // any way to send answers again.
            if (!poll.isAnswered()) {
                View footer = LayoutInflater.from(this).inflate(R.layout.row_poll_submit, null);
                ButtonMaskWrapper button = (ButtonMaskWrapper)footer.findViewById(R.id.emb_button);
                button.setTitle(getString(R.string.emb_post_answer));
                button.setResBackground(EventManager.getInstance().getMainColor());
                button.setTextColor(Color.WHITE);
                button.setClickListener(new SubmitClickListener());
                // The footer is added before setAdapter because older Android ListViews reject
                // footers added after the adapter is set.
                listView.addFooterView(footer);
            }
            listView.setAdapter(adapter);
        }
    }

    private void submitAnswers(ArrayList<String> answers) {
        PollRepository.getInstance().answerPoll(answers, submitCallback);
    }

    private class SubmitClickListener implements View.OnClickListener {
        @Override public void onClick(View view) {
            if (!NetworkUtils.isNetworkAvailable(PollActivity.this)) {
                AlertDialogs.showMessageDialog(PollActivity.this, getString(R.string.emb_error_no_connection));
                return;
            }
            getContentManager().setLoadingVisible(true);
            // Each question contributes at most one id, its first chosen answer (the break), so
            // comparing the id count with questionCount tells whether every question was answered;
            // for example 3 questions with choices on 2 give 2 ids and take the incomplete branch.
            int questionCount = poll.getQuestions().size();
            final ArrayList<String> answerIds = new ArrayList<>(questionCount);
            for (PollQuestion question : poll.getQuestions()) {
                for (PollQuestionAnswer answer : question.getAnswers()) {
                    if (answer.isWasChosen()) {
                        answerIds.add(answer.getId());
                        break;
                    }
                }
            }
            // Nothing chosen: the loading shown above is hidden, and the message uses the
            // single-option wording for a one-question poll and the answer wording otherwise.
            if (answerIds.isEmpty()) {
                getContentManager().hideLoading();
                AlertDialogs.showMessageDialog(PollActivity.this, getString(questionCount == 1 ? R.string.emb_poll_at_least_one_option : R.string.emb_poll_at_least_one_answer));
            }
            else if (answerIds.size() != questionCount) {
                AlertDialogs.showCautionDialog(PollActivity.this, getString(R.string.emb_poll_incomplete_confirm), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        PollActivity.this.submitAnswers(answerIds);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        getContentManager().hideLoading();
                    }
                });
            }
            else {
                AlertDialogs.showCautionDialog(PollActivity.this, getString(R.string.emb_poll_complete_confirm), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        PollActivity.this.submitAnswers(answerIds);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        getContentManager().hideLoading();
                    }
                });
            }
        }
    }

    private class SubmitCallback implements TypedCallback {
        @Override public void onFirst(Object poll)  {
            onSubmitSuccess((Poll) poll);
        }

        @Override public void onSecond(Object error)  {
            onSubmitError((Error) error);
        }

        /**
         * Sends the submitted poll back through the intent the activity was started with, together
         * with the "show_notification_overlay" flag, then closes the screen and logs a successful
         * submission.
         */
        public void onSubmitSuccess(Poll poll) {
            Intent intent = getIntent();
            intent.putExtra("show_notification_overlay", true);
            intent.putExtra("poll", poll);
            setResult(RESULT_OK, getIntent());
            finish();
            hideProgress();
            EventLogger.logPollSubmitted(true);
        }

        /**
         * On error the screen stays open with its footer, so the user can submit again; the
         * failure is logged.
         */
        public void onSubmitError(Error error) {
            AlertDialogs.showErrorDialog(PollActivity.this, error);
            hideProgress();
            EventLogger.logPollSubmitted(false);
        }
    }

    private void hideProgress() {
        getContentManager().hideLoading();
    }
}
