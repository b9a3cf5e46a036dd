package com.dorderix.app.views.holders.poll;

import com.sylario.android.views.TextViewPlus;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

/**
 * The views of one poll question row: the question, and the answer views added to its flexbox,
 * in answer order. Kept in the row's tag by PollQuestionAdapter.
 */
public class PollQuestionViewHolder {

    public TextViewPlus questionText;
    public FlexboxLayout answersLayout;
    public List<PollAnswerViewHolder> answerViews;
}
