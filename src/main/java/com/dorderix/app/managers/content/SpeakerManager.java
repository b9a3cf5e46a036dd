/*
 * Fetches the speaker list through SpeakerService and reports it to a typed callback. A "200"
 * status text yields the list, and any other status text or a Volley failure yields an Error built
 * by ErrorHandler. The class keeps no state, and a holder class supplies one lazily built shared
 * instance.
 */
package com.dorderix.app.managers.content;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.api.service.SpeakerService;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Speaker;
import com.dorderix.app.models.webservices.response.SpeakerListResponseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpeakerManager {

    private static class InstanceHolder
    {
        private static final SpeakerManager instance = new SpeakerManager();
    }

    public static SpeakerManager getInstance()
    {
        return InstanceHolder.instance;
    }

    public void fetchSpeakers(final TypedCallback<List<Speaker>, Error> callback)
    {
        SpeakerService.fetchSpeakers(new Response.Listener<SpeakerListResponseModel>() {
            @Override
            public void onResponse(SpeakerListResponseModel response) {
                handleResponse(response);
            }

            private void handleResponse(SpeakerListResponseModel response){
                // A null data array becomes an empty ArrayList, so success always hands the caller
                // a non-null list. When data is present, the list is a fixed-size view over the
                // array.
                if (response.statusCode.equalsIgnoreCase("200")){
                    List<Speaker> list = response.data != null ? Arrays.asList(response.data) : new ArrayList<Speaker>();
                    callback.onFirst(list);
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
