// Part of the stand-in for the app's REST server (tests and local runs only); see StubServer.java.
package com.dorderix.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.*;

/**
 * Everything the stand-in knows: what it loaded from the data file plus what requests changed.
 * All access goes through the server's single lock, so nothing here is synchronised itself.
 */
final class State {

    static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
    static final DateTimeFormatter DAY = DateTimeFormatter.ISO_LOCAL_DATE;

    /** The Person fields a user edits in the profile, besides the photo. */
    static final String[] PROFILE_FIELDS = {"name", "headline", "summary", "job", "company", "website"};

    static final class User {
        final String id;
        final String email;
        String password;
        boolean activated;
        String activationToken;
        String resetToken;
        /** PROFILE_FIELDS to their values (never null). */
        final Map<String, String> profile = new LinkedHashMap<>();
        /** A stub-files name or an uploaded file name, served under files/. */
        String photo;

        User(String id, String email) {
            this.id = id;
            this.email = email;
            for (String field : PROFILE_FIELDS) {
                profile.put(field, "");
            }
        }

        String name() {
            return profile.get("name");
        }

        /** Others may see attendees, and the user may see them, only with name and headline. */
        boolean hasCompleteProfile() {
            return !J.isEmpty(profile.get("name")) && !J.isEmpty(profile.get("headline"));
        }
    }

    /** One user in one event. */
    static final class Attendance {
        final EventDef event;
        final User user;
        final String checkInCode;
        boolean checkedIn;
        Instant checkInDate;
        Instant alertsSeenAt = Instant.EPOCH;

        Attendance(EventDef event, User user, String checkInCode) {
            this.event = event;
            this.user = user;
            this.checkInCode = checkInCode;
        }
    }

    /** An event of the data file; its content is read from the data each time it is shown. */
    static final class EventDef {
        final JsonObject data;
        final String id;
        final String code;
        final String permission;
        final boolean emailOnly;
        final ZoneId zone;
        final LocalDate firstDay;
        final int days;
        final Set<String> guestList = new HashSet<>();

        EventDef(JsonObject data, LocalDate startDay) {
            this.data = data;
            this.id = J.str(data, "id");
            this.code = J.str(data, "code", "");
            this.permission = J.str(data, "permission", "PRIVATE").toUpperCase(Locale.ROOT);
            this.emailOnly = J.bool(data, "onlyEmailValidation", false);
            this.zone = ZoneId.of(J.str(data, "timezone", "UTC"));
            this.firstDay = startDay.plusDays(J.integer(data, "startDay", 0));
            this.days = Math.max(1, J.integer(data, "days", 1));
            for (String email : J.strings(J.arr(data, "guestList"))) {
                guestList.add(email.toLowerCase(Locale.ROOT));
            }
        }

        boolean isPublic() {
            return permission.equals("PUBLIC");
        }

        boolean isPrivate() {
            return permission.equals("PRIVATE");
        }

        List<JsonObject> list(String key) {
            return J.objects(J.arr(data, key));
        }

        /** Sessions with the index of their schedule day. */
        Map<JsonObject, Integer> sessions() {
            Map<JsonObject, Integer> sessions = new LinkedHashMap<>();
            List<JsonObject> schedule = list("schedule");
            for (int day = 0; day < schedule.size(); day++) {
                for (JsonObject session : J.objects(J.arr(schedule.get(day), "sessions"))) {
                    sessions.put(session, day);
                }
            }
            return sessions;
        }

        JsonObject find(String key, String id) {
            for (JsonObject item : list(key)) {
                if (id != null && id.equals(J.str(item, "id"))) {
                    return item;
                }
            }
            return null;
        }
    }

    record ChatThread(String id, EventDef event, String userA, String userB) {
        boolean has(String userId) {
            return userA.equals(userId) || userB.equals(userId);
        }

        String other(String userId) {
            return userA.equals(userId) ? userB : userA;
        }
    }

    static final class Message {
        final String id;
        final ChatThread thread;
        final String senderId;
        final String receiverId;
        final String text;
        final Instant date;
        boolean read;

        Message(String id, ChatThread thread, String senderId, String receiverId, String text, Instant date) {
            this.id = id;
            this.thread = thread;
            this.senderId = senderId;
            this.receiverId = receiverId;
            this.text = text;
            this.date = date;
        }
    }

    static final class Forum {
        static final int PUBLIC = 0;
        static final int INVITE_ONLY = 1;
        static final int REQUEST = 2;

        final String id;
        final EventDef event;
        final String name;
        final int type;
        final Set<String> participants = new LinkedHashSet<>();
        final Set<String> requestees = new LinkedHashSet<>();
        final List<ForumPost> posts = new ArrayList<>();

        Forum(String id, EventDef event, String name, int type) {
            this.id = id;
            this.event = event;
            this.name = name;
            this.type = type;
        }

        boolean isParticipant(String userId) {
            return type == PUBLIC || participants.contains(userId);
        }

