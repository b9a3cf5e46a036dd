package com.dorderix.app.models.api._deserializer;

import com.dorderix.app.models.api.beacons.Action;
import com.dorderix.app.models.api.beacons.payloads.GoToPayload;
import com.dorderix.app.models.api.beacons.payloads.NotificationContentPayload;
import com.dorderix.app.models.api.beacons.payloads.UrlPayload;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a beacon action with the payload its actionType calls for: notification texts, a URL or
 * a destination. Check-in, pass-by and room actions carry none.
 */
public class BeaconActionDeserializer implements JsonDeserializer<Action> {

    @Override
    public Action deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        // A plain Gson, so that this deserializer is not called again for the action itself.
        Action action = new Gson().fromJson(json, Action.class);
        JsonElement payload = json.getAsJsonObject().get("payload");

        Class<?> payloadClass = null;
        switch (action.getActionType()) {
            case NOTIFICATION:
                payloadClass = NotificationContentPayload.class;
                break;
            case URL:
                payloadClass = UrlPayload.class;
                break;
            case GOTO:
                payloadClass = GoToPayload.class;
                break;
        }

        if (payloadClass != null && payload != null && payload.isJsonObject()) {
            action.setPayload(context.deserialize(payload, payloadClass));
        } else {
            action.setPayload(null);
        }
        return action;
    }
}
