/*
 * Represents a conversation as Gson parses it: an id, its latest Message, unread state and the
 * Attendee on the other side. It is passed between components as a Parcelable. compareTo lets
 * threads be sorted by when their last message was sent, parsing each message date with the shared
 * ISO format from DateFormatter. The unread flag, the unread count and the last message can each
 * be replaced through setters.
 */
package com.dorderix.app.models.api;

import android.os.Parcel;

import com.sylario.android.util.Logger;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.app.models._base.BaseParcelableDataModel;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.util.Calendar;

public class MessageThread extends BaseParcelableDataModel implements Comparable<MessageThread> {

    @SerializedName("threadId")
    private String mThreadId;

    @SerializedName("lastMessage")
    private Message mLastMessage;

    @SerializedName("hasUnreadMessages")
    private boolean mHasUnreadMessages;

    @SerializedName("unreadMessages")
    private int mUnreadMessages;

    @SerializedName("attendee")
    private Attendee mAttendee;

    public MessageThread(){
    }

    public String getThreadId() {
        return getStringProperty(mThreadId);
    }

    /**
     * Returns the stored reference, which stays null when the JSON had no lastMessage.
     */
    public Message getLastMessage() { return mLastMessage;}

    public boolean hasUnreadMessages(){ return mHasUnreadMessages;}

    public void setHasUnreadMessages(boolean mHasUnreadMessages) {
        this.mHasUnreadMessages = mHasUnreadMessages;
    }

    public Attendee getAttendee() { return mAttendee;}

    public int getUnreadMessages() { return mUnreadMessages;}

    public void setUnreadMessages(int mUnreadMessages) {
        this.mUnreadMessages = mUnreadMessages;
    }

    public void setLastMessage(Message mMessage) {
        this.mLastMessage = mMessage;
    }

    /**
     * Puts earlier last messages first. It returns -1 when this thread's last message is
     * strictly earlier than the other's, 1 when it is later, and 0 when both are equal.
     */
    @Override
    public int compareTo(MessageThread thread) {

        int value;

        if(thread != null){
            // Both calendars start at the current time and are then overwritten by the parsed
            // dates, so only the parsed instants take part in the comparison.
            Calendar thisDate = Calendar.getInstance();
            Calendar otherDate = Calendar.getInstance();

            try{
                // Both dates must parse with the ISO format. If either one fails, the
                // ParseException skips the comparison.
                thisDate.setTime(DateFormatter.getInstance().getIsoFormat().parse(this.getLastMessage().getMessageDate()));
                otherDate.setTime(DateFormatter.getInstance().getIsoFormat().parse(thread.getLastMessage().getMessageDate()));

                value = thisDate.compareTo(otherDate);

            } catch (ParseException pe){
                // A date that cannot be parsed is logged, and the pair is then treated as a tie.
                Logger.error(AppConstants.errorKey, pe.getMessage());
                value = 0;
            }

        } else {
                // A null argument also counts as a tie instead of throwing.
                value = 0;
        }

        return value;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mThreadId);
        // Nested Parcelables are written with their class name, and the Parcel constructor reads
        // them back with each class's loader. A null message or attendee comes back as null.
        dest.writeParcelable(this.mLastMessage, flags);
        dest.writeByte(this.mHasUnreadMessages ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mUnreadMessages);
        dest.writeParcelable(this.mAttendee, flags);
    }

    protected MessageThread(Parcel in) {
        super(in);
        this.mThreadId = in.readString();
        this.mLastMessage = in.readParcelable(Message.class.getClassLoader());
        this.mHasUnreadMessages = in.readByte() != 0;
        this.mUnreadMessages = in.readInt();
        this.mAttendee = in.readParcelable(Attendee.class.getClassLoader());
    }

    public static final Creator<MessageThread> CREATOR = new Creator<MessageThread>() {
        @Override
        public MessageThread createFromParcel(Parcel source) {
            return new MessageThread(source);
        }

        @Override
        public MessageThread[] newArray(int size) {
            return new MessageThread[size];
        }
    };
}