        /** Invite-only forums are shown to their participants only. */
        boolean isVisibleTo(String userId) {
            return type != INVITE_ONLY || participants.contains(userId);
        }
    }

    record ForumPost(String id, String userId, String text, Instant date) {
    }

    /** A post of the social feed; likes holds the ids of the users who like it. */
    record SocialPost(String id, EventDef event, String userId, String caption, Instant date, String image,
                      Set<String> likes) {
    }

    record Question(String sessionId, String userId, String text, Instant date) {
    }

    record PassBy(String id, Instant date, EventDef event, JsonObject beacon, JsonObject action, User user) {
    }

    record Upload(byte[] data, String contentType) {
    }

    final String baseUrl;
    final DataSource source;
    final Instant startedAt = Instant.now().truncatedTo(ChronoUnit.SECONDS);
    final LocalDate startDay = LocalDate.ofInstant(startedAt, ZoneOffset.UTC);
    private final SecureRandom random = new SecureRandom();
    private int sequence;

    final Map<String, User> users = new LinkedHashMap<>();
    /** Session token to user id. */
    final Map<String, String> tokens = new HashMap<>();
    /** User id to the device tokens registered for push notifications. */
    final Map<String, Set<String>> deviceTokens = new HashMap<>();
    final Map<String, EventDef> events = new LinkedHashMap<>();
    /** Key: event id + "/" + user id. */
    final Map<String, Attendance> attendances = new LinkedHashMap<>();
    final Map<String, ChatThread> threads = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<String, Forum> forums = new LinkedHashMap<>();
    /** Poll id to user id to the chosen answer ids. */
    final Map<String, Map<String, Set<String>>> votes = new HashMap<>();
    final List<Question> questions = new ArrayList<>();
    final Map<String, SocialPost> posts = new LinkedHashMap<>();
    final List<PassBy> passBys = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();

    State(DataSource source, String baseUrl) {
        this.source = source;
        this.baseUrl = baseUrl;
        load(source.root);
    }

    // --- loading the data file

    private void load(JsonObject root) {
        for (JsonObject u : J.objects(J.arr(root, "users"))) {
            User user = new User(J.str(u, "id"), J.str(u, "email").toLowerCase(Locale.ROOT));
            user.password = J.str(u, "password");
            user.activated = J.bool(u, "activated", true);
            if (!user.activated) {
                user.activationToken = newToken();
            }
            for (String field : PROFILE_FIELDS) {
                user.profile.put(field, J.str(u, field, ""));
            }
            user.photo = J.str(u, "photo");
            users.put(user.id, user);
        }
        for (JsonObject e : J.objects(J.arr(root, "events"))) {
            EventDef event = new EventDef(e, startDay);
            events.put(event.id, event);
            loadEventState(event);
        }
    }

    private void loadEventState(EventDef event) {
        List<String> checkedIn = J.strings(J.arr(event.data, "checkedIn"));
        for (String userId : J.strings(J.arr(event.data, "attendees"))) {
            if (!users.containsKey(userId)) {
                continue;
            }
            Attendance attendance = join(users.get(userId), event);
            if (checkedIn.contains(userId)) {
                attendance.checkedIn = true;
                attendance.checkInDate = event.firstDay.atTime(8, 30).atZone(event.zone).toInstant();
            }
        }
        for (JsonObject f : event.list("forums")) {
            Forum forum = new Forum(J.str(f, "id"), event, J.str(f, "name", ""), J.integer(f, "type", 0));
            forum.participants.addAll(J.strings(J.arr(f, "participants")));
            forum.requestees.addAll(J.strings(J.arr(f, "requestees")));
            for (JsonObject m : J.objects(J.arr(f, "messages"))) {
                forum.posts.add(new ForumPost(nextId("fmsg-"), J.str(m, "from"), J.str(m, "text", ""),
                        at(J.str(m, "when"), event.zone)));
            }
            forums.put(forum.id, forum);
        }
        for (JsonObject p : event.list("polls")) {
            JsonObject pollVotes = J.obj(p, "votes");
            if (pollVotes != null) {
                for (Map.Entry<String, JsonElement> vote : pollVotes.entrySet()) {
                    votesOf(J.str(p, "id")).put(vote.getKey(),
                            new LinkedHashSet<>(J.strings(vote.getValue().getAsJsonArray())));
                }
            }
        }
        for (JsonObject s : event.list("social")) {
            SocialPost post = new SocialPost(J.str(s, "id"), event, J.str(s, "user"), J.str(s, "caption", ""),
                    at(J.str(s, "when"), event.zone), J.str(s, "image"), new LinkedHashSet<>(J.strings(J.arr(s, "likes"))));
            posts.put(post.id(), post);
        }
        for (JsonObject m : event.list("messages")) {
            ChatThread thread = thread(event, J.str(m, "from"), J.str(m, "to"));
            Message message = new Message(nextId("msg-"), thread, J.str(m, "from"), J.str(m, "to"),
                    J.str(m, "text", ""), at(J.str(m, "when"), event.zone));
            message.read = J.bool(m, "read", false);
            messages.add(message);
        }
    }

