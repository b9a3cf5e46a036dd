/*
 * Requests the speaker list from the server through ApiClient with the stored auth headers. The
 * reply, parsed as a SpeakerListResponseModel, goes to the listener, and a failed request goes to
 * the error listener.
 */
package com.dorderix.app.api.service;

import com.android.volley.Response;
import com.android.volley.toolbox.GsonRequest;
import com.dorderix.app.endpoints.SpeakerUrls;
import com.dorderix.app.models.webservices.response.SpeakerListResponseModel;
import com.dorderix.app.network.ApiClient;

import java.util.Map;

public class SpeakerService {

    public static void fetchSpeakers(Response.Listener<SpeakerListResponseModel> listener, Response.ErrorListener errorListener) {
        ApiClient.get(SpeakerUrls.getSpeakersUrl(), AuthService.currentAuthHeaders(), SpeakerListResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                // The reply's headers are handed to AuthService, so the auth they carry can be
                // stored for the next request.
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }
}
