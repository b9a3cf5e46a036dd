/*
 * Sends HTTP calls through one static Volley queue. Every public get, post, put and delete
 * overload funnels into sendRequest. That method fills in the shared headers, serializes any body
 * model with Gson, wraps the request in an ApiRequest and enqueues it. Requests that require auth
 * carry a callback for unauthorized replies. It logs the current user in again through
 * LoginManager, puts the stored user token on the same request and enqueues it once more. If that
 * login fails, it reports a synthetic 401 instead. The queue is built when the class loads, so the
 * application context must already exist by then.
 */
package com.dorderix.app.network;

import android.content.pm.PackageManager;
import android.util.Pair;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.sylario.android.util.StringUtils;
import com.dorderix.app.DordeRix;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.content.LoginManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.models.webservices.response.AttendeeResponseModel;
import com.dorderix.app.session.SessionAccessor;
import com.dorderix.app.api.request.ApiRequest;
import com.dorderix.app.util.LocaleUtils;
import com.google.gson.Gson;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiClient {

    /**
     * Shared by every call and by the re-login path, which adds the same request object again
     * after attaching a token.
     */
    private static RequestQueue requestQueue;
    
    static {
        // Runs once, on first use of the class. DordeRix.getAppContext() must already return a
        // context here. HurlStack makes the queue use HttpURLConnection for transport.
        requestQueue = Volley.newRequestQueue(DordeRix.getAppContext(), new HurlStack());
    }
    
    /**
     * The single way onto the queue, used both for new requests and for retries after re-login.
     */
    private static void enqueue(Request request) {
        requestQueue.add(request);
    }
    
    /**
     * Common path for every public overload. The header map is completed before the ApiRequest is
     * built, because the finished map is passed to its constructor. Setting setShouldCache after
     * construction and before enqueue ensures the setting is in place before the queue sees the
     * request.
     */
    private static <T, U> void sendRequest(int method, String url, Map<String, String> headers,
                                           T requestModel, List<Pair<String, File>> files,
                                           Class<U> responseClass,
                                           Response.Listener<U> listener,
                                           Response.ErrorListener errorListener,
                                           GsonRequest.NetworkResponseHeadersListener
                                                   responseHeadersListener,
                                           boolean requireAuth, Gson gson) {
        
        // Only null counts as no files, so an empty list still selects the file constructor. When
        // requestModel is null, files are ignored entirely, because the no-body branch never reads
        // them.
        boolean hasFile = files != null;
        
        // Only the GET overloads can pass a non-null Gson; every other overload gets a default
        // instance here.
        gson = gson == null ? new Gson() : gson;
        
        // Stays null when requireAuth is false, so ApiRequest then has no handler for unauthorized
        // or bad-request replies.
        ApiRequest.RequestCallback<U> requestCallback = null;
        if (requireAuth) {
            requestCallback = createAuthCallback();
        }

        // A caller-supplied map is written into directly, so after this call the caller's own map
        // also holds the shared headers. User-Agent and x-app-language always overwrite any caller
        // values with the same name.
        headers = headers == null ? new HashMap<String, String>() : headers;
        headers.put("User-Agent", buildUserAgent());
        headers.put("x-app-language", LocaleUtils.getLanguageCode());
        addHeaders(headers);
        
        ApiRequest<U> apiRequest;
        
        // With a body model, the model is serialized using its runtime class, so fields declared
        // in subclasses are included. In this branch, gson is used only for serialization and is
        // not passed to ApiRequest.
        if (requestModel != null) {

            String json = gson.toJson(requestModel, requestModel.getClass());
            if(hasFile) {
                apiRequest = new ApiRequest<>(method, url, headers, responseClass, json, files,
                        listener, errorListener, requestCallback, responseHeadersListener);
            } else {
                apiRequest = new ApiRequest<>(method, url, headers, responseClass, json, listener,
                        errorListener, requestCallback, responseHeadersListener);
            }
        } else {
            // The no-body branch is the only one that hands gson to ApiRequest, presumably for
            // parsing the response.
            apiRequest = new ApiRequest<>(method, url, headers,
                    responseClass, listener, errorListener, requestCallback,
                    responseHeadersListener, gson);
        }
        
        // POST responses are never cached. GET, PUT and DELETE keep whatever caching default the
        // request already has.
        if (method == Request.Method.POST) {
            apiRequest.setShouldCache(false);
        }
        
        enqueue(apiRequest);
    }
    
    /**
     * The only overload where the caller chooses requireAuth. It takes no caller headers, so only
     * the shared headers from sendRequest are sent.
     */
    public static <T, U> void post(String url, T request, Class<U> responseClass,
                                   Response.Listener<U> listener,
                                   Response.ErrorListener errorListener,
                                   GsonRequest.NetworkResponseHeadersListener
                                           responseHeadersListener,
                                   boolean requireAuth) {
        sendRequest(Request.Method.POST, url, null, request, null, responseClass,
                listener, errorListener, responseHeadersListener, requireAuth, null);
    }
    
    /**
     * This overload and every one below it always require auth.
     */
    public static <T, U> void post(String url, Map<String, String> headers, T request, Class<U>
            responseClass, Response.Listener<U> listener, Response.ErrorListener errorListener,
                                   GsonRequest.NetworkResponseHeadersListener
                                           responseHeadersListener) {
        sendRequest(Request.Method.POST, url, headers, request, null, responseClass, listener,
                errorListener, responseHeadersListener, true, null);
    }
    
    /**
     * Files are sent together with the JSON body, but only when request is non-null, because
     * sendRequest drops files when there is no body model.
     */
    public static <T, U> void post(String url, Map<String, String> headers, T request, List<Pair<String, File>>
            files, Class<U> responseClass, Response.Listener<U> listener, Response.ErrorListener errorListener,
                    GsonRequest.NetworkResponseHeadersListener responseHeadersListener) {
        sendRequest(Request.Method.POST, url, headers, request, files, responseClass, listener,
                errorListener, responseHeadersListener, true, null);
    }
    
    /**
     * PUT with files; the same non-null body rule applies as for the file POST.
     */
    public static <T, U> void put(String url, Map<String, String> headers, T request,
                                   List<Pair<String, File>> files,
                                   Class<U> responseClass,
                                   Response.Listener<U> listener,
                                   Response.ErrorListener errorListener,
                                   GsonRequest.NetworkResponseHeadersListener
                                           responseHeadersListener) {
        sendRequest(Request.Method.PUT, url, headers, request, files, responseClass, listener,
                errorListener, responseHeadersListener, true, null);
    }
    
    /**
     * GET with a custom Gson and no response-headers listener.
     */
    public static <U> void get(String url, Map<String, String> headers, Class<U> responseClass,
                               Response.Listener<U> listener, Response.ErrorListener errorListener,
                               Gson gson) {
        sendRequest(Request.Method.GET, url, headers, null, null, responseClass, listener,
                errorListener, null, true, gson);
    }
    
    /**
     * GET with a response-headers listener and the default Gson.
     */
    public static <U> void get(String url, Map<String, String> headers, Class<U> responseClass,
                               Response.Listener<U> listener, Response.ErrorListener errorListener,
                               GsonRequest.NetworkResponseHeadersListener
                                       responseHeadersListener) {
        sendRequest(Request.Method.GET, url, headers, null, null, responseClass, listener,
                errorListener, responseHeadersListener, true, null);
    }
    
    /**
     * GET with both a response-headers listener and a custom Gson.
     */
    public static <U> void get(String url, Map<String, String> headers, Class<U> responseClass,
                               Response.Listener<U> listener, Response.ErrorListener errorListener,
                               GsonRequest.NetworkResponseHeadersListener responseHeadersListener,
                               Gson gson) {
        sendRequest(Request.Method.GET, url, headers, null, null, responseClass, listener,
                errorListener, responseHeadersListener, true, gson);
    }
    
    /**
     * PUT without files; a null request sends no body.
     */
    public static <T, U> void put(String url, Map<String, String> headers, T request,
                                   Class<U> responseClass,
                                   Response.Listener<U> listener,
                                   Response.ErrorListener errorListener,
                                   GsonRequest.NetworkResponseHeadersListener
                                           responseHeadersListener) {
        sendRequest(Request.Method.PUT, url, headers, request, null, responseClass, listener,
                errorListener, responseHeadersListener, true, null);
    }
    
    /**
     * DELETE can carry a body: a non-null request is serialized to JSON, as for POST and PUT.
     */
    public static <T, U> void delete(String url, Map<String, String> headers, T request,
                                     Class<U> responseClass,
                                     Response.Listener<U> listener,
                                     Response.ErrorListener errorListener,
                                     GsonRequest.NetworkResponseHeadersListener
                                             responseHeadersListener) {
        sendRequest(Request.Method.DELETE, url, headers, request, null, responseClass, listener,
                errorListener, responseHeadersListener, true, null);
    }
    
    // On an unauthorized response, logs the current user in again and retries the request
    private static <T> ApiRequest.RequestCallback<T> createAuthCallback() {
        // A new callback object is created for each request.
        return new ApiRequest.RequestCallback<T>() {
            @Override
            public void onUnauthorized(final ApiRequest<T> request) {
                // The retry reuses the same ApiRequest instance, so its listeners, body and
                // headers carry over. loginCurrentUser reports success through onFirst and failure
                // through onSecond, and the casts assume those result types.
                LoginManager.getInstance().loginCurrentUser(new TypedCallback() {
                    @Override
                    public void onFirst(Object result) {
                        onAttendeeResponse((AttendeeResponseModel) result);
                    }

                    @Override
                    public void onSecond(Object result) {
                        onError((com.dorderix.app.models.Error) result);
                    }

                    // The attendee model itself is unused; login success only triggers reading the
                    // token from AppPreferences and enqueuing again.
                    public void onAttendeeResponse(AttendeeResponseModel attendeeResponseModel) {
                        attachTokenAndEnqueue(request);
                    }

                    // The caller's error listener receives a synthetic 401, not the login failure
                    // itself.
                    public void onError(com.dorderix.app.models.Error error) {
                        deliverUnauthorized(request);
                    }
                });
            }
    
            // Bad-request replies get no extra handling from this callback.
            @Override
            public void onBadRequest(ApiRequest<T> request) {
            }
        };
    }

    /**
     * Wraps a 401 NetworkResponse that has no body or headers, so error listeners see statusCode
     * 401 just as for a real unauthorized reply.
     */
    private static <T> void deliverUnauthorized(ApiRequest<T> request) {
        NetworkResponse networkResponse = new NetworkResponse(HttpURLConnection.HTTP_UNAUTHORIZED,
                null, null, false);
        VolleyError volleyError = new VolleyError(networkResponse);
        request.notifyError(volleyError);
    }

    /**
     * Writes x-user-token into the request's own header map and adds the request back to the
     * queue. If getHeaders throws AuthFailureError, the caller gets the synthetic 401 and nothing
     * is enqueued.
     */
    private static <T> void attachTokenAndEnqueue(ApiRequest<T> request) {
        try {
            request.getHeaders().put("x-user-token", AppPreferences.getInstance().getServerAuth().getUserToken());
        } catch (AuthFailureError e) {
            e.printStackTrace();
            deliverUnauthorized(request);
            return;
        }
        enqueue(request);
    }
    
    /**
     * Produces "Android-" + versionName + "-" + versionCode + "-" + package name + "-" + build
     * type + "-" + server name. For example, version 3.1 with code 42 gives
     * "Android-3.1-42-<package>-<buildType>-<server>". If the package lookup throws, the value
     * stays just "Android-".
     */
    private static String buildUserAgent() {
        String userAgent = "Android-";
        try {
            userAgent += DordeRix.getAppContext().getPackageManager().getPackageInfo(DordeRix.getAppContext().getPackageName(), 0).versionName
                    + "-" + DordeRix.getAppContext().getPackageManager().getPackageInfo(DordeRix.getAppContext().getPackageName(), 0).versionCode;
            userAgent += "-" + DordeRix.getAppContext().getPackageName() + "-" + DordeRix.buildType + "-" + DordeRix.serverName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return userAgent;
    }
    
    /**
     * Adds the optional context headers; each is skipped when StringUtils.isEmpty reports its
     * value as empty.
     */
    private static void addHeaders(Map<String, String> headers) {
        String versionToken = SessionAccessor.getVersionToken();
        if(!StringUtils.isEmpty(versionToken)) {
            headers.put("x-app-version", versionToken);
        }
        
        String eventId = AppPreferences.getInstance().getSelectedEvent();
        // x-event-id is the only header here that yields to a caller value: the selected event is
        // used only when the map has no entry yet. This lets a request name a different event.
        if(!StringUtils.isEmpty(eventId) && headers.get("x-event-id") == null) {
            headers.put("x-event-id", eventId);
        }
        
        String appId = SessionAccessor.getAppId();
        if(!StringUtils.isEmpty(appId)) {
            headers.put("x-app-id", appId);
        }
    }
}
