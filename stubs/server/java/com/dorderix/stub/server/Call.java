// Part of the stand-in for the app's REST server (tests and local runs only); see StubServer.java.
package com.dorderix.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

import com.dorderix.stub.server.State.Attendance;
import com.dorderix.stub.server.State.EventDef;
import com.dorderix.stub.server.State.User;

/** One request as the handlers see it, plus what the dispatcher learnt about its caller. */
final class Call {

    String method;
    /** Path segments after the base URL, without empty ones ("auth/login/" gives auth, login). */
    final List<String> path = new ArrayList<>();
    final Map<String, String> query = new LinkedHashMap<>();
    private Headers headers;
    /** The JSON body, or the jsonPayload part of a multipart body; never null. */
    JsonObject body = new JsonObject();
    /** File parts of a multipart body (multipartPayload). */
    final List<Multipart.Part> files = new ArrayList<>();
    /** Whether the body was sent but could not be read as JSON. */
    boolean badBody;

    User user;
    EventDef event;
    Attendance attendance;
    /** Headers to add to the answer, e.g. the session token. */
    final Map<String, String> replyHeaders = new LinkedHashMap<>();

    static Call read(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        call.headers = exchange.getRequestHeaders();
        for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
            if (!segment.isEmpty()) {
                call.path.add(decode(segment));
            }
        }
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                call.query.putIfAbsent(key, value);
            }
        }

        byte[] bytes;
        try (InputStream in = exchange.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        String boundary = Multipart.boundary(call.headers.getFirst("Content-Type"));
        String json = null;
        if (boundary != null) {
            for (Multipart.Part part : Multipart.parse(bytes, boundary)) {
                if (part.isFile()) {
                    call.files.add(part);
                } else if ("jsonPayload".equals(part.name())) {
                    json = part.text();
                }
            }
        } else if (bytes.length > 0) {
            json = new String(bytes, StandardCharsets.UTF_8);
        }

        if (json != null && !json.trim().isEmpty()) {
            try {
                JsonElement parsed = new Gson().fromJson(json, JsonElement.class);
                if (parsed != null && parsed.isJsonObject()) {
                    call.body = parsed.getAsJsonObject();
                } else if (parsed != null) {
                    call.body.add("value", parsed); // a bare array or string
                }
            } catch (JsonSyntaxException e) {
                call.badBody = true;
            }
        }
        return call;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    String header(String name) {
        String value = headers.getFirst(name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    String query(String name) {
        String value = query.get(name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    int queryInt(String name, int fallback) {
        try {
            String value = query(name);
            return value == null ? fallback : Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    String segment(int index) {
        return index < path.size() ? path.get(index) : null;
    }

    /** The first non-empty string among these body fields (request models' names are inferred). */
    String field(String... names) {
        for (String name : names) {
            String value = J.str(body, name);
            if (!J.isEmpty(value)) {
                return value.trim();
            }
        }
        return null;
    }
}
