package com.dorderix.app.models.api._deserializer;

import com.dorderix.app.models.api.menuItems.MenuItem;
import com.dorderix.app.models.api.menuItems.payloads.MenuItemWebsitePayload;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a menu item with the payload its type calls for: a website item gets a
 * MenuItemWebsitePayload, every other type none. Gson writes a MenuItem in this same shape, so
 * items stored by AppPreferences read back alike.
 */
public class MenuItemDeserializer implements JsonDeserializer<MenuItem> {

    @Override
    public MenuItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        // A plain Gson, so that this deserializer is not called again for the item itself.
        MenuItem menuItem = new Gson().fromJson(json, MenuItem.class);
        JsonElement payload = json.getAsJsonObject().get("payload");

        if (menuItem.getType().equalsIgnoreCase("website") && payload != null && payload.isJsonObject()) {
            menuItem.setPayload(context.deserialize(payload, MenuItemWebsitePayload.class));
        } else {
            menuItem.setPayload(null);
        }
        return menuItem;
    }
}