    // --- time

    /**
     * A date of the data file: "-90m" is 90 minutes before the server started, "-1 10:00" is
     * 10:00 in the event's zone on the day before the server's start day.
     */
    Instant at(String spec, ZoneId zone) {
        if (spec == null) {
            return startedAt;
        }
        String s = spec.trim();
        if (s.endsWith("m")) {
            return startedAt.plusSeconds(60L * Long.parseLong(s.substring(0, s.length() - 1)));
        }
        String[] dayAndTime = s.split("\\s+");
        LocalTime time = dayAndTime.length > 1 ? LocalTime.parse(dayAndTime[1]) : LocalTime.MIDNIGHT;
        return startDay.plusDays(Long.parseLong(dayAndTime[0])).atTime(time).atZone(zone).toInstant();
    }

    /** The current time to the second, as the answers show it. */
    Instant now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS);
    }

    /**
     * A date sent by the app, e.g. 2016-03-05T9:07:00+0000 (its own format), an ISO-8601 date or
     * epoch milliseconds; null when it reads as none of these. A '+' that a query string turned
     * into a space is put back.
     */
    static Instant parseDate(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim().replace(' ', '+');
        if (v.matches("\\d{10,}")) {
            return Instant.ofEpochMilli(Long.parseLong(v));
        }
        for (String pattern : new String[] {"yyyy-MM-dd'T'H:mm:ss[.SSS]Z", "yyyy-MM-dd'T'H:mm:ss[.SSS]XXX"}) {
            try {
                return OffsetDateTime.parse(v, DateTimeFormatter.ofPattern(pattern, Locale.ROOT)).toInstant();
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        try {
            return Instant.parse(v);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static String format(Instant instant, ZoneId zone) {
        return instant == null ? null : TIMESTAMP.format(ZonedDateTime.ofInstant(instant, zone));
    }

    /** Whether a dated item of the data file ("when") is already published. */
    boolean published(JsonObject item, EventDef event) {
        return !at(J.str(item, "when"), event.zone).isAfter(now());
    }

    /** The published items of an event's list (news, alerts), newest first. */
    List<JsonObject> publishedNewestFirst(EventDef event, String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : event.list(key)) {
            if (published(item, event)) {
                items.add(item);
            }
        }
        items.sort(Comparator.comparing((JsonObject item) -> at(J.str(item, "when"), event.zone)).reversed());
        return items;
    }

    // --- ids and tokens

    String nextId(String prefix) {
        return prefix + (++sequence);
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private String newCheckInCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    // --- users and events

    User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    User addUser(String email) {
        User user = new User(nextId("user-"), email.toLowerCase(Locale.ROOT));
        users.put(user.id, user);
        return user;
    }

    EventDef eventByCode(String code) {
        for (EventDef event : events.values()) {
            if (!event.code.isEmpty() && event.code.equalsIgnoreCase(code.trim())) {
                return event;
            }
        }
        return null;
    }

    Attendance attendance(User user, EventDef event) {
        return user == null || event == null ? null : attendances.get(event.id + "/" + user.id);
    }

    /** Makes the user an attendee of the event (once), with a check-in code of their own. */
    Attendance join(User user, EventDef event) {
        Attendance existing = attendance(user, event);
        if (existing != null) {
            return existing;
        }
        Attendance attendance = new Attendance(event, user, newCheckInCode());
        attendances.put(event.id + "/" + user.id, attendance);
        return attendance;
    }

    List<Attendance> attendancesOf(EventDef event) {
        List<Attendance> list = new ArrayList<>();
        for (Attendance attendance : attendances.values()) {
            if (attendance.event == event) {
                list.add(attendance);
            }
        }
        return list;
    }

    // --- messaging and polls

    /** The thread of two attendees in an event, made on first use. */
    ChatThread thread(EventDef event, String userA, String userB) {
        for (ChatThread thread : threads.values()) {
            if (thread.event() == event && thread.has(userA) && thread.has(userB)) {
                return thread;
            }
        }
        ChatThread thread = new ChatThread(nextId("thread-"), event, userA, userB);
        threads.put(thread.id(), thread);
        return thread;
    }

    List<Message> messagesOf(ChatThread thread) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages) {
            if (message.thread == thread) {
                list.add(message);
            }
        }
        list.sort((a, b) -> a.date.compareTo(b.date));
        return list;
    }

    Map<String, Set<String>> votesOf(String pollId) {
        return votes.computeIfAbsent(pollId, id -> new HashMap<>());
    }

    /** Where a file name of the data or an upload is served. */
    String fileUrl(String name) {
        if (J.isEmpty(name)) {
            return "";
        }
        if (name.startsWith("http://") || name.startsWith("https://")) {
            return name;
        }
        return baseUrl + "files/" + name;
    }
}
