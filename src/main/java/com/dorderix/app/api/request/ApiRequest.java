/*
 * Volley request that decodes replies with Gson and sorts failures by HTTP status before the usual
 * error listener sees them. Each constructor stores the optional RequestCallback and then installs
 * a validator that limits the response class to ApiResponse or ErrorEnvelope types, with the
 * payload under "data". On failure, deliverError sends a 400 whose body parses as an ApiResponse
 * to onBadRequest and a 401 to onUnauthorized. Any other error, when DebugFlags is on, is written
 * to ErrorReporter with secrets masked, and then passed on through super.deliverError. notifyError
 * goes to GsonRequest's delivery without any of that routing.
 */
package com.dorderix.app.api.request;

import android.util.Pair;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.sylario.android.util.Logger;
import com.sylario.android.util.StringUtils;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.util.ClassNameUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.reporting.crash.ErrorReporter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import sdk.reporting.android.core.DebugFlags;

public class ApiRequest<T> extends GsonRequest<T> {

    private static final String TAG = ClassNameUtils
            .getClassSimpleName(ApiRequest.class);

    //===========================================
    //   Interface
    //===========================================

    public interface RequestCallback<U> {
        /**
         * Receives a 400 whose body parses as an ApiResponse; deliverError then does not call
         * super.deliverError, so handling the error is left to this callback.
         */
        public void onBadRequest(ApiRequest<U> request);

        /**
         * Receives a 401 that was not already taken as a validation error; as with onBadRequest,
         * super.deliverError is skipped.
         */
        public void onUnauthorized(ApiRequest<U> request);
    }

    //===========================================
    //   Variables
    //===========================================

    private RequestCallback<T> callback;

    //===========================================
    //   Initialization
    //===========================================

    public ApiRequest(int method, String url, Map<String, String> headers, Class objectClass, Response.Listener<T> responseListener, Response.ErrorListener errorListener, RequestCallback<T> callback, GsonRequest.NetworkResponseHeadersListener responseHeadersListener, Gson gson) {
        // The body is null here and the caller's Gson is passed on; the other two constructors
        // take a body and no Gson. All three use the 15000 ms policy from RequestRetryPolicy.
        super(method, url, headers, objectClass, null, RequestRetryPolicy.createDefaultPolicy(), responseListener, errorListener, responseHeadersListener, gson);
        /// Callback
        this.callback = callback;
        // callback may be null, in which case deliverError never routes by status and every error
        // goes through the reporting path to super.deliverError.
        initialize();
        setupValidator();
    }

    public ApiRequest(int method, String url, Map<String, String> headers, Class objectClass, String body, Response.Listener<T> responseListener, Response.ErrorListener errorListener, RequestCallback<T> callback, GsonRequest.NetworkResponseHeadersListener responseHeadersListener) {
        super(method, url, headers, objectClass, body, RequestRetryPolicy.createDefaultPolicy(), responseListener, errorListener, responseHeadersListener);

        /// Callback
        this.callback = callback;
        initialize();
        setupValidator();
    }

    /**
     * Adds a list of string/file pairs to the request, and unlike the other two constructors it
     * types objectClass as Class<T>.
     */
    public ApiRequest(int method, String url, Map<String, String> headers, Class<T> objectClass, String body, List<Pair<String, File>> files, Response.Listener<T> responseListener, Response.ErrorListener errorListener, RequestCallback<T> callback, GsonRequest.NetworkResponseHeadersListener responseHeadersListener) {
        super(method, url, headers, objectClass, body, files, RequestRetryPolicy.createDefaultPolicy(), responseListener, errorListener, responseHeadersListener);

        /// Callback
        this.callback = callback;
        initialize();
        setupValidator();
    }

    private void setupValidator() {
        setRequestObjectClassValidator(new RequestObjectClassValidator() {

            @Override
            public boolean isRequestObjectClassAssignableFromBaseRequestClass(Class requestObjectClass) {
                // Only a non-null class assignable to ApiResponse or ErrorEnvelope passes, and
                // "data" is given as the name of the body wrapper object.
                return requestObjectClass != null && (ApiResponse.class.isAssignableFrom(requestObjectClass) || ErrorEnvelope.class.isAssignableFrom(requestObjectClass));
            }

            @Override
            public String getBodyWrapperObjectName() {
                return "data";
            }
        });
    }

