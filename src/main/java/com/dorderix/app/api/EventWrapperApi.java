/*
 * Fetches the event wrapper model through EventService and passes each outcome straight to the
 * caller's listeners. The anonymous adapters forward the model or the VolleyError unchanged, so
 * callers depend on this class and not on the service.
 */
package com.dorderix.app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorderix.app.models.webservices.response.EventWrapperResponseModel;
import com.dorderix.app.api.service.EventService;

public class EventWrapperApi {
    public static void getEventWrapper(final Response.Listener<EventWrapperResponseModel> response,
                                       final Response.ErrorListener error) {
        
        // Each adapter forwards exactly one callback; nothing here filters, caches or transforms
        // the result.
        EventService.getEventWrapper(
                new Response.Listener<EventWrapperResponseModel>() {
                    @Override
                    public void onResponse(EventWrapperResponseModel eventWrapperModel) {
                        response.onResponse(eventWrapperModel);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        error.onErrorResponse(volleyError);
                    }
                });
    }
}
