/*
 * Gives every ApiRequest constructor a 15000 ms timeout with Volley's default retry count and
 * backoff multiplier.
 */
package com.dorderix.app.api.request;

import com.android.volley.DefaultRetryPolicy;

public class RequestRetryPolicy extends DefaultRetryPolicy  {

    public static DefaultRetryPolicy createDefaultPolicy() {
        return new DefaultRetryPolicy(15000, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }
}
