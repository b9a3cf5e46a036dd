/*
 * Fetches sponsors through SponsorService and delivers them as SponsorWrapper objects to a typed
 * callback. A "200" status text yields the list, and any other status or a Volley failure yields
 * an Error from ErrorHandler. The class keeps no state, and getInstance returns one lazily built
 * shared instance.
 */
package com.dorderix.app.managers.content;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.api.service.SponsorService;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.webservices.response.SponsorResponseModel;
import com.dorderix.app.models.wrapper.SponsorWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SponsorManager {

    private static class InstanceHolder
    {
        private static final SponsorManager instance = new SponsorManager();
    }

    public static SponsorManager getInstance()
    {
        return InstanceHolder.instance;
    }

    public void fetchSponsors(final TypedCallback<List<SponsorWrapper>, Error> callback)
    {
        SponsorService.fetchSponsors(new Response.Listener<SponsorResponseModel>() {
            @Override
            public void onResponse(SponsorResponseModel response) {
                handleResponse(response);
            }

            private void handleResponse(SponsorResponseModel response){
                if (response.statusCode.equalsIgnoreCase("200")){
                    // When data is present, the list is a fixed-size view over the array. When
                    // data is null it is an empty, growable ArrayList, so callers should not count
                    // on being able to modify it.
                    List<SponsorWrapper> list = response.data != null ? Arrays.asList(response.data) : new ArrayList<SponsorWrapper>();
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
