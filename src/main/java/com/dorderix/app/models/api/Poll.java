/*
 * Describes a poll with its questions, whether the user has answered it, and a target given both
 * as a string and as a PollTargetType. Gson parses it, and it is sent between components as a
 * Parcelable. Polls are equal by id. Their natural order puts unanswered polls before answered
 * ones. The question list nests PollQuestion objects, which carry their own answers, so parceling
 * a poll parcels that whole tree.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.enums.PollTargetType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Poll extends BaseParcelableDataModel implements Comparable<Poll>{

    @SerializedName("id")
    private String mId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("target")
    private String mTarget;

    @SerializedName("targetType")
    private PollTargetType mTargetType;

    @SerializedName("questions")
    private  List<PollQuestion> mQuestions;

    @SerializedName("hasAnswered")
    private boolean mHasAnswered;

    @SerializedName("pollType")
    private int mType;

    public String getTitle() {
        return getStringProperty(mTitle);
    }

    public String getTarget() {
        return getStringProperty(mTarget);
    }

    public PollTargetType getTargetType() {
        return mTargetType;
    }

    public List<PollQuestion> getQuestions() {
        // A missing list is replaced by a new empty list stored in the field. Later calls return
        // that same list, so changes made to it stay with the poll.
        if(mQuestions == null){
            mQuestions = new ArrayList<>();
        }

        return mQuestions;
    }

    public String getId() {
        return getStringProperty(mId);
    }

    public boolean isAnswered() {
        return mHasAnswered;
    }

    public void setIsAnswered(boolean isAnswered) {
        mHasAnswered = isAnswered;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof Poll)) {
            return false;
        } else {
            Poll poll = (Poll) obj;
            // Same rule as hashCode below: equal ids, or two null ids, mean equal polls.
            if (mId != null) {
                return mId.equals(poll.mId);
            }

            return poll.mId == null;
        }
    }

    @Override
    public int hashCode() {
        return mId != null ? mId.hashCode() : 0;
    }

    public Poll() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mId);
        dest.writeString(this.mTitle);
        dest.writeString(this.mTarget);
        // The enum is written as its ordinal, with -1 for null. The constructor indexes values()
        // with it, so both sides rely on the same order of constants.
        dest.writeInt(this.mTargetType == null ? -1 : this.mTargetType.ordinal());
        // A null list is written as a marker, and createTypedArrayList reads it back as null.
        // getQuestions then turns that into an empty list.
        dest.writeTypedList(this.mQuestions);
        dest.writeByte(this.mHasAnswered ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mType);
    }

    protected Poll(Parcel in) {
        super(in);
        this.mId = in.readString();
        this.mTitle = in.readString();
        this.mTarget = in.readString();
        int tmpMTargetType = in.readInt();
        this.mTargetType = tmpMTargetType == -1 ? null : PollTargetType.values()[tmpMTargetType];
        this.mQuestions = in.createTypedArrayList(PollQuestion.CREATOR);
        this.mHasAnswered = in.readByte() != 0;
        this.mType = in.readInt();
    }

    public static final Creator<Poll> CREATOR = new Creator<Poll>() {
        @Override
        public Poll createFromParcel(Parcel source) {
            return new Poll(source);
        }

        @Override
        public Poll[] newArray(int size) {
            return new Poll[size];
        }
    };

    @Override
    public int compareTo(Poll poll) {
        // Compares only the answered flags, putting unanswered first. For example, if this poll is
        // answered and the other is not, the result is 1. The reverse gives -1, and equal flags
        // give 0.
        return poll.mHasAnswered == this.mHasAnswered ? 0 : this.mHasAnswered ? 1 : -1;
    }
}
