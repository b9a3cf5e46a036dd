package com.dorderix.app.models.api._deserializer;

import com.dorderix.app.models.enums.EventPermission;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Reads an event permission given as a code (0 PUBLIC, 1 LISTABLE, 2 PRIVATE) or by its name in
 * any case, as Gson writes it into AppPreferences. Anything else gives null.
 */
public class EventPermissionDeserializer implements JsonDeserializer<EventPermission> {

    @Override
    public EventPermission deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        if (!json.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (value.isNumber()) {
            int code = value.getAsInt();
            return code >= 0 && code < EventPermission.values().length ? EventPermission.values()[code] : null;
        }
        for (EventPermission permission : EventPermission.values()) {
            if (permission.name().equalsIgnoreCase(value.getAsString())) {
                return permission;
            }
        }
        return null;
    }
}