    //===========================================
    //   Public
    //===========================================

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        handleResponse(response);
        return super.parseNetworkResponse(response);
    }

    //===========================================
    //   Private
    //===========================================

    private void handleResponse(NetworkResponse response) {

    }


    //===========================================
    //   Initialization
    //===========================================

    private void initialize() {

    }

    //===========================================
    //   Actions
    //===========================================

    public void notifyError(VolleyError e) {
        // Hands the error straight to GsonRequest's delivery, so the 400/401 callbacks and the
        // error report in deliverError below are skipped.
        super.deliverError(e);
    }

    @Override
    public void deliverError(VolleyError error) {

        // The 400 check runs first, and both checks need a non-null callback; without one, even a
        // 400 or a 401 falls through to the report and then to the error listener.
        if (callback != null && isValidationError(error.networkResponse)) {
            callback.onBadRequest(this);
        } else if (callback != null && isUnauthorized(error.networkResponse)) {
            callback.onUnauthorized(this);
        } else {
            /// Log error
            try {
                // Reporting happens only with DebugFlags enabled; with it off, the error goes
                // straight on to super.deliverError.
                if (DebugFlags.isEnabled() && error != null) {
                    String objectClassName = getRequestObjectClass().getName();
                    // PATCH, HEAD and any other method leave this value empty, so the report's
                    // Method field is blank for them.
                    String method = "";
                    if (getMethod() == Request.Method.GET) {
                        method = "GET";
                    } else if (getMethod() == Request.Method.POST) {
                        method = "POST";
                    } else if (getMethod() == Request.Method.PUT) {
                        method = "PUT";
                    } else if (getMethod() == Request.Method.DELETE) {
                        method = "DELETE";
                    }

                    /// Custom error report data
                    ErrorReporter.putCustomData("ObjectClass", objectClassName);
                    ErrorReporter.putCustomData("Method", method);
                    ErrorReporter.putCustomData("Request Url", getUrl());
                    // The key match ignores case, so X-User-Token is masked too, while x-user-id
                    // and every other header are sent unchanged.
                    for (Map.Entry<String, String> header : getHeaders().entrySet()) {
                        /// The auth token is not sent to the error report
                        String headerValue = "x-user-token".equalsIgnoreCase(header.getKey()) ? "***" : header.getValue();
                        ErrorReporter.putCustomData(header.getKey(), headerValue);
                    }
                    JSONObject requestBodyJson = null;
                    // The body is parsed as a JSON object so that secrets can be masked. Only the
                    // top-level keys password and newPassword are replaced with ***. A body that
                    // is not a JSON object throws JSONException, which ends the report, but the
                    // error is still delivered.
                    if (getRequestBody() != null) {
                        requestBodyJson = new JSONObject(getRequestBody());
                        if (requestBodyJson.has("password")) {
                            requestBodyJson.put("password", "***");
                        }
                        if (requestBodyJson.has("newPassword")) {
                            requestBodyJson.put("newPassword", "***");
                        }
                        ErrorReporter.putCustomData("Request Body", requestBodyJson.toString());
                    }

                    String data = new String(error.networkResponse.data);
                    ErrorReporter.putCustomData("Server response", data);

                    String message = "SERVER ERROR: " + data;

                    /// Expected server errors are not reported
                    if (!data.contains("INVALID_LOGIN") && !data.contains("ATTENDEE_ALREADY_REGISTERED")
                            && !data.contains("NOT_ALLOWED_TO_SEE_ATTENDEES")) {
                        ErrorReporter.report(new Exception(message));
                    }

                    // requestBodyJson is null when there was no body, so an empty string stands in
                    // for it in the log line.
                    Logger.error(AppConstants.errorKey, "Logged server error (" + objectClassName + ") url: " + getUrl() + " body: " + (requestBodyJson == null ? "" : requestBodyJson.toString()) + " DATA: " + message);
                }
            } catch (Exception ex) {
                // Catching Exception here keeps a failure while building the report from stopping
                // the error from reaching super.deliverError below.
                Logger.error(AppConstants.errorKey, ex.getMessage());
            }

            super.deliverError(error);
        }
    }

    //===========================================
    //   Helpers
    //===========================================

    private boolean isUnauthorized(NetworkResponse networkResponse) {
        // Only status 401 counts, and a null response gives false.
        return networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED;
    }

    private boolean isValidationError(NetworkResponse networkResponse) {
        // True only for a 400 with a non-empty UTF-8 body that Gson turns into a non-null
        // ApiResponse. For example, a 400 with body {"errorMessage":"x"} gives true. A 400 body
        // Gson cannot read as an object throws JsonParseException and gives false, and a 404 gives
        // false without the body being read.
        if (networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
            try {
                String data = new String(networkResponse.data, "UTF-8");
                if (!StringUtils.isEmpty(data)) {
                    // A new default Gson is used here, not the one passed to the constructor, so
                    // custom deserializers play no part in this check.
                    ApiResponse response = new Gson().fromJson(data, new TypeToken<ApiResponse<Object>>() {
                    }.getType());
                    if (response != null) {
                        return true;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }

        return false;
    }
}
