// Part of the stand-in for the app's REST server (tests and local runs only); see StubServer.java.
package com.dorderix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.dorderix.stub.server.State.Attendance;
import com.dorderix.stub.server.State.EventDef;
import com.dorderix.stub.server.State.Forum;
import com.dorderix.stub.server.State.ForumPost;
import com.dorderix.stub.server.State.Message;
import com.dorderix.stub.server.State.SocialPost;
import com.dorderix.stub.server.State.User;

/**
 * Builds the JSON of the app's models (field names as in the app's @SerializedName) from the
 * state, for the user who asks.
 */
final class Views {

    private static final String[] EVENT_TEXTS = {"title", "subTitle", "gMapsLat", "gMapsLong",
        "eventDescription", "localTitle", "localSubTitle", "mainColor", "endMessage", "androidAppUrl"};
    private static final String[] EVENT_IMAGES = {"coverImage", "backgroundImage", "mapImage",
        "mapPinImage", "logoImage", "smallIconImage"};
    private static final String[] EVENT_FLAGS = {"hasCheckIn", "scheduleIsOrganizedByRooms",
        "showCompleteDateOnSchedule", "showDayNameOnSchedule", "hideMap"};

    private final State s;

    Views(State state) {
        this.s = state;
    }

    /** Copies these string fields of the data, "" when absent. */
    private static void texts(JsonObject o, JsonObject def, String... keys) {
        for (String key : keys) {
            o.addProperty(key, J.str(def, key, ""));
        }
    }

    // --- people

    JsonObject person(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("email", u.email);
        for (String field : State.PROFILE_FIELDS) {
            o.addProperty(field, u.profile.get(field));
        }
        o.addProperty("photoUrl", s.fileUrl(u.photo));
        return o;
    }

    /**
     * The attendee of a user in an event (or, without event, the bare profile). The check-in
     * code and unread counts are shown to the user alone.
     */
    JsonObject attendee(User u, EventDef event, boolean self) {
        JsonObject o = person(u);
        Attendance a = s.attendance(u, event);
        o.addProperty("hasCheckedIn", a != null && a.checkedIn);
        o.addProperty("checkInCode", a != null && self ? a.checkInCode : null);
        o.addProperty("checkInDate", a == null ? null : State.format(a.checkInDate, event.zone));
        o.addProperty("unreadMessagesCount", a != null && self ? unreadMessages(u, event) : 0);
        o.addProperty("unreadNotificationsCount", a != null && self ? unreadAlerts(a) : 0);
        return o;
    }

    int unreadMessages(User u, EventDef event) {
        int count = 0;
        for (Message m : s.messages) {
            if (m.thread.event() == event && m.receiverId.equals(u.id) && !m.read) {
                count++;
            }
        }
        return count;
    }

    private int unreadAlerts(Attendance a) {
        int count = 0;
        for (JsonObject alert : a.event.list("alerts")) {
            Instant at = s.at(J.str(alert, "when"), a.event.zone);
            if (!at.isAfter(s.now()) && at.isAfter(a.alertsSeenAt)) {
                count++;
            }
        }
        return count;
    }

    // --- events

    JsonObject event(EventDef ev, User viewer) {
        JsonObject d = ev.data;
        JsonObject o = new JsonObject();
        o.addProperty("id", ev.id);
        texts(o, d, EVENT_TEXTS);
        for (String key : EVENT_IMAGES) {
            o.addProperty(key, s.fileUrl(J.str(d, key)));
        }
        for (String key : EVENT_FLAGS) {
            o.addProperty(key, J.bool(d, key, false));
        }
        o.addProperty("timezoneId", ev.zone.getId());
        o.addProperty("timezoneIANAId", ev.zone.getId());
        o.addProperty("startDate", dayStart(ev, ev.firstDay));
        o.addProperty("endDate", dayStart(ev, ev.firstDay.plusDays(ev.days - 1)));
        o.addProperty("isInCurrentAppGroup", J.bool(d, "isInCurrentAppGroup", true));
        o.addProperty("canEnter", ev.isPublic() || s.attendance(viewer, ev) != null);
        o.addProperty("appTheme", J.str(d, "appTheme", "DARK"));
        o.addProperty("onlyEmailValidation", ev.emailOnly);
        o.addProperty("private", ev.isPrivate());
        o.addProperty("permission", ev.permission);
        o.add("speakers", speakers(ev));
        o.add("schedule", schedule(ev));
        o.add("sponsors", sponsors(ev));
        JsonArray days = new JsonArray();
        for (int i = 0; i < ev.days; i++) {
            days.add(ev.firstDay.plusDays(i).format(State.DAY));
        }
        o.add("eventDays", days);
        JsonArray rooms = new JsonArray();
        for (JsonObject room : ev.list("rooms")) {
            rooms.add(room(room));
        }
        o.add("rooms", rooms);
        o.add("info", treeFiles(ev, J.arr(d, "info"), null));
        o.add("places", places(ev));
        o.add("beacons", beacons(ev));
        o.add("menuItems", menu(ev));
        return o;
    }

