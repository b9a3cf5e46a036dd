/*
 * Looks up the pass-by for a beacon id through PassByService and passes the result to a
 * TypedCallback. onFirst receives the reply's data on a "200" status. onSecond receives an Error
 * from ErrorHandler for any other status text or a Volley error.
 */
package com.dorderix.app.managers.content;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.api.service.PassByService;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.beacons.PassBy;
import com.dorderix.app.models.webservices.request.beacons.PassByRequestModel;
import com.dorderix.app.models.webservices.response.beacons.PassByResponseModel;

public class PassByManager {

    private static class InstanceHolder {
        private static final PassByManager INSTANCE = new PassByManager();
    }

    public static PassByManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void getPassBy(String beaconId, final TypedCallback<PassBy, Error> callback) {
        // The beacon id is passed to PassByRequestModel as given, with no check here for an empty
        // or null value.
        PassByService.fetchPassBy(new PassByRequestModel(beaconId), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((PassByResponseModel) response);
            }

            public void handleResponse(PassByResponseModel response) {
                if (response.statusCode.equalsIgnoreCase("200")) {
                    // data goes to onFirst unchanged, so it is null when the reply carries none.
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
