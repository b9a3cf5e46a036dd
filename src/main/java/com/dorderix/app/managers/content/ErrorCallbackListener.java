package com.dorderix.app.managers.content;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.models.Error;

/**
 * Hands a transport failure (as opposed to a status code in a parsed body) to the callback's
 * onSecond, as ErrorHandler reads it.
 */
class ErrorCallbackListener implements Response.ErrorListener {
    private final TypedCallback<?, Error> callback;

    ErrorCallbackListener(TypedCallback<?, Error> callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onSecond(ErrorHandler.fromVolleyError(error));
    }
}
