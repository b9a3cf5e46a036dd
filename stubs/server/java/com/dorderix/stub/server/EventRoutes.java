// Part of the stand-in for the app's REST server (tests and local runs only); see StubServer.java.
package com.dorderix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.*;

import com.dorderix.stub.server.Router.Access;
import com.dorderix.stub.server.Router.FileReply;
import com.dorderix.stub.server.State.Attendance;
import com.dorderix.stub.server.State.EventDef;
import com.dorderix.stub.server.State.User;

/**
 * Events and what hangs off them: event lists and the event wrapper, attendees and the own
 * profile, speakers, sponsors, alerts, file box, interactive maps, pass-bys, session questions,
 * the settings documents and the files served openly.
 */
final class EventRoutes {

    private final State s;
    private final Views views;
    private final Router router;

    EventRoutes(State state, Views views, Router router) {
        this.s = state;
        this.views = views;
        this.router = router;
    }

    void register(Router r) {
        r.add("GET", "event/userEvents", Access.OPTIONAL, this::userEvents);
        r.add("GET", "event", Access.OPTIONAL, this::eventWrapper);
        r.add("GET", "attendees/eventAttendees", Access.EVENT, this::attendees);
        r.add("GET", "attendees/me", Access.USER, this::me);
        r.add("PUT", "attendees/me", Access.USER, this::updateMe);
        r.add("GET", "speakers", Access.EVENT, c -> views.speakers(c.event));
        r.add("GET", "sponsors", Access.EVENT, c -> views.sponsors(c.event));
        r.add("GET", "notifications", Access.EVENT, this::alerts);
        r.add("GET", "filebox", Access.EVENT, c -> views.treeFiles(c.event, J.arr(c.event.data, "filebox"), null));
        r.add("GET", "interactiveMap", Access.EVENT, this::interactiveMaps);
        r.add("POST", "passby", Access.USER, this::passBy);
        r.add("POST", "sessionQuestions", Access.EVENT, this::askQuestion);
        r.add("GET", "settings/termsAndConditions", Access.NONE, c -> document("termsAndConditions"));
        r.add("GET", "settings/privacyPolicy", Access.NONE, c -> document("privacyPolicy"));
        r.add("GET", "files/*", Access.NONE, this::file);
    }

    /**
     * With ?code=X the one event of that code (481 if none). Otherwise the events the caller may
     * see: public and listable ones, plus the private ones the caller attends.
     */
    private Object userEvents(Call c) {
        String code = c.query("code");
        if (code != null) {
            EventDef event = s.eventByCode(code);
            if (event == null) {
                throw ApiError.app(481);
            }
            return views.event(event, c.user);
        }
        List<EventDef> visible = new ArrayList<>();
        for (EventDef event : s.events.values()) {
            if (!event.isPrivate() || s.attendance(c.user, event) != null) {
                visible.add(event);
            }
        }
        visible.sort(Comparator.comparing(e -> e.firstDay));
        JsonArray list = new JsonArray();
        for (EventDef event : visible) {
            list.add(views.event(event, c.user));
        }
        return list;
    }

    /** {event, attendee} for x-event-id; a public event may be opened without a session. */
    private Object eventWrapper(Call c) {
        EventDef event = router.requireEvent(c);
        JsonObject wrapper = new JsonObject();
        if (c.user == null) {
            if (!event.isPublic()) {
                throw ApiError.http(401);
            }
            wrapper.add("event", views.event(event, null));
            wrapper.add("attendee", JsonNull.INSTANCE);
        } else {
            router.requireAttendance(c.user, event);
            wrapper.add("event", views.event(event, c.user));
            wrapper.add("attendee", views.attendee(c.user, event, true));
        }
        return wrapper;
    }

    /** The other attendees with a complete profile; callers without one get 457. */
    private Object attendees(Call c) {
        if (!c.user.hasCompleteProfile()) {
            throw ApiError.app(457);
        }
        List<User> others = new ArrayList<>();
        for (Attendance a : s.attendancesOf(c.event)) {
            if (a.user != c.user && a.user.hasCompleteProfile()) {
                others.add(a.user);
            }
        }
        others.sort(Comparator.comparing(u -> u.name().toLowerCase(Locale.ROOT)));
        JsonArray list = new JsonArray();
        for (User user : others) {
            list.add(views.attendee(user, c.event, false));
        }
        return list;
    }

    private Object me(Call c) {
        return views.attendee(c.user, attendedEvent(c), true);
    }

