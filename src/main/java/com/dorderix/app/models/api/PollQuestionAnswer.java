/*
 * Holds one selectable answer to a poll question: its id, its text, and a chosen flag that
 * setWasChosen can change locally. Gson fills it from JSON, and it is parceled as part of its
 * question's answer list.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

public class PollQuestionAnswer extends BaseParcelableDataModel {

    @SerializedName("id")
    private String mId;

    @SerializedName("answer")
    private String mAnswer;

    @SerializedName("wasChosen")
    private boolean mWasChosen;

    public String getAnswer() {
        return getStringProperty(mAnswer);
    }

    public boolean isWasChosen() {
        return mWasChosen;
    }

    public String getId() {
        return getStringProperty(mId);
    }

    public void setWasChosen(boolean wasChosen) {
        mWasChosen = wasChosen;
    }

    public PollQuestionAnswer() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mId);
        dest.writeString(this.mAnswer);
        // The chosen flag is stored as a single byte, 1 or 0. The constructor reads any non-zero
        // byte back as true.
        dest.writeByte(this.mWasChosen ? (byte) 1 : (byte) 0);
    }

    protected PollQuestionAnswer(Parcel in) {
        super(in);
        this.mId = in.readString();
        this.mAnswer = in.readString();
        this.mWasChosen = in.readByte() != 0;
    }

    public static final Creator<PollQuestionAnswer> CREATOR = new Creator<PollQuestionAnswer>() {
        @Override
        public PollQuestionAnswer createFromParcel(Parcel source) {
            return new PollQuestionAnswer(source);
        }

        @Override
        public PollQuestionAnswer[] newArray(int size) {
            return new PollQuestionAnswer[size];
        }
    };
}
