/*
 * Shows each question of a Poll as a row whose answers are inflated into a FlexboxLayout, either
 * textual (numbered option with a checkmark image) or numeric (checkmark drawn as the answer text
 * background). Because the number and kind of answer views are fixed when a row is first inflated,
 * the constructor gives each distinct pair of answer type and answer count its own view type, so a
 * row is recycled only into a question of the same shape. getView rebinds texts, selection and
 * click handlers on the cached answer holders, and a tap marks only that answer chosen in the
 * model before redrawing.
 */
package com.dorderix.app.adapters.lists;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.LayerDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.api.Poll;
import com.dorderix.app.models.api.PollQuestion;
import com.dorderix.app.models.api.PollQuestionAnswer;
import com.dorderix.app.models.enums.PollQuestionAnswerType;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.views.holders.poll.PollAnswerViewHolder;
import com.dorderix.app.views.holders.poll.PollQuestionViewHolder;
import com.dorderix.ehealth.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PollQuestionAdapter extends ArrayAdapter<PollQuestion> {

    private final Context context;
    private final List<PollQuestion> questions;
    private Resources resources;
    private DrawableColors drawableHelper;
    private int greyColor;
    /**
     * State order used for the checkmark drawables and the numeric answer text colors.
     */
    private int[] stateList =
            new int[]{android.R.attr.state_activated, android.R.attr.state_selected,
                    android.R.attr.state_pressed, 0};
    private int viewTypeCount;
    /**
     * Answer type mapped to a sparse array from answer count to view type.
     */
    private final HashMap<PollQuestionAnswerType, SparseArray<Integer>> viewTypesByAnswerType;
    /**
     * View type per position, in the same order as the questions.
     */
    private List<Integer> itemViewTypes;
    private final boolean answered;
    private int accentColor;
    private int placeholderColor;

    public PollQuestionAdapter(final Context context, final Poll poll) {
        // getView is overridden and inflates its own layouts, so the resource passed to
        // ArrayAdapter is never used.
        super(context, -1, poll.getQuestions());
        this.context = context;
        this.resources = context.getResources();
        this.drawableHelper = DrawableColors.getInstance();
        this.greyColor = context.getResources().getColor(R.color.emb_grey_stronger);
        this.questions = poll.getQuestions();
        this.viewTypesByAnswerType = new HashMap<>();
        this.itemViewTypes = new ArrayList<>();
        this.answered = poll.isAnswered();
        this.accentColor = EventManager.getInstance().getMainColor();
        this.placeholderColor = resources.getColor(R.color.emb_polls_placeholder);

        // Types start at 1 and the counter ends one past the last type handed out. Example:
        // questions TEXTUAL/3, NUMERIC/5, TEXTUAL/3, TEXTUAL/2 get types 1, 2, 1, 3 and
        // viewTypeCount ends at 4, so every type stays below the count as ListView requires; an
        // empty poll gives 1.
        int viewTypeCount = 1;
        for (PollQuestion question : poll.getQuestions()) {
            PollQuestionAnswerType answerType = question.getAnswerType();
            SparseArray<Integer> listOfCountToType = viewTypesByAnswerType.get(answerType);
            if (listOfCountToType == null) {
                listOfCountToType = new SparseArray<>();
            }
            int numberOfAnswers = question.getAnswers().size();
            Integer viewType = listOfCountToType.get(numberOfAnswers);
            if (viewType == null) {
                listOfCountToType.put(numberOfAnswers, viewTypeCount);
                viewType = viewTypeCount++;
            }
            // Needed because a freshly created sparse array is stored in the map only here.
            viewTypesByAnswerType.put(answerType, listOfCountToType);
            itemViewTypes.add(viewType);
        }

        this.viewTypeCount = viewTypeCount;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewTypes.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PollQuestionViewHolder holder;
        final PollQuestion question = questions.get(position);
        int numAnswers = question.getAnswers().size();
        boolean isTextual = question.getAnswerType().equals(PollQuestionAnswerType.TEXTUAL);
        if (convertView == null) {
            holder = new PollQuestionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_poll_question, parent, false);
            holder.questionText = (TextViewPlus) convertView.findViewById(R.id.emb_text_view);
            holder.answersLayout = (FlexboxLayout) convertView.findViewById(R.id.emb_layout_wrapper);
            // setupAnswers also sets the row tag that the reuse branch reads back.
            setupAnswers(convertView, question, holder, numAnswers, isTextual);
        } else {
            holder = (PollQuestionViewHolder) convertView.getTag();
        }

        holder.questionText.setText(question.getQuestion());
        // Indexing answerViews by i holds only because the view type guarantees a recycled row has
        // exactly numAnswers answer holders.
        for (int i = 0; i < numAnswers; i++) {
            final PollQuestionAnswer choice = question.getAnswers().get(i);

            PollAnswerViewHolder answer = holder.answerViews.get(i);
            // The model's chosen flag drives the selected state, which the state list drawables
            // and colors react to.
            answer.root.setSelected(choice.isWasChosen());
            // A fresh listener per bind captures this question and choice, so a recycled row never
            // acts on the question it showed before.
            answer.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: each answer is set to whether it equals the tapped one, so
                    // earlier choices are cleared; notifyDataSetChanged then redraws the selected
                    // states.
                    for (PollQuestionAnswer answer : question.getAnswers()) {
                        answer.setWasChosen(choice.equals(answer));
                    }
                    notifyDataSetChanged();
                }
            });
            answer.answerText.setText(choice.getAnswer());
            if (isTextual) {
                // Options are numbered from 1 for display.
                answer.optionText.setText(String.valueOf(i + 1));
                answer.optionText.setTextColor(accentColor);
            }
        }
        return convertView;
    }

    /**
     * Runs once per newly inflated row; the views it adds are reused for every later question with
     * the same shape.
     */
    private void setupAnswers(View convertView, final PollQuestion question, PollQuestionViewHolder holder, int numberOfAnswers, boolean isTextual) {
        holder.answerViews = new ArrayList<>(numberOfAnswers);
        for (int a = 0; a < numberOfAnswers; a++) {
            RelativeLayout currentAnswerLayout =
                    (RelativeLayout) LayoutInflater.from(context).inflate((isTextual ? R.layout.row_poll_question_answer_textual : R.layout.row_poll_question_answer_numeric), null);
            PollAnswerViewHolder answerHolder = new PollAnswerViewHolder();
            answerHolder.root = currentAnswerLayout;
            // Answer views are disabled once the poll is answered, so their taps do not reach the
            // click listener.
            answerHolder.root.setEnabled(!answered);

            answerHolder.optionText = (TextViewPlus) currentAnswerLayout.findViewById(R.id.emb_text_view_option);
            answerHolder.answerText = (TextViewPlus) currentAnswerLayout.findViewById(R.id.emb_text_view);
            answerHolder.logo = (ImageView) currentAnswerLayout.findViewById(R.id.ivHeaderLogo);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            if (isTextual) {
                layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.emb_poll_answer_margin_top);
                // Textual answers clear the container padding and rely on each answer's top margin
                // for spacing.
                holder.answersLayout.setPadding(0, 0, 0, 0);
                answerHolder.answerText.setTextColor(resources.getColor(R.color.emb_grey_stronger));
                // The textual checkmark is a layered drawable tinted with the accent and
                // placeholder colors and shown as the answer's logo image.
                LayerDrawable checkImage = drawableHelper.createLayerDrawable(stateList, R.drawable.ic_checkmark_textual_pressed, R.drawable.ic_checkmark_textual, R.drawable.ic_checkmark_textual_pressed_mask, R.drawable.drawable_color_transparent, accentColor, placeholderColor, -1, 0);
                answerHolder.logo.setImageDrawable(checkImage);
            } else {
                LayerDrawable drawable = drawableHelper.createLayerDrawable(stateList, R.drawable.ic_checkmark_numeric_pressed, R.drawable.ic_checkmark_numeric, R.drawable.ic_checkmark_numeric_pressed_mask, R.drawable.drawable_color_transparent, accentColor, placeholderColor, -1, 0);
                // Numeric answers switch text color between grey and accent with the state, and
                // the checkmark becomes the text background.
                answerHolder.answerText.setTextColor(drawableHelper.buildColorStateList(stateList, greyColor, accentColor));
                drawableHelper.setBackgroundCompat(answerHolder.answerText, drawable);
            }

            holder.answersLayout.addView(currentAnswerLayout, layoutParams);
            holder.answerViews.add(answerHolder);
        }
        convertView.setTag(holder);
    }
}
