package com.dorderix.app.api.service;

import com.android.volley.Response;
import com.android.volley.toolbox.GsonRequest;
import com.dorderix.app.endpoints.SettingsUrls;
import com.dorderix.app.models.webservices.response.DocumentationResponseModel;
import com.dorderix.app.network.ApiClient;

import java.util.Map;

public class DocumentationWebService {

    /**
     * Terms and conditions. The language reaches the server as the x-app-language header that
     * ApiClient adds to every request, so the URL does not carry it.
     */
    public static void getTermsAndConditions(String language, Response.Listener listener, Response.ErrorListener errorListener) {
        get(SettingsUrls.getTermsUrl(), listener, errorListener);
    }

    /**
     * Privacy policy; the language travels as in getTermsAndConditions.
     */
    public static void getPrivacyPolicy(String language, Response.Listener listener, Response.ErrorListener errorListener) {
        get(SettingsUrls.getPrivacyUrl(), listener, errorListener);
    }

    private static void get(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        ApiClient.get(url, AuthService.currentAuthHeaders(), DocumentationResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }
}
