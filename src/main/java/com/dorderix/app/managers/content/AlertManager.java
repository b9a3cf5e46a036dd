/*
 * Fetches the alert list from AlertService and passes it to a TypedCallback, using onFirst for
 * success and onSecond for failure. The holder class creates one shared instance the first time
 * getInstance runs, and that instance keeps no state. Status text other than "200" and Volley
 * transport errors both become an Error through ErrorHandler.
 */
package com.dorderix.app.managers.content;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.api.service.AlertService;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Alert;
import com.dorderix.app.models.webservices.response.AlertListResponseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertManager {

    private static class InstanceHolder {
        private static final AlertManager INSTANCE = new AlertManager();
    }

    public static AlertManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void getAlerts(final TypedCallback<List<Alert>, Error> callback) {
        AlertService.getAlerts(new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((AlertListResponseModel) response);
            }

            public void handleResponse(AlertListResponseModel response) {
                // Status is compared as text, ignoring case. A reply with statusCode "404", for
                // example, goes to onSecond with the Error that ErrorHandler builds from "404".
                if (response.statusCode.equalsIgnoreCase("200")) {
                    // A null data array gives a mutable empty ArrayList. A present array gives the
                    // fixed-size Arrays.asList view, so callers should not add to that list or
                    // remove from it.
                    List<Alert> alertList = response.data != null ? Arrays.asList(response.data) : new ArrayList<Alert>() ;
                    callback.onFirst(alertList);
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
