package com.dorderix.app.views.holders.poll;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylario.android.views.TextViewPlus;

/**
 * The views of one answer of a poll question: its root, which takes the clicks and the selected
 * state, the option number, the answer text and the check mark.
 */
public class PollAnswerViewHolder {

    public RelativeLayout root;
    public TextViewPlus optionText;
    public TextViewPlus answerText;
    public ImageView logo;
}
