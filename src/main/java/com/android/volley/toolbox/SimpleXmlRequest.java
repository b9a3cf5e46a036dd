/*
 * Volley request that decodes the response body with the charset named in the Content-Type header,
 * or UTF-8 when none is named, strips a leading byte order mark, and reads the text into the given
 * class with one SimpleXML Persister shared by every instance. The parsed value goes to the
 * success listener on delivery. An unsupported charset becomes a ParseError, and any other
 * exception is logged and returned as a VolleyError with its message.
 */
package com.android.volley.toolbox;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Processes response using SimpleXML
 */
public class SimpleXmlRequest<T> extends Request<T> {
    public static String DEFAULT_CHARSET = "UTF-8";
    private static String UTF8_BOM = "\uFEFF";

    private static Serializer serializer = new Persister();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    public SimpleXmlRequest(int method, String url, Class<T> clazz,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Null headers make getHeaders fall back to the base request's headers.
        this(method, url, clazz, null, listener, errorListener);
    }

    public SimpleXmlRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return (headers != null) ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String charsetToUse = getCharsetToUseOrDefault(response);
            String xml = new String(response.data, charsetToUse);
            // A body saved with a byte order mark decodes to this character first, so it is
            // removed before the XML is read.
            if (xml.startsWith(UTF8_BOM)) {
                xml = xml.replaceFirst(UTF8_BOM, "");
            }

            T value = serializer.read(clazz, xml);
            return Response.success(value, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            Log.e("volley", "Error while processing response", e);
            return Response.error(new VolleyError(e.getMessage()));
        }
    }

    /**
     * Fetch charset from Response headers and use it for parsing. In case header doesn't
     * specify charset, used default charset for parsing (UTF-8 by default)
     */
    private String getCharsetToUseOrDefault(NetworkResponse response) {
        String charsetToUse = DEFAULT_CHARSET;
        String contentTypeHeader = response.headers.get("Content-Type");

        if (contentTypeHeader != null) {
            // For "text/xml; charset=ISO-8859-1" the split gives ["text/xml", "
            // charset=ISO-8859-1"]; index 0 is the media type, so the loop starts at 1.
            String[] params = contentTypeHeader.split(";");
            for (int i = 1; i < params.length; i++) {
                // A parameter counts only if it holds exactly one '=' and its name is exactly
                // "charset"; if several match, the last one wins.
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        charsetToUse = pair[1];
                    }
                }
            }
        }

        return charsetToUse;
    }
}
