/*
 * Requests the sponsors from the server through ApiClient with the stored auth headers. The reply,
 * parsed as a SponsorResponseModel, goes to the listener, and a failed request goes to the error
 * listener.
 */
package com.dorderix.app.api.service;

import com.android.volley.Response;
import com.android.volley.toolbox.GsonRequest;
import com.dorderix.app.endpoints.SponsorUrls;
import com.dorderix.app.models.webservices.response.SponsorResponseModel;
import com.dorderix.app.network.ApiClient;

import java.util.Map;

public class SponsorService {

    public static void fetchSponsors(Response.Listener<SponsorResponseModel> listener, Response.ErrorListener errorListener) {
        ApiClient.get(SponsorUrls.getSponsorsUrl(), AuthService.currentAuthHeaders(), SponsorResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                // The reply's headers are handed to AuthService, so the auth they carry can be
                // stored for the next request.
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }
}