    private String dayStart(EventDef ev, LocalDate day) {
        return State.format(day.atStartOfDay(ev.zone).toInstant(), ev.zone);
    }

    private JsonArray menu(EventDef ev) {
        JsonArray defs = ev.data.has("menu") ? J.arr(ev.data, "menu") : J.arr(s.source.root, "menu");
        JsonArray items = new JsonArray();
        int order = 0;
        for (JsonElement e : defs) {
            JsonObject def = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            if (!e.isJsonObject()) {
                def.addProperty("type", e.getAsString());
            }
            String title = J.str(def, "title", "");
            JsonObject customTitle = new JsonObject();
            customTitle.addProperty("pt", title);
            customTitle.addProperty("en", title);
            customTitle.addProperty("pt-BR", title);

            JsonObject item = new JsonObject();
            item.addProperty("type", J.str(def, "type"));
            item.addProperty("position", "side");
            item.addProperty("order", order++);
            item.addProperty("isVisible", J.bool(def, "visible", true));
            item.add("customTitle", customTitle);
            item.addProperty("customIcon", J.str(def, "icon", ""));
            if (def.has("url")) {
                JsonObject payload = new JsonObject();
                payload.addProperty("url", J.str(def, "url"));
                payload.addProperty("openLinkInExternalBrowsers", J.bool(def, "external", false));
                item.add("payload", payload);
            } else {
                item.add("payload", JsonNull.INSTANCE);
            }
            items.add(item);
        }
        return items;
    }

    private JsonObject room(JsonObject def) {
        JsonObject o = new JsonObject();
        texts(o, def, "id", "name", "color");
        return o;
    }

    private JsonArray schedule(EventDef ev) {
        JsonArray days = new JsonArray();
        List<JsonObject> schedule = ev.list("schedule");
        for (int i = 0; i < schedule.size(); i++) {
            JsonObject def = schedule.get(i);
            JsonObject day = new JsonObject();
            day.addProperty("id", ev.id + "-day" + (i + 1));
            day.addProperty("day", ev.firstDay.plusDays(i).format(State.DAY));
            day.addProperty("name", J.str(def, "name", ""));
            JsonArray sessions = new JsonArray();
            for (JsonObject session : J.objects(J.arr(def, "sessions"))) {
                sessions.add(session(ev, session, i, true));
            }
            day.add("sessions", sessions);
            days.add(day);
        }
        return days;
    }

    /** Start of a session: its schedule day at its start time, in the event's zone. */
    Instant sessionStart(EventDef ev, JsonObject def, int dayIndex) {
        return ev.firstDay.plusDays(dayIndex).atTime(LocalTime.parse(J.str(def, "start", "00:00")))
                .atZone(ev.zone).toInstant();
    }

