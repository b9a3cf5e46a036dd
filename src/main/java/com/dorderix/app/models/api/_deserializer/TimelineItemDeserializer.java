package com.dorderix.app.models.api._deserializer;

import android.os.Parcelable;

import com.dorderix.app.models.api.Alert;
import com.dorderix.app.models.api.Poll;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.models.api.TreeFile;
import com.dorderix.app.models.api.timeline.NewsFeed;
import com.dorderix.app.models.api.timeline.SocialFeed;
import com.dorderix.app.models.api.timeline.TimelineFeedItem;
import com.dorderix.app.models.api.timeline.TimelineItemType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a timeline item {date, type, item} with the item model its type names: a user post is a
 * SocialFeed, an event post a NewsFeed, a bookmark a Session, an alert an Alert, a file a TreeFile
 * and a poll a Poll. An unknown type leaves the item null.
 */
public class TimelineItemDeserializer implements JsonDeserializer<TimelineFeedItem> {

    @Override
    public TimelineFeedItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        JsonObject object = json.getAsJsonObject();
        String date = context.deserialize(object.get("date"), String.class);
        TimelineItemType type = context.deserialize(object.get("type"), TimelineItemType.class);

        Class<? extends Parcelable> itemClass = null;
        if (type != null) {
            switch (type) {
                case USER_POST:
                    itemClass = SocialFeed.class;
                    break;
                case EVENT_POST:
                    itemClass = NewsFeed.class;
                    break;
                case BOOKMARKS:
                    itemClass = Session.class;
                    break;
                case ALERT:
                    itemClass = Alert.class;
                    break;
                case FILEBOX:
                    itemClass = TreeFile.class;
                    break;
                case POLL:
                    itemClass = Poll.class;
                    break;
            }
        }

        Parcelable item = itemClass == null ? null : (Parcelable) context.deserialize(object.get("item"), itemClass);
        return new TimelineFeedItem<>(date, type, item);
    }
}
