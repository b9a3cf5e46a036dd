package com.android.volley.toolbox;

import android.util.Pair;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Make a request and return a parsed object from JSON.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Default charset for JSON request.
     */
    private static final String PROTOCOL_CHARSET = "UTF-8";

    /**
     * Content type for request.
     */
    private static final String PROTOCOL_CONTENT_TYPE_FOR_JSON =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    /**
     * Part name under which the JSON request body is sent in a multipart request.
     */
    protected static final String JSON_PAYLOAD = "jsonPayload";
    /**
     * Part name shared by every uploaded file, so the server receives all files under one repeated
     * field.
     */
    protected static final String MULTIPART_PAYLOAD = "multipartPayload";

    protected Gson mGson;
    protected RequestObjectClassValidator mRequestObjectClassValidator;

    protected Response.Listener<T> mResponseListener;
    protected NetworkResponseHeadersListener mHttpHeadersListener;
    protected Map<String, String> mHttpHeaders;
    protected Map<String, String> mResponseHttpHeaders;
    protected Class mRequestObjectClass;
    protected String mRequestBody;
    protected HttpEntity mHttpEntity;

    /**
     * Every convenience constructor below passes null for the options it omits. The full
     * constructor then applies the defaults.
     */
    public GsonRequest(int method, String url, Class requestObject, Response.Listener<T> responseListener, Response.ErrorListener listener) {
        this(method, url, null, requestObject, responseListener, listener);
    }

    public GsonRequest(int method, String url, Map<String, String> httpHeaders, Class requestObject, Response.Listener<T> responseListener, Response.ErrorListener listener) {
        this(method, url, httpHeaders, requestObject, null, null, responseListener, listener);
    }

    public GsonRequest(int method, String url, Class requestObject, String requestBody, Response.Listener<T> responseListener, Response.ErrorListener listener) {
        this(method, url, null, requestObject, requestBody, null, responseListener, listener);
    }

    public GsonRequest(int method, String url, Class requestObject, RetryPolicy retryPolicy, Response.Listener<T> responseListener, Response.ErrorListener listener) {
        this(method, url, null, requestObject, null, retryPolicy, responseListener, listener);
    }

    public GsonRequest(int method, String url, Class requestObject, Response.Listener<T> responseListener, Response.ErrorListener listener, NetworkResponseHeadersListener headersListener) {
        this(method, url, null, requestObject, null, null, responseListener, listener, headersListener);
    }

    public GsonRequest(int method, String url, Class requestObject, Response.Listener<T> responseListener, Response.ErrorListener listener, Gson gson) {
        this(method, url, null, requestObject, null, null, responseListener, listener, gson);
    }

    public GsonRequest(int method, String url, Map<String, String> httpHeaders, Class requestObject, String requestBody, Response.Listener<T> responseListener, Response.ErrorListener listener) {
        this(method, url, httpHeaders, requestObject, requestBody, null, responseListener, listener);
    }

    public GsonRequest(int method, String url, Map<String, String> httpHeaders, Class requestObject, RetryPolicy retryPolicy, Response.Listener<T> responseListener, Response.ErrorListener listener) {
        this(method, url, httpHeaders, requestObject, null, retryPolicy, responseListener, listener);
    }

    public GsonRequest(int method, String url, Map<String, String> httpHeaders, Class requestObject, Response.Listener<T> responseListener, Response.ErrorListener listener, NetworkResponseHeadersListener headersListener) {
        this(method, url, httpHeaders, requestObject, null, null, responseListener, listener, headersListener);
    }

    public GsonRequest(int method, String url, Map<String, String> httpHeaders, Class requestObject, Response.Listener<T> responseListener, Response.ErrorListener listener, Gson gson) {
        this(method, url, httpHeaders, requestObject, null, null, responseListener, listener, gson);
    }

    public GsonRequest(int method, String url, Class requestObject, String requestBody, RetryPolicy retryPolicy, Response.Listener<T> responseListener, Response.ErrorListener listener) {
        this(method, url, null, requestObject, requestBody, retryPolicy, responseListener, listener);
    }

    public GsonRequest(int method, String url, Class requestObject, String requestBody, Response.Listener<T> responseListener, Response.ErrorListener listener, NetworkResponseHeadersListener headersListener) {
        this(method, url, null, requestObject, requestBody, null, responseListener, listener, headersListener);
    }

    public GsonRequest(int method, String url, Class requestObject, String requestBody, Response.Listener<T> responseListener, Response.ErrorListener listener, Gson gson) {
        this(method, url, null, requestObject, requestBody, null, responseListener, listener, gson);
    }

    public GsonRequest(int method, String url, Class requestObject, RetryPolicy retryPolicy, Response.Listener<T> responseListener, Response.ErrorListener listener, NetworkResponseHeadersListener headersListener) {
        this(method, url, null, requestObject, null, retryPolicy, responseListener, listener, headersListener);
    }

    public GsonRequest(int method, String url, Class requestObject, RetryPolicy retryPolicy, Response.Listener<T> responseListener, Response.ErrorListener listener, Gson gson) {
        this(method, url, null, requestObject, null, retryPolicy, responseListener, listener, gson);
    }

    public GsonRequest(int method, String url, Class requestObject, Response.Listener<T> responseListener, Response.ErrorListener listener, NetworkResponseHeadersListener headersListener, Gson gson) {
        this(method, url, null, requestObject, null, null, responseListener, listener, headersListener, gson);
    }

    public GsonRequest(int method, String url, Map<String, String> httpHeaders, Class requestObject, String requestBody, RetryPolicy retryPolicy, Response.Listener<T> responseListener, Response.ErrorListener listener) {
        this(method, url, httpHeaders, requestObject, requestBody, retryPolicy, responseListener, listener, null, null);
    }

    public GsonRequest(int method, String url, Map<String, String> httpHeaders, Class requestObject, String requestBody, RetryPolicy retryPolicy, Response.Listener<T> responseListener, Response.ErrorListener listener, Gson gson) {
        this(method, url, httpHeaders, requestObject, requestBody, retryPolicy, responseListener, listener, null, gson);
    }

    public GsonRequest(int method, String url, Map<String, String> httpHeaders, Class requestObject, String requestBody, RetryPolicy retryPolicy, Response.Listener<T> responseListener, Response.ErrorListener listener, NetworkResponseHeadersListener headersListener) {
        this(method, url, httpHeaders, requestObject, requestBody, retryPolicy, responseListener, listener, headersListener, null);
    }

    /**
     * All constructors end here. A null retry policy or Gson is replaced with a default, so mGson
     * is never null after construction.
     */
    public GsonRequest(int method, String url, Map<String, String> httpHeaders, Class requestObject, String requestBody, RetryPolicy retryPolicy, Response.Listener<T> responseListener, Response.ErrorListener listener, NetworkResponseHeadersListener headersListener, Gson gson) {
        super(method, url, listener);
        mResponseListener = responseListener;
        mHttpHeadersListener = headersListener;
        mRequestObjectClass = requestObject;
        mRequestBody = requestBody;
        mHttpHeaders = httpHeaders;
        setRetryPolicy(retryPolicy != null ? retryPolicy : new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); // default retry policy is set to: 2.5 seconds timeout + 1 retry with backoff multiplier of 1
        mGson = gson != null ? gson : new Gson();
    }

    /**
     * Create multipart request by adding parts with the files to be uploaded
     *
     * @param method          The HTTP method to be used
     * @param url             URL at which the request is made
     * @param httpHeaders     Additional headers to be sent with the request
     * @param requestBodyType Type into which the request must be deserialized
     * @param requestBody     Optional body for the request
     * @param filesData       Files to upload
     * @param retryPolicy     Policy for retrying the request in case of failure
     * @param listener        The Response.Listener<T> which holds how response must be deserialized and delivered to the callback
     * @param errorListener   Callback method that an error has been occurred with the server response
     * @param headersListener Listener responsible for obtaining the Response Headers set by the server
     */
    public GsonRequest(int method, String url, Map<String, String> httpHeaders, Class<T> requestBodyType, String requestBody, List<Pair<String, File>> filesData, RetryPolicy retryPolicy, Response.Listener<T> listener, Response.ErrorListener errorListener, NetworkResponseHeadersListener headersListener) {
        this(method, url, httpHeaders, requestBodyType, requestBody, filesData, retryPolicy, listener, errorListener, headersListener, null);
    }

    /**
     * Create multipart request by adding parts with the files to be uploaded
     *
     * @param method          The HTTP method to be used
     * @param url             URL at which the request is made
     * @param httpHeaders     Additional headers to be sent with the request
     * @param requestBodyType Type into which the request must be deserialized
     * @param requestBody     Optional body for the request
     * @param filesData       Files to upload
     * @param retryPolicy     Policy for retrying the request in case of failure
     * @param listener        The Response.Listener<T> which holds how response must be deserialized and delivered to the callback
     * @param errorListener   Callback method that an error has been occurred with the server response
     * @param headersListener Listener responsible for obtaining the Response Headers set by the server
     * @param gson            The Gson instance to translate between Object and JSON
     */
    public GsonRequest(int method, String url, Map<String, String> httpHeaders, Class<T> requestBodyType, String requestBody, List<Pair<String, File>> filesData, RetryPolicy retryPolicy, Response.Listener<T> listener, Response.ErrorListener errorListener, NetworkResponseHeadersListener headersListener, Gson gson) {
        // Builds the single-part request state first, then a multipart entity. Once mHttpEntity is
        // set, getBody() and getBodyContentType() use it instead of mRequestBody. filesData must
        // be non-null because the loop below dereferences it. An empty list yields an entity with
        // at most the JSON part.
        this(method, url, httpHeaders, requestBodyType, requestBody, retryPolicy, listener, errorListener, headersListener, gson);
        MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
        multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        multipartEntityBuilder.setCharset(Charset.forName(PROTOCOL_CHARSET));
        // A null or empty body adds no JSON part, so the entity may hold only file parts.
        if (requestBody != null && !requestBody.isEmpty()) {
            ContentType contentType = ContentType.TEXT_PLAIN.withCharset(Charset.forName(PROTOCOL_CHARSET));
            StringBody stringBody = new StringBody(requestBody, contentType);
            multipartEntityBuilder.addPart(JSON_PAYLOAD, stringBody);
        }

        // pair.first is passed to ContentType.create as the part's MIME type and pair.second is
        // the file. The file's own name is sent as the part's filename.
        for (Pair<String, File> pair : filesData) {
            multipartEntityBuilder.addBinaryBody(MULTIPART_PAYLOAD, pair.second, ContentType.create(pair.first), pair.second.getName());
        }

        // The entity is built once here and reused each time the body is requested.
        mHttpEntity = multipartEntityBuilder.build();
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> parsedResponse;
        String json;

        try {
            // The body is always decoded as UTF-8, whatever charset the response headers declare.
            json = new String(response.data, PROTOCOL_CHARSET);
            HttpHeaderParser.parseCharset(response.headers);

            // Headers are copied only when a listener will consume them. deliverResponse() relies
            // on this field being non-null whenever mHttpHeadersListener is set.
            if (mHttpHeadersListener != null) {
                mResponseHttpHeaders = new LinkedHashMap<>(response.headers);
            }

            // The validator must be set through setRequestObjectClassValidator() before the
            // request is queued. This RuntimeException is not caught by the handlers below, so it
            // propagates out of parsing.
            if (null == mRequestObjectClassValidator) {
                throw new RuntimeException("Request class validator not found. Use setRequestObjectClassValidator() before adding new request to the queue.");
            }

            // Only classes accepted by the validator are parsed. Any other class yields a
            // ParseError even for valid JSON.
            if (mRequestObjectClassValidator.isRequestObjectClassAssignableFromBaseRequestClass(mRequestObjectClass)) {
                // The JSON is parsed twice, first as a generic Map to check the wrapper key, then
                // into the target class. Gson returns null for empty input, which the null check
                // below handles.
                Map jsonResponseAsMap = mGson.fromJson(json, Map.class);
                String bodyWrapperObjectName = mRequestObjectClassValidator.getBodyWrapperObjectName();

                // A response missing the wrapper key is rejected, so the listener never gets an
                // object built from an unwrapped body.
                if (jsonResponseAsMap == null || !jsonResponseAsMap.containsKey(bodyWrapperObjectName)) {
                    return Response.error(new ParseError(response));
                }

                // Unchecked cast: T is assumed to match mRequestObjectClass.
                return Response.success(
                        (T) mGson.fromJson(json, mRequestObjectClass),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.error(new ParseError(response));
            }

        } catch (JsonSyntaxException e) {
            parsedResponse = Response.error(new ParseError(e));
        } catch (UnsupportedEncodingException e) {
            parsedResponse = Response.error(new ParseError(e));
        }

        return parsedResponse;
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener receives its own copy. The stored map is then cleared and released so the
        // request does not keep the headers after delivery.
        if (mHttpHeadersListener != null) {
            mHttpHeadersListener.onResponse(new LinkedHashMap<>(mResponseHttpHeaders));
            mResponseHttpHeaders.clear();
            mResponseHttpHeaders = null;
        }
        this.mResponseListener.onResponse(response);
    }

    /**
     * @return Map containing the specified request headers
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A supplied header map replaces the defaults entirely rather than being merged with them.
        return mHttpHeaders == null ? super.getHeaders() : mHttpHeaders;
    }

    @Override
    public byte[] getBody() {
        // A multipart entity takes precedence over mRequestBody. A failure while writing it is
        // logged and rethrown so the request fails instead of being sent without a body.
        byte[] httpBody = null;

        if (mHttpEntity != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                this.mHttpEntity.writeTo(bos);
                httpBody = bos.toByteArray();
            } catch (Exception e) {
                VolleyLog.e("IOException writing to ByteArrayOutputStream");
                throw new RuntimeException("Unable to write multipart body", e);
            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // With no request body and no entity, the request is sent without a body.
                httpBody = mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException uee) {
                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, PROTOCOL_CHARSET);
            }
        }

        return httpBody;
    }

    @Override
    public String getBodyContentType() {
        // The multipart content type must come from the same entity that wrote the body, since
        // that header carries the boundary separating the parts.
        return mHttpEntity != null ? mHttpEntity.getContentType().getValue() : PROTOCOL_CONTENT_TYPE_FOR_JSON;
    }

    public Response.Listener<T> getListener() {
        return mResponseListener;
    }

    public Class getRequestObjectClass() {
        return mRequestObjectClass;
    }

    public String getRequestBody() {
        return mRequestBody;
    }


    protected RequestObjectClassValidator getRequestObjectClassValidator() {
        return mRequestObjectClassValidator;
    }

    /**
     * Must be called before the request is queued, or parseNetworkResponse() throws.
     */
    protected void setRequestObjectClassValidator(RequestObjectClassValidator requestObjectClassValidator) {
        mRequestObjectClassValidator = requestObjectClassValidator;
    }

    /**
     * Decides which response classes may be parsed and names the top-level JSON key every accepted
     * response must contain.
     */
    public interface RequestObjectClassValidator {
        boolean isRequestObjectClassAssignableFromBaseRequestClass(Class requestObjectClass);

        String getBodyWrapperObjectName();
    }

    /**
     * Listener for obtaining the Response headers
     */
    public interface NetworkResponseHeadersListener {
        /**
         * Receives a copy of the response headers, taken when the response was parsed.
         */
        void onResponse(Map<String, String> headers);
    }

}
