package com.dorderix.app.models.wrapper;

import com.dorderix.app.models.api.Poll;

/**
 * A row of the poll list: a section title (type 0) or a poll (type 1).
 */
public class PollWrapper {

    private int mType;
    private String mTitle;
    private Poll mPoll;

    public PollWrapper(int type, String title, Poll poll) {
        mType = type;
        mTitle = title;
        mPoll = poll;
    }

    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public Poll getPoll() {
        return mPoll;
    }
}
