/*
 * Posts a PassByRequestModel with the stored auth headers and decodes the reply as a
 * PassByResponseModel. saveAuthFromHeaders is the header listener, so any x-user-id or
 * x-user-token in the reply replaces the stored pair for later requests.
 */
package com.dorderix.app.api.service;

import com.android.volley.Response;
import com.android.volley.toolbox.GsonRequest;
import com.dorderix.app.endpoints.PassbyUrls;
import com.dorderix.app.network.ApiClient;
import com.dorderix.app.models.webservices.request.beacons.PassByRequestModel;
import com.dorderix.app.models.webservices.response.beacons.PassByResponseModel;

import java.util.Map;

public class PassByService {

    public static void fetchPassBy(PassByRequestModel passByRequestModel, Response.Listener<PassByResponseModel> listener, Response.ErrorListener errorListener) {
        ApiClient.post(PassbyUrls.getPassbyUrl(), AuthService.currentAuthHeaders(), passByRequestModel, PassByResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }
}
