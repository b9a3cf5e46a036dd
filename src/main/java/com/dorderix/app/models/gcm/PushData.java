package com.dorderix.app.models.gcm;

import com.dorderix.app.models._base.BaseDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * The "data" of a push message: its type ("notification", "message") and the ids it is about.
 */
public class PushData {

    @SerializedName("type")
    private String mType;

    @SerializedName("args")
    private Args mArgs;

    public String getType() {
        return mType;
    }

    public Args getArgs() {
        return mArgs;
    }

    /**
     * The ids of a push; each is "" when absent.
     */
    public static class Args extends BaseDataModel {

        @SerializedName("userId")
        private String mUserId;

        @SerializedName("messageId")
        private String mMessageId;

        @SerializedName("notificationId")
        private String mNotificationId;

        public String getUserId() {
            return getStringProperty(mUserId);
        }

        public String getMessageId() {
            return getStringProperty(mMessageId);
        }

        public String getNotificationId() {
            return getStringProperty(mNotificationId);
        }
    }
}
