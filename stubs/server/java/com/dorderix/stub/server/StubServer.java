/*
 * A stand-in for the app's REST API server, for tests and local runs.
 *
 * It keeps its state in memory and computes each answer from the requests it has received and
 * from its data file (data.json: users, events and their content, with dates given relative to
 * the day the server starts). It speaks the API as the app's code uses it (shared API.md): every
 * answer is the JSON envelope {data, statusCode, responseDate, errorMessage}; application errors
 * are HTTP 200 with the code in statusCode; a missing or bad session on an authenticated call is
 * HTTP 401; sessions are handed out in the lowercase response headers x-user-id and x-user-token;
 * multipart bodies carry a jsonPayload text part and multipartPayload file parts; uploaded and
 * listed files are served openly under files/. It listens on 127.0.0.1 only.
 *
 * Tests start it in-process with StubServer.start(0) and read the mail a user would receive with
 * getActivationToken/getActivationLink and getResetToken/getResetLink, read the beacon pass-bys it
 * stored with getPassBys, the check-in codes with getCheckInCode, the questions asked with
 * getQuestions, and remove a beacon or action as an organiser would with removeBeaconOrAction.
 * Run on its own:
 *     java -cp <classes>:gson-2.8.5.jar com.dorderix.stub.server.StubServer [PORT [DATA_FILE]]
 */
package com.dorderix.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.dorderix.stub.server.Router.FileReply;
import com.dorderix.stub.server.State.User;

