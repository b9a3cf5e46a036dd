/*
 * Models one poll question: its text, an answer type and a status held as enums, and the list of
 * possible answers. Gson fills it from JSON, and it is carried as a Parcelable inside a Poll. The
 * answer list is returned through the base class's getCollectionProperty. The question itself has
 * no setters.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;

import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.dorderix.app.models.enums.PollQuestionAnswerType;
import com.dorderix.app.models.enums.PollQuestionStatusType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PollQuestion extends BaseParcelableDataModel {

    @SerializedName("id")
    private String mId;

    @SerializedName("question")
    private String mQuestion;

    @SerializedName("answerType")
    private PollQuestionAnswerType mAnswerType;

    @SerializedName("answers")
    private List<PollQuestionAnswer> mAnswers;

    @SerializedName("status")
    private PollQuestionStatusType mStatus;

    public String getQuestion() {
        return getStringProperty(mQuestion);
    }

    public String getId() {
        return getStringProperty(mId);
    }

    public PollQuestionAnswerType getAnswerType() {
        return mAnswerType;
    }

    public List<PollQuestionAnswer> getAnswers() {
        return getCollectionProperty(mAnswers);
    }

    public PollQuestionStatusType getStatus() {
        return mStatus;
    }

    public PollQuestion() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mId);
        dest.writeString(this.mQuestion);
        // Both enums travel as ordinals, with -1 meaning null, and the constructor maps them back
        // through values(). The write order and the enum constant order must both stay in step
        // with the read.
        dest.writeInt(this.mAnswerType == null ? -1 : this.mAnswerType.ordinal());
        // Each answer is parceled in turn by its own writeToParcel and rebuilt with
        // PollQuestionAnswer.CREATOR. A null list comes back as null.
        dest.writeTypedList(this.mAnswers);
        dest.writeInt(this.mStatus != null ? this.mStatus.ordinal() : -1);
    }

    protected PollQuestion(Parcel in) {
        super(in);
        this.mId = in.readString();
        this.mQuestion = in.readString();
        int tmpMAnswerType = in.readInt();
        this.mAnswerType = tmpMAnswerType == -1 ? null : PollQuestionAnswerType.values()[tmpMAnswerType];
        this.mAnswers = in.createTypedArrayList(PollQuestionAnswer.CREATOR);
        int tmpMStatus = in.readInt();
        this.mStatus = tmpMStatus == -1 ? null : PollQuestionStatusType.values()[tmpMStatus];
    }

    public static final Creator<PollQuestion> CREATOR = new Creator<PollQuestion>() {
        @Override
        public PollQuestion createFromParcel(Parcel source) {
            return new PollQuestion(source);
        }

        @Override
        public PollQuestion[] newArray(int size) {
            return new PollQuestion[size];
        }
    };
}
