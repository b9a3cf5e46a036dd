/*
 * Fetches the event wrapper with no event id through EventService.getEventWrapper, so no
 * x-event-id header is sent. The anonymous listeners only forward, so the caller's listener and
 * error listener receive exactly what EventService delivers.
 */
package com.dorderix.app.api.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorderix.app.models.webservices.response.EventWrapperResponseModel;

public class EventSummaryService {

    public static void fetchEventSummary(Response.Listener<EventWrapperResponseModel> listener, Response.ErrorListener errorListener) {
        EventService.getEventWrapper(new Response.Listener<EventWrapperResponseModel>() {
            @Override
            public void onResponse(EventWrapperResponseModel response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        });
    }
}
