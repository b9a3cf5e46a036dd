/*
 * Loads the events list, one event by code, and the full event wrapper, each with the stored auth
 * headers and each saving auth from the reply. Only the wrapper request uses its own Gson, built
 * on each call with deserializers for MenuItem, Action and EventPermission. It can also name a
 * specific event through an x-event-id header.
 */
package com.dorderix.app.api.service;

import com.android.volley.Response;
import com.android.volley.toolbox.GsonRequest;
import com.sylario.android.util.StringUtils;
import com.dorderix.app.endpoints.EventUrls;
import com.dorderix.app.network.ApiClient;
import com.dorderix.app.models.api._deserializer.BeaconActionDeserializer;
import com.dorderix.app.models.api._deserializer.EventPermissionDeserializer;
import com.dorderix.app.models.api._deserializer.MenuItemDeserializer;
import com.dorderix.app.models.api.beacons.Action;
import com.dorderix.app.models.api.menuItems.MenuItem;
import com.dorderix.app.models.enums.EventPermission;
import com.dorderix.app.models.webservices.response.EventListResponseModel;
import com.dorderix.app.models.webservices.response.EventResponseModel;
import com.dorderix.app.models.webservices.response.EventWrapperResponseModel;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class EventService {

    public static void getEvents(Response.Listener<EventListResponseModel> listener, Response.ErrorListener errorListener) {
        ApiClient.get(EventUrls.getUserEventsUrl(), AuthService.currentAuthHeaders(), EventListResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }

    public static void getEvent(String eventCode, Response.Listener<EventResponseModel> listener, Response.ErrorListener errorListener) {
        ApiClient.get(EventUrls.getEventUrlWithCode(eventCode), AuthService.currentAuthHeaders(), EventResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }

    public static void getEventWrapper(Response.Listener<EventWrapperResponseModel> listener, Response.ErrorListener errorListener) {
        // An empty id makes getEventWrapperById skip the x-event-id header, so this request
        // carries only the auth headers.
        getEventWrapperById("", listener, errorListener);
    }

    /**
     * For example, with stored auth (u1, t1) and eventId 42, the headers are x-user-id u1,
     * x-user-token t1 and x-event-id 42. The map is a fresh one from currentAuthHeaders, so adding
     * to it changes no stored state.
     */
    public static void getEventWrapperById(String eventId, Response.Listener<EventWrapperResponseModel> listener, Response.ErrorListener errorListener) {
        Map<String, String> headers = AuthService.currentAuthHeaders();
        if (!StringUtils.isEmpty(eventId)) {
            headers.put("x-event-id", eventId);
        }
        // A new GsonBuilder on each call registers the three type adapters, and the resulting Gson
        // goes to ApiClient.get as the last argument for this request.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(MenuItem.class, new MenuItemDeserializer());
        gsonBuilder.registerTypeAdapter(Action.class, new BeaconActionDeserializer());
        gsonBuilder.registerTypeAdapter(EventPermission.class, new EventPermissionDeserializer());
        ApiClient.get(EventUrls.getEventUrl(), headers, EventWrapperResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {

            @Override
            public void onResponse(Map<String, String> responseHeaders) {
                AuthService.saveAuthFromHeaders(responseHeaders);
            }
        }, gsonBuilder.create());
    }
}
