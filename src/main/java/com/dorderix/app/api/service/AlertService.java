/*
 * Fetches the notification list with the stored auth headers and passes saveAuthFromHeaders as the
 * header listener. Any x-user-id or x-user-token in the reply is then stored, so later requests
 * send it.
 */
package com.dorderix.app.api.service;

import com.android.volley.Response;
import com.android.volley.toolbox.GsonRequest;
import com.dorderix.app.endpoints.NotificationUrls;
import com.dorderix.app.network.ApiClient;
import com.dorderix.app.models.webservices.response.AlertListResponseModel;

import java.util.Map;

public class AlertService {

    public static void getAlerts(Response.Listener<AlertListResponseModel> listener, Response.ErrorListener errorListener) {
        ApiClient.get(NotificationUrls.getNotificationsUrl(), AuthService.currentAuthHeaders(), AlertListResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }
}