    JsonObject session(EventDef ev, JsonObject def, int dayIndex, boolean withSpeakers) {
        LocalDate day = ev.firstDay.plusDays(dayIndex);
        Instant end = day.atTime(LocalTime.parse(J.str(def, "end", "23:59"))).atZone(ev.zone).toInstant();
        JsonObject o = new JsonObject();
        o.addProperty("id", J.str(def, "id"));
        o.addProperty("startTime", State.format(sessionStart(ev, def, dayIndex), ev.zone));
        o.addProperty("endTime", State.format(end, ev.zone));
        o.addProperty("sessionDate", day.format(State.DAY));
        o.addProperty("desc", J.str(def, "desc", ""));
        o.addProperty("hasQuestions", J.bool(def, "questions", false));
        JsonObject room = ev.find("rooms", J.str(def, "room"));
        o.add("room", room == null ? JsonNull.INSTANCE : room(room));
        o.addProperty("name", J.str(def, "name", ""));
        o.addProperty("picture", s.fileUrl(J.str(def, "picture")));
        o.addProperty("type", J.str(def, "type", "SESSION"));
        JsonArray speakers = new JsonArray();
        if (withSpeakers) {
            for (String id : J.strings(J.arr(def, "speakers"))) {
                JsonObject speaker = ev.find("speakers", id);
                if (speaker != null) {
                    speakers.add(speaker(ev, speaker, false));
                }
            }
        }
        o.add("speakers", speakers);
        JsonArray files = new JsonArray();
        for (String file : J.strings(J.arr(def, "files"))) {
            JsonObject tree = new JsonObject();
            tree.addProperty("id", file);
            tree.addProperty("title", file);
            tree.addProperty("file", file);
            files.add(treeFile(ev, tree, null));
        }
        o.add("files", files);
        o.addProperty("isBookmarked", false);
        o.addProperty("hideRoomName", J.bool(def, "hideRoomName", false));
        return o;
    }

    JsonArray speakers(EventDef ev) {
        JsonArray list = new JsonArray();
        for (JsonObject def : ev.list("speakers")) {
            list.add(speaker(ev, def, true));
        }
        return list;
    }

    private JsonObject speaker(EventDef ev, JsonObject def, boolean withSessions) {
        JsonObject o = new JsonObject();
        String id = J.str(def, "id");
        o.addProperty("id", id);
        texts(o, def, "name", "email", "headline", "summary", "job", "company", "website");
        o.addProperty("photoUrl", s.fileUrl(J.str(def, "photo")));
        o.addProperty("picture", s.fileUrl(J.str(def, "photo")));
        o.addProperty("isHighlighted", J.bool(def, "highlighted", false));
        o.addProperty("cvFile", s.fileUrl(J.str(def, "cv")));
        JsonArray sessions = new JsonArray();
        if (withSessions) {
            for (Map.Entry<JsonObject, Integer> session : ev.sessions().entrySet()) {
                if (J.strings(J.arr(session.getKey(), "speakers")).contains(id)) {
                    sessions.add(session(ev, session.getKey(), session.getValue(), false));
                }
            }
        }
        o.add("sessions", sessions);
        o.add("files", new JsonArray());
        return o;
    }

    JsonArray sponsors(EventDef ev) {
        JsonArray groups = new JsonArray();
        for (JsonObject def : ev.list("sponsors")) {
            JsonObject group = new JsonObject();
            group.addProperty("title", J.str(def, "title", ""));
            JsonArray sponsors = new JsonArray();
            for (JsonObject sp : J.objects(J.arr(def, "sponsors"))) {
                JsonObject o = new JsonObject();
                texts(o, sp, "id", "name", "description");
                o.addProperty("image", s.fileUrl(J.str(sp, "image")));
                o.addProperty("site", J.str(sp, "site", ""));
                sponsors.add(o);
            }
            group.add("sponsors", sponsors);
            groups.add(group);
        }
        return groups;
    }

    /** A tree of TreeFile (info and file box); a node without "file" is a folder. */
    JsonArray treeFiles(EventDef ev, JsonArray defs, String parentId) {
        JsonArray list = new JsonArray();
        for (JsonObject def : J.objects(defs)) {
            list.add(treeFile(ev, def, parentId));
        }
        return list;
    }

