// Part of the stand-in for the app's REST server (tests and local runs only); see StubServer.java.
package com.dorderix.stub.server;

import java.util.ArrayList;
import java.util.List;

import com.dorderix.stub.server.State.Attendance;
import com.dorderix.stub.server.State.EventDef;
import com.dorderix.stub.server.State.User;

/** Maps method and path to a handler, after checking the caller as the route requires. */
final class Router {

    /** What a route needs of its caller. */
    enum Access {
        /** Nothing: login and the like, and files. */
        NONE,
        /** A valid session if one is sent (a bad one is refused with 401), else anonymous. */
        OPTIONAL,
        /** A valid session (x-user-id and x-user-token), else HTTP 401. */
        USER,
        /** A valid session and the event of x-event-id, which the user attends (or may join). */
        EVENT
    }

    interface Handler {
        /** Returns the envelope's data: a JsonElement, String, Boolean, null, or a FileReply. */
        Object handle(Call call);
    }

    /** An answer that is a file rather than an envelope. */
    record FileReply(byte[] data, String contentType) {
    }

    /** A route; in the pattern's segments "*" matches any one segment. */
    private record Route(String method, String[] pattern, Access access, Handler handler) {

        boolean matches(List<String> path) {
            if (path.size() != pattern.length) {
                return false;
            }
            for (int i = 0; i < pattern.length; i++) {
                if (!pattern[i].equals("*") && !pattern[i].equals(path.get(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    private final State state;
    private final List<Route> routes = new ArrayList<>();

    Router(State state) {
        this.state = state;
    }

    void add(String method, String pattern, Access access, Handler handler) {
        routes.add(new Route(method, pattern.split("/"), access, handler));
    }

    Object dispatch(Call call) {
        boolean pathKnown = false;
        for (Route route : routes) {
            if (!route.matches(call.path)) {
                continue;
            }
            pathKnown = true;
            if (route.method().equals(call.method)) {
                admit(call, route.access());
                if (call.badBody) {
                    throw ApiError.app(400);
                }
                return route.handler().handle(call);
            }
        }
        throw ApiError.http(pathKnown ? 405 : 404);
    }

    private void admit(Call call, Access access) {
        if (access == Access.NONE) {
            return;
        }
        String userId = call.header("x-user-id");
        String token = call.header("x-user-token");
        if (userId != null || token != null) {
            if (token == null || userId == null || !userId.equals(state.tokens.get(token))) {
                throw ApiError.http(401);
            }
            call.user = state.users.get(userId);
        } else if (access != Access.OPTIONAL) {
            throw ApiError.http(401);
        }
        if (access == Access.EVENT) {
            call.event = requireEvent(call);
            call.attendance = requireAttendance(call.user, call.event);
        }
    }

    /** The event named by x-event-id (481 when missing or unknown). */
    EventDef requireEvent(Call call) {
        String eventId = call.header("x-event-id");
        EventDef event = eventId == null ? null : state.events.get(eventId);
        if (event == null) {
            throw ApiError.app(481);
        }
        return event;
    }

    /** The user's attendance; anyone may join a public event, others get 458. */
    Attendance requireAttendance(User user, EventDef event) {
        Attendance attendance = state.attendance(user, event);
        if (attendance == null && event.isPublic()) {
            attendance = state.join(user, event);
        }
        if (attendance == null) {
            throw ApiError.app(458);
        }
        return attendance;
    }
}
