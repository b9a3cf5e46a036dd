/*
 * Fetches the terms and conditions and the privacy policy from DocumentationWebService in the
 * device's language, and reports the Documentation through TypedCallback. Both methods have the
 * same shape. The language code from LocaleUtils is read at call time. A "200" status sends data
 * to onFirst, and any other status text or a Volley error goes to onSecond as an Error from
 * ErrorHandler. Nothing is cached, so every call makes a new request.
 */
package com.dorderix.app.managers.content;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.api.service.DocumentationWebService;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Documentation;
import com.dorderix.app.models.webservices.response.DocumentationResponseModel;
import com.dorderix.app.util.LocaleUtils;

public class DocumentationManager  {

    private static class InstanceHolder {
        private static final DocumentationManager INSTANCE = new DocumentationManager();
    }

    public static DocumentationManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void getTermsAndConditions(final TypedCallback<Documentation, Error> callback) {
        DocumentationWebService.getTermsAndConditions(
                LocaleUtils.getLanguageCode(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((DocumentationResponseModel) response);
                    }

                    public void handleResponse(DocumentationResponseModel response) {
                        if (response.statusCode.equalsIgnoreCase("200")) {
                            // data is passed on as received; if the reply carries no data, onFirst
                            // receives null.
                            callback.onFirst(response.data);
                        } else {
                            callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onSecond(ErrorHandler.fromVolleyError(error));
                    }

                });
    }

    public void getPrivacyPolicy(final TypedCallback<Documentation, Error> callback) {
        DocumentationWebService.getPrivacyPolicy(
                LocaleUtils.getLanguageCode(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((DocumentationResponseModel) response);
                    }

                    public void handleResponse(DocumentationResponseModel response) {
                        if (response.statusCode.equalsIgnoreCase("200")) {
                            // As with the terms, a reply without data gives onFirst a null
                            // Documentation.
                            callback.onFirst(response.data);
                        } else {
                            callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onSecond(ErrorHandler.fromVolleyError(error));
                    }

                });
    }

}