    /** Multipart PUT: jsonPayload holds the profile fields, an optional file part the photo. */
    private Object updateMe(Call c) {
        for (String field : State.PROFILE_FIELDS) {
            String value = J.str(c.body, field);
            if (value != null) {
                c.user.profile.put(field, value.trim());
            }
        }
        if (!c.files.isEmpty()) {
            c.user.photo = StubServer.storeUpload(s, c.files.get(0));
        }
        return views.attendee(c.user, attendedEvent(c), true);
    }

    /** The event of x-event-id when the caller attends it, else null. */
    private EventDef attendedEvent(Call c) {
        String eventId = c.header("x-event-id");
        EventDef event = eventId == null ? null : s.events.get(eventId);
        return s.attendance(c.user, event) != null ? event : null;
    }

    /** Published alerts, newest first; reading them clears the unread count. */
    private Object alerts(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject alert : s.publishedNewestFirst(c.event, "alerts")) {
            list.add(views.alert(c.event, alert));
        }
        c.attendance.alertsSeenAt = s.now();
        return list;
    }

    private Object interactiveMaps(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject map : c.event.list("maps")) {
            list.add(views.interactiveMap(map));
        }
        return list;
    }

    /**
     * Records that the user passed by a beacon action. An action of a removed beacon gives 475,
     * a removed or unknown action 476. The request's field name is inferred, so several are read.
     */
    private Object passBy(Call c) {
        String actionId = c.field("beaconActionId", "actionId", "id", "beaconId");
        if (actionId == null) {
            throw ApiError.app(476);
        }
        Collection<EventDef> scope = c.header("x-event-id") != null
                ? List.of(router.requireEvent(c)) : s.events.values();
        for (EventDef event : scope) {
            for (JsonObject beacon : event.list("beacons")) {
                boolean beaconRemoved = J.bool(beacon, "removed", false);
                if (actionId.equals(J.str(beacon, "id"))) {
                    throw ApiError.app(beaconRemoved ? 475 : 476);
                }
                for (JsonObject action : J.objects(J.arr(beacon, "actions"))) {
                    if (!actionId.equals(J.str(action, "id"))) {
                        continue;
                    }
                    if (beaconRemoved) {
                        throw ApiError.app(475);
                    }
                    if (J.bool(action, "removed", false)) {
                        throw ApiError.app(476);
                    }
                    router.requireAttendance(c.user, event);
                    State.PassBy passBy = new State.PassBy(s.nextId("passby-"), s.now(), event, beacon, action, c.user);
                    s.passBys.add(passBy);
                    return passBy(passBy);
                }
            }
        }
        throw ApiError.app(476);
    }

    private JsonObject passBy(State.PassBy p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id());
        o.addProperty("date", State.format(p.date(), p.event().zone));
        o.addProperty("eventId", p.event().id);
        o.addProperty("beaconId", J.str(p.beacon(), "id"));
        o.addProperty("beaconName", J.str(p.beacon(), "name", ""));
        o.addProperty("beaconActionId", J.str(p.action(), "id"));
        o.addProperty("beaconActionName", J.str(p.action(), "name", J.str(p.action(), "actionType", "")));
        o.addProperty("trigger", J.str(p.action(), "trigger", ""));
        o.addProperty("frequency", J.str(p.action(), "frequency", ""));
        o.addProperty("attendeeId", p.user().id);
        o.addProperty("attendeeEmail", p.user().email);
        return o;
    }

    /** A question to a session's Q&A: 434 for an unknown session, 433 when it takes none. */
    private Object askQuestion(Call c) {
        String sessionId = c.field("sessionId", "session", "id");
        String text = c.field("message", "question", "text");
        for (Map.Entry<JsonObject, Integer> session : c.event.sessions().entrySet()) {
            if (sessionId == null || !sessionId.equals(J.str(session.getKey(), "id"))) {
                continue;
            }
            if (!J.bool(session.getKey(), "questions", false)) {
                throw ApiError.app(433);
            }
            if (text == null) {
                throw ApiError.app(400);
            }
            s.questions.add(new State.Question(sessionId, c.user.id, text, s.now()));
            return views.session(c.event, session.getKey(), session.getValue(), true);
        }
        throw ApiError.app(434);
    }

    private Object document(String name) {
        JsonObject documents = J.obj(s.source.root, "documents");
        JsonObject o = new JsonObject();
        o.addProperty("body", J.str(documents, name, ""));
        return o;
    }

    /** Uploaded files first, then the files beside the data file. */
    private Object file(Call c) {
        String name = c.segment(1);
        State.Upload upload = s.uploads.get(name);
        if (upload != null) {
            return new FileReply(upload.data(), upload.contentType());
        }
        byte[] data = s.source.file(name);
        if (data == null) {
            throw ApiError.http(404);
        }
        return new FileReply(data, StubServer.contentType(name, null, data));
    }
}
