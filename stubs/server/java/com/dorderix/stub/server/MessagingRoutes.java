// Part of the stand-in for the app's REST server (tests and local runs only); see StubServer.java.
package com.dorderix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.dorderix.stub.server.Router.Access;
import com.dorderix.stub.server.State.ChatThread;
import com.dorderix.stub.server.State.Message;
import com.dorderix.stub.server.State.User;

/** Private messages between attendees of one event: messaging/*. */
final class MessagingRoutes {

    private final State s;
    private final Views views;

    MessagingRoutes(State state, Views views) {
        this.s = state;
        this.views = views;
    }

    void register(Router r) {
        r.add("GET", "messaging/threads", Access.EVENT, this::threads);
        r.add("GET", "messaging/threadMessages", Access.EVENT, this::threadMessages);
        r.add("POST", "messaging/sendMessage", Access.EVENT, this::sendMessage);
        r.add("POST", "messaging/readMessage", Access.EVENT, this::readMessage);
    }

    /** The caller's threads in the event, the most recently active first. */
    private Object threads(Call c) {
        List<ChatThread> mine = new ArrayList<>();
        for (ChatThread thread : s.threads.values()) {
            if (thread.event() == c.event && thread.has(c.user.id) && !s.messagesOf(thread).isEmpty()) {
                mine.add(thread);
            }
        }
        mine.sort(Comparator.comparing((ChatThread t) -> last(t).date).reversed());
        JsonArray list = new JsonArray();
        for (ChatThread thread : mine) {
            int unread = 0;
            for (Message m : s.messagesOf(thread)) {
                if (m.receiverId.equals(c.user.id) && !m.read) {
                    unread++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("threadId", thread.id());
            o.add("lastMessage", views.message(last(thread)));
            o.addProperty("hasUnreadMessages", unread > 0);
            o.addProperty("unreadMessages", unread);
            o.add("attendee", views.attendee(s.users.get(thread.other(c.user.id)), c.event, false));
            list.add(o);
        }
        return list;
    }

    private Message last(ChatThread thread) {
        List<Message> messages = s.messagesOf(thread);
        return messages.get(messages.size() - 1);
    }

    /**
     * One page of a thread, oldest first: the last `take` messages, or with messageIdToStart the
     * `take` messages just before that one (which is left out).
     */
    private Object threadMessages(Call c) {
        ChatThread thread = s.threads.get(c.query("threadId"));
        if (thread == null || thread.event() != c.event || !thread.has(c.user.id)) {
            throw ApiError.app(466);
        }
        List<Message> messages = s.messagesOf(thread);
        int end = messages.size();
        String cursor = c.query("messageIdToStart");
        if (cursor != null) {
            end = 0;
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).id.equals(cursor)) {
                    end = i;
                }
            }
        }
        int start = Math.max(0, end - c.queryInt("take", 10));
        JsonArray page = new JsonArray();
        for (Message m : messages.subList(start, end)) {
            page.add(views.message(m));
        }
        JsonObject o = new JsonObject();
        o.add("attendee", views.attendee(s.users.get(thread.other(c.user.id)), c.event, false));
        o.add("messages", page);
        return o;
    }

    /** The sender is the caller; the receiver must attend the same event (else 466). */
    private Object sendMessage(Call c) {
        User receiver = s.users.get(c.field("receiverId", "receiver", "attendeeId", "to"));
        if (receiver == null || receiver == c.user || s.attendance(receiver, c.event) == null) {
            throw ApiError.app(466);
        }
        String text = c.field("message", "text", "body");
        if (text == null) {
            throw ApiError.app(400);
        }
        ChatThread thread = s.thread(c.event, c.user.id, receiver.id);
        Message message = new Message(s.nextId("msg-"), thread, c.user.id, receiver.id, text, s.now());
        s.messages.add(message);
        JsonObject o = new JsonObject();
        o.add("message", views.message(message));
        o.add("attendee", views.attendee(receiver, c.event, false));
        return o;
    }

    /** Marks a message read when the caller received it. */
    private Object readMessage(Call c) {
        String id = c.field("messageId", "id");
        for (Message m : s.messages) {
            if (m.id.equals(id) && m.thread.event() == c.event && m.thread.has(c.user.id)) {
                if (m.receiverId.equals(c.user.id)) {
                    m.read = true;
                }
                return views.message(m);
            }
        }
        throw ApiError.app(466);
    }
}
