package com.dorderix.app.api.service;

import com.android.volley.Response;
import com.android.volley.toolbox.GsonRequest;
import com.dorderix.app.endpoints.AttendeeUrls;
import com.dorderix.app.network.ApiClient;
import com.dorderix.app.models.webservices.response.AttendeeListResponseModel;

import java.util.Map;

public class AttendeeService {

    /**
     * Sends the stored auth headers. Any auth headers in the reply are merged into the stored auth
     * by saveAuthFromHeaders.
     */
    public static void getAttendees(Response.Listener<AttendeeListResponseModel> listener, Response.ErrorListener errorListener) {
        ApiClient.get(AttendeeUrls.getEventAttendeesUrl(), AuthService.currentAuthHeaders(), AttendeeListResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }

}
