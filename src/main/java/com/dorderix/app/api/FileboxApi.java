/*
 * Issues an authenticated GET for the filebox list through ApiClient, sending the current auth
 * headers from AuthService. The parsed model and any error go straight to the caller's listeners.
 */
package com.dorderix.app.api;

import com.android.volley.Response;
import com.android.volley.toolbox.GsonRequest;
import com.dorderix.app.models.webservices.response.FileboxResponseModel;
import com.dorderix.app.api.service.AuthService;
import com.dorderix.app.network.ApiClient;
import com.dorderix.app.endpoints.FileboxUrls;

import java.util.Map;

public class FileboxApi {
    public static void getFileboxes(
            final Response.Listener<FileboxResponseModel> response, Response.ErrorListener error) {
        ApiClient.get(FileboxUrls.getFileboxUrl(), AuthService.currentAuthHeaders(),
                FileboxResponseModel.class, response, error,
                new GsonRequest.NetworkResponseHeadersListener() {
                    @Override
                    public void onResponse(Map<String, String> headers) {
                        AuthService.saveAuthFromHeaders(headers);
                    }
                });
    }
}