    JsonObject treeFile(EventDef ev, JsonObject def, String parentId) {
        JsonObject o = new JsonObject();
        String id = J.str(def, "id");
        o.addProperty("id", id);
        texts(o, def, "title", "subtitle", "desc");
        o.add("childrenInfo", treeFiles(ev, J.arr(def, "children"), id));
        o.addProperty("parentId", parentId);
        o.addProperty("fileUrl", s.fileUrl(J.str(def, "file")));
        o.addProperty("imageUrl", s.fileUrl(J.str(def, "image")));
        return o;
    }

    private JsonArray places(EventDef ev) {
        JsonArray list = new JsonArray();
        for (JsonObject def : ev.list("places")) {
            JsonObject o = new JsonObject();
            texts(o, def, "id", "description", "title", "latitude", "longitude");
            JsonObject room = ev.find("rooms", J.str(def, "room"));
            o.add("room", room == null ? JsonNull.INSTANCE : room(room));
            list.add(o);
        }
        return list;
    }

    /** Beacons and actions still in place (those marked removed are left out). */
    private JsonArray beacons(EventDef ev) {
        JsonArray list = new JsonArray();
        for (JsonObject def : ev.list("beacons")) {
            if (J.bool(def, "removed", false)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", J.str(def, "id"));
            o.addProperty("eventId", ev.id);
            JsonArray actions = new JsonArray();
            for (JsonObject action : J.objects(J.arr(def, "actions"))) {
                if (!J.bool(action, "removed", false)) {
                    actions.add(action(ev, action));
                }
            }
            o.add("actions", actions);
            o.addProperty("name", J.str(def, "name", ""));
            o.addProperty("uuid", J.str(def, "uuid", ""));
            o.addProperty("major", J.integer(def, "major", 0));
            o.addProperty("minor", J.integer(def, "minor", 0));
            o.addProperty("description", J.str(def, "description", ""));
            list.add(o);
        }
        return list;
    }

    private JsonObject action(EventDef ev, JsonObject def) {
        JsonObject o = new JsonObject();
        o.addProperty("id", J.str(def, "id"));
        texts(o, def, "trigger", "frequency");
        o.addProperty("timeout", J.integer(def, "timeout", 0));
        boolean constrained = def.has("timeFrom") || def.has("timeTo");
        o.addProperty("isTimeConstrained", constrained);
        o.addProperty("fireAfter", def.has("timeFrom") ? State.format(s.at(J.str(def, "timeFrom"), ev.zone), ev.zone) : null);
        o.addProperty("fireBefore", def.has("timeTo") ? State.format(s.at(J.str(def, "timeTo"), ev.zone), ev.zone) : null);
        o.addProperty("actionType", J.str(def, "actionType", ""));
        JsonObject payload = J.obj(def, "payload");
        o.add("payload", payload == null ? JsonNull.INSTANCE : payload.deepCopy());
        return o;
    }

    JsonObject interactiveMap(JsonObject def) {
        JsonObject o = new JsonObject();
        o.addProperty("id", J.str(def, "id"));
        o.addProperty("title", J.str(def, "title", ""));
        o.addProperty("blueprintURL", s.fileUrl(J.str(def, "blueprint")));
        JsonArray pois = new JsonArray();
        for (JsonObject p : J.objects(J.arr(def, "pois"))) {
            JsonObject marker = new JsonObject();
            marker.addProperty("x", J.integer(p, "x", 0));
            marker.addProperty("y", J.integer(p, "y", 0));
            marker.addProperty("type", "PIN");
            marker.addProperty("radius", J.integer(p, "radius", 30));
            JsonObject poi = new JsonObject();
            poi.addProperty("title", J.str(p, "title", ""));
            poi.addProperty("markerType", 1);
            poi.add("marker", marker);
            poi.addProperty("description", J.str(p, "description", ""));
            poi.addProperty("color", J.str(p, "color", "#1E88E5"));
            poi.add("images", media(J.strings(J.arr(p, "images")).toArray(new String[0])));
            pois.add(poi);
        }
        o.add("poiList", pois);
        return o;
    }

    private JsonArray media(String... files) {
        JsonArray list = new JsonArray();
        for (String file : files) {
            if (!J.isEmpty(file)) {
                JsonObject m = new JsonObject();
                m.addProperty("mediaUrl", s.fileUrl(file));
                list.add(m);
            }
        }
        return list;
    }

    // --- dated content

    JsonObject alert(EventDef ev, JsonObject def) {
        JsonObject o = new JsonObject();
        o.addProperty("id", J.str(def, "id"));
        o.addProperty("message", J.str(def, "message", ""));
        o.addProperty("creationDate", State.format(s.at(J.str(def, "when"), ev.zone), ev.zone));
        return o;
    }

    JsonObject news(EventDef ev, JsonObject def) {
        JsonObject o = new JsonObject();
        o.addProperty("id", J.str(def, "id"));
        o.add("media", media(J.str(def, "image")));
        texts(o, def, "title", "body");
        o.addProperty("linkUrl", J.str(def, "link", ""));
        o.addProperty("date", State.format(s.at(J.str(def, "when"), ev.zone), ev.zone));
        return o;
    }

    boolean pollExpired(EventDef ev, JsonObject def) {
        return def.has("closes") && s.at(J.str(def, "closes"), ev.zone).isBefore(s.now());
    }

    JsonObject poll(EventDef ev, JsonObject def, User viewer) {
        String id = J.str(def, "id");
        Set<String> chosen = viewer == null ? null : s.votesOf(id).get(viewer.id);
        boolean expired = pollExpired(ev, def);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", J.str(def, "title", ""));
        o.addProperty("target", J.str(def, "target", ev.id));
        o.addProperty("targetType", J.str(def, "targetType", "EVENT"));
        JsonArray questions = new JsonArray();
        for (JsonObject q : J.objects(J.arr(def, "questions"))) {
            JsonObject question = new JsonObject();
            question.addProperty("id", J.str(q, "id"));
            question.addProperty("question", J.str(q, "question", ""));
            question.addProperty("answerType", J.str(q, "answerType", "TEXTUAL"));
            JsonArray answers = new JsonArray();
            for (JsonObject a : J.objects(J.arr(q, "answers"))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("id", J.str(a, "id"));
                answer.addProperty("answer", J.str(a, "answer", ""));
                answer.addProperty("wasChosen", chosen != null && chosen.contains(J.str(a, "id")));
                answers.add(answer);
            }
            question.add("answers", answers);
            question.addProperty("status", expired ? "CLOSED" : "OPEN");
            questions.add(question);
        }
        o.add("questions", questions);
        o.addProperty("hasAnswered", chosen != null);
        o.addProperty("pollType", J.integer(def, "pollType", 0));
        return o;
    }

    JsonObject socialPost(SocialPost p, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id());
        o.add("media", media(p.image()));
        User author = s.users.get(p.userId());
        o.add("user", author == null ? JsonNull.INSTANCE : person(author));
        o.addProperty("eventId", p.event().id);
        o.addProperty("caption", p.caption());
        o.addProperty("postDate", State.format(p.date(), p.event().zone));
        o.addProperty("numberOfLikes", p.likes().size());
        o.addProperty("hasUserLike", viewer != null && p.likes().contains(viewer.id));
        return o;
    }

    JsonObject message(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("message", m.text);
        o.addProperty("messageDate", State.format(m.date, m.thread.event().zone));
        o.addProperty("senderId", m.senderId);
        o.addProperty("receiverId", m.receiverId);
        o.addProperty("isRead", m.read);
        o.addProperty("isExpanded", false);
        o.addProperty("messageId", m.id);
        return o;
    }

    JsonObject forum(Forum f, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("name", f.name);
        o.addProperty("type", f.type);
        int participants = f.type == Forum.PUBLIC ? s.attendancesOf(f.event).size() : f.participants.size();
        o.addProperty("numParticipants", participants);
        o.addProperty("isRequestee", f.requestees.contains(viewer.id));
        o.addProperty("isParticipant", f.isParticipant(viewer.id));
        return o;
    }

    JsonObject forumPost(ForumPost p, EventDef ev) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id());
        o.addProperty("message", p.text());
        o.addProperty("messageDate", State.format(p.date(), ev.zone));
        User author = s.users.get(p.userId());
        o.add("attendee", author == null ? JsonNull.INSTANCE : attendee(author, ev, false));
        return o;
    }
}
