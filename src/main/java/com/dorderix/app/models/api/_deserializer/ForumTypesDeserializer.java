/*
 * Turns a numeric forum type from JSON into a ForumType: 0 gives PUBLIC, 1 gives INVITE_ONLY, and
 * any other integer, such as 2 or -5, falls through to REQUEST.
 */
package com.dorderix.app.models.api._deserializer;

import com.dorderix.app.models.api.forums.ForumType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ForumTypesDeserializer implements JsonDeserializer<ForumType> {

    @Override
    public ForumType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        // An element that can't be read as an int makes getAsInt throw before any branch is
        // chosen.
        return json.getAsInt() == 0 ? ForumType.PUBLIC : json.getAsInt() == 1 ? ForumType.INVITE_ONLY : ForumType.REQUEST;
    }
}