public final class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final State state;
    private final Router router;
    private final AuthRoutes auth;

    private StubServer(int port, DataSource data) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        state = new State(data, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        Views views = new Views(state);
        router = new Router(state);
        auth = new AuthRoutes(state, views);
        auth.register(router);
        new EventRoutes(state, views, router).register(router);
        new MessagingRoutes(state, views).register(router);
        new ForumRoutes(state, views).register(router);
        new PollRoutes(state, views).register(router);
        new FeedRoutes(state, views).register(router);

        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        for (User user : state.users.values()) {
            if (!user.activated) {
                log("activation mail to " + user.email + ": " + auth.activationLink(user));
            }
        }
    }

    // --- public API for tests

    /** Starts on the port (0 = a free one) with data.json from the classpath or stubs/server/. */
    public static StubServer start(int port) {
        return start(port, DataSource.fromDefault());
    }

    /** Starts on the port (0 = a free one) with the given data file. */
    public static StubServer start(int port, Path dataFile) {
        return start(port, DataSource.fromPath(dataFile));
    }

    /** Starts on the port (0 = a free one) with data read from the stream (files from the classpath). */
    public static StubServer start(int port, InputStream dataJson) {
        return start(port, DataSource.fromStream(dataJson));
    }

    private static StubServer start(int port, DataSource data) {
        try {
            StubServer server = new StubServer(port, data);
            log("listening on " + server.getBaseUrl());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot start the stub server on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ */
    public String getBaseUrl() {
        return state.baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The token of the activation mail last sent to this email, or null (none pending). */
    public String getActivationToken(String email) {
        synchronized (state) {
            User user = state.userByEmail(email);
            return user == null ? null : user.activationToken;
        }
    }

    /** The activation mail's link (GET it to activate), or null when none is pending. */
    public String getActivationLink(String email) {
        synchronized (state) {
            User user = state.userByEmail(email);
            return user == null || user.activationToken == null ? null : auth.activationLink(user);
        }
    }

    /** The token of the password reset mail last sent to this email, or null. */
    public String getResetToken(String email) {
        synchronized (state) {
            User user = state.userByEmail(email);
            return user == null ? null : user.resetToken;
        }
    }

    /**
     * The reset mail's deep link, ehealth://reset-password?email=EMAIL&token=TOKEN, or null.
     * The app's launcher opens the new password form from it.
     */
    public String getResetLink(String email) {
        synchronized (state) {
            User user = state.userByEmail(email);
            return user == null || user.resetToken == null ? null : auth.resetLink(user);
        }
    }

    /** The check-in code of the user in the event, or null when the user does not attend it. */
    public String getCheckInCode(String email, String eventId) {
        synchronized (state) {
            State.Attendance attendance = state.attendance(state.userByEmail(email), state.events.get(eventId));
            return attendance == null ? null : attendance.checkInCode;
        }
    }

    /** The questions asked of the session, as "email: text", oldest first. */
    public List<String> getQuestions(String sessionId) {
        synchronized (state) {
            List<String> asked = new ArrayList<>();
            for (State.Question question : state.questions) {
                if (question.sessionId().equals(sessionId)) {
                    asked.add(state.users.get(question.userId()).email + ": " + question.text());
                }
            }
            return asked;
        }
    }

    /** The action ids of the beacon pass-bys recorded for this email, oldest first. */
    public List<String> getPassBys(String email) {
        synchronized (state) {
            List<String> ids = new ArrayList<>();
            for (State.PassBy passBy : state.passBys) {
                if (passBy.user().email.equalsIgnoreCase(email)) {
                    ids.add(J.str(passBy.action(), "id"));
                }
            }
            return ids;
        }
    }

    /**
     * Removes a beacon or a beacon action (by id) from the event, as its organiser would: the
     * event no longer lists it and a pass-by for it answers 475 (beacon) or 476 (action).
     */
    public void removeBeaconOrAction(String eventId, String id) {
        synchronized (state) {
            for (JsonObject beacon : state.events.get(eventId).list("beacons")) {
                if (id.equals(J.str(beacon, "id"))) {
                    beacon.addProperty("removed", true);
                }
                for (JsonObject action : J.objects(J.arr(beacon, "actions"))) {
                    if (id.equals(J.str(action, "id"))) {
                        action.addProperty("removed", true);
                    }
                }
            }
        }
    }

    /** Arguments: [port (0 = a free one, the default)] [data file]. Runs until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.getBaseUrl());
    }

    // --- HTTP

    private void handle(HttpExchange exchange) {
        try {
            Call call = null;
            Object result;
            int httpStatus = 200;
            int statusCode = 200;
            try {
                call = Call.read(exchange);
                synchronized (state) {
                    result = router.dispatch(call);
                }
            } catch (ApiError error) {
                result = null;
                httpStatus = error.httpStatus;
                statusCode = error.code;
            }
            Headers headers = exchange.getResponseHeaders();
            headers.set("Cache-Control", "no-store");
            if (result instanceof FileReply) {
                FileReply file = (FileReply) result;
                headers.set("Content-Type", file.contentType());
                send(exchange, 200, file.data());
                return;
            }
            if (call != null && statusCode == 200) {
                for (Map.Entry<String, String> header : call.replyHeaders.entrySet()) {
                    putExactHeader(headers, header.getKey(), header.getValue());
                }
            }
            headers.set("Content-Type", "application/json; charset=UTF-8");
            send(exchange, httpStatus, envelope(result, statusCode).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            trySend(exchange, 500, envelope(null, 500).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static String envelope(Object data, int statusCode) {
        JsonObject envelope = new JsonObject();
        envelope.add("data", toJson(data));
        envelope.addProperty("statusCode", statusCode);
        envelope.addProperty("responseDate", State.format(Instant.now(), ZoneOffset.UTC));
        envelope.addProperty("errorMessage", statusCode == 200 ? null : ApiError.name(statusCode));
        return GSON.toJson(envelope);
    }

    private static JsonElement toJson(Object data) {
        if (data == null) {
            return JsonNull.INSTANCE;
        }
        if (data instanceof JsonElement) {
            return (JsonElement) data;
        }
        if (data instanceof Boolean) {
            return new JsonPrimitive((Boolean) data);
        }
        return new JsonPrimitive(data.toString());
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void trySend(HttpExchange exchange, int status, byte[] body) {
        try {
            send(exchange, status, body);
        } catch (IOException | RuntimeException ignored) {
            // headers may have gone out already
        }
    }

    private static Object unsafe;
    private static java.lang.reflect.Method unsafeGetObject;
    private static long headersMapOffset = -1;
    private static boolean exactHeadersFailed;

    /**
     * Puts a header with its name exactly as given. com.sun.net.httpserver normalises names
     * ("x-user-id" goes out as "X-user-id") and offers no way around it, while the app reads
     * x-user-id and x-user-token case-sensitively, as the real server sends them. So the header is
     * put straight into the Headers' backing map, reached through sun.misc.Unsafe because the
     * jdk.httpserver module does not open it to reflection. Should that fail on some JDK, the
     * header is sent normalised and a warning printed once.
     */
    @SuppressWarnings("unchecked")
    private static synchronized void putExactHeader(Headers headers, String name, String value) {
        try {
            if (headersMapOffset < 0) {
                Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
                java.lang.reflect.Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
                theUnsafe.setAccessible(true);
                unsafe = theUnsafe.get(null);
                unsafeGetObject = unsafeClass.getMethod("getObject", Object.class, long.class);
                headersMapOffset = (long) unsafeClass.getMethod("objectFieldOffset", java.lang.reflect.Field.class)
                        .invoke(unsafe, Headers.class.getDeclaredField("map"));
            }
            Map<String, List<String>> map = (Map<String, List<String>>) unsafeGetObject.invoke(unsafe, headers, headersMapOffset);
            map.put(name, new ArrayList<>(Collections.singletonList(value)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            if (!exactHeadersFailed) {
                exactHeadersFailed = true;
                log("WARNING: cannot send lowercase header names on this JDK (" + e + ")");
            }
            headers.set(name, value);
        }
    }

    // --- helpers for the routes

    /** Keeps an uploaded file part and returns the name it is served under (files/NAME). */
    static String storeUpload(State state, Multipart.Part part) {
        String original = part.fileName() == null ? "" : part.fileName();
        int dot = original.lastIndexOf('.');
        String extension = dot >= 0 ? original.substring(dot).toLowerCase(Locale.ROOT) : "";
        if (!extension.matches("\\.[a-z0-9]{1,5}")) {
            extension = "";
        }
        String name = state.nextId("upload-") + extension;
        state.uploads.put(name, new State.Upload(part.data(), contentType(name, part.contentType(), part.data())));
        return name;
    }

    private static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg",
            "jpeg", "image/jpeg", "gif", "image/gif", "webp", "image/webp", "pdf", "application/pdf",
            "txt", "text/plain; charset=UTF-8", "html", "text/html; charset=UTF-8");

    /** The declared type when concrete (not image/*), else one told by the name or the bytes. */
    static String contentType(String name, String declared, byte[] data) {
        if (declared != null && !declared.contains("*") && declared.contains("/")) {
            return declared;
        }
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (TYPES.containsKey(extension)) {
            return TYPES.get(extension);
        }
        if (data.length > 3 && (data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "image/png";
        }
        if (data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    static String urlEncode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static void log(String message) {
        System.out.println("[stub-server] " + message);
    }
}
