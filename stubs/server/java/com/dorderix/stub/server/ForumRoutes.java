// Part of the stand-in for the app's REST server (tests and local runs only); see StubServer.java.
package com.dorderix.stub.server;

import com.google.gson.JsonArray;

import java.util.*;

import com.dorderix.stub.server.Router.Access;
import com.dorderix.stub.server.State.Forum;
import com.dorderix.stub.server.State.ForumPost;

/**
 * Forums of an event: forum/*. Public forums are open to every attendee, invite-only ones are
 * seen only by their participants, and on request forums anyone may ask to join.
 */
final class ForumRoutes {

    private final State s;
    private final Views views;

    ForumRoutes(State state, Views views) {
        this.s = state;
        this.views = views;
    }

    void register(Router r) {
        r.add("GET", "forum/allForums", Access.EVENT, this::allForums);
        r.add("PUT", "forum/addRequestee", Access.EVENT, this::addRequestee);
        r.add("GET", "forum/messages", Access.EVENT, this::messages);
        r.add("POST", "forum/sendMessage", Access.EVENT, this::sendMessage);
    }

    /**
     * Pages of `top` forums after the forum whose id is lastId. ForumService also sends a search
     * term under lastId: a value that names no forum filters the forums by name.
     */
    private Object allForums(Call c) {
        List<Forum> visible = new ArrayList<>();
        for (Forum forum : s.forums.values()) {
            if (forum.event == c.event && forum.isVisibleTo(c.user.id)) {
                visible.add(forum);
            }
        }
        String lastId = c.query("lastId");
        if (lastId != null) {
            int index = -1;
            for (int i = 0; i < visible.size(); i++) {
                if (visible.get(i).id.equals(lastId)) {
                    index = i;
                }
            }
            if (index >= 0) {
                visible = visible.subList(index + 1, visible.size());
            } else {
                String term = lastId.toLowerCase(Locale.ROOT);
                visible.removeIf(f -> !f.name.toLowerCase(Locale.ROOT).contains(term));
            }
        }
        JsonArray list = new JsonArray();
        for (Forum forum : visible.subList(0, Math.min(visible.size(), c.queryInt("top", 12)))) {
            list.add(views.forum(forum, c.user));
        }
        return list;
    }

    private Object addRequestee(Call c) {
        Forum forum = forum(c, c.field("forumId", "id"));
        if (forum.isParticipant(c.user.id)) {
            return "Already a participant of " + forum.name;
        }
        if (forum.type != Forum.REQUEST) {
            throw ApiError.app(485);
        }
        forum.requestees.add(c.user.id);
        return "Access to " + forum.name + " requested";
    }

    /**
     * Newest first: the first `take` messages, or with messageIdToStart the `take` messages older
     * than that one (which is left out).
     */
    private Object messages(Call c) {
        Forum forum = participantForum(c, c.query("forumId"));
        List<ForumPost> posts = new ArrayList<>(forum.posts);
        posts.sort(Comparator.comparing((ForumPost p) -> p.date()));
        Collections.reverse(posts); // newest first, the later of two posts of the same second first
        int start = 0;
        String cursor = c.query("messageIdToStart");
        if (cursor != null) {
            start = posts.size();
            for (int i = 0; i < posts.size(); i++) {
                if (posts.get(i).id().equals(cursor)) {
                    start = i + 1;
                }
            }
        }
        int end = Math.min(posts.size(), start + c.queryInt("take", 10));
        JsonArray list = new JsonArray();
        for (ForumPost post : posts.subList(start, end)) {
            list.add(views.forumPost(post, c.event));
        }
        return list;
    }

    private Object sendMessage(Call c) {
        Forum forum = participantForum(c, c.field("forumId", "id"));
        String text = c.field("message", "text");
        if (text == null) {
            throw ApiError.app(400);
        }
        ForumPost post = new ForumPost(s.nextId("fmsg-"), c.user.id, text, s.now());
        forum.posts.add(post);
        return views.forumPost(post, c.event);
    }

    /** A forum of the event that the caller may see (else 486). */
    private Forum forum(Call c, String forumId) {
        Forum forum = forumId == null ? null : s.forums.get(forumId);
        if (forum == null || forum.event != c.event || !forum.isVisibleTo(c.user.id)) {
            throw ApiError.app(486);
        }
        return forum;
    }

    /** A forum the caller takes part in (485 when not a participant). */
    private Forum participantForum(Call c, String forumId) {
        Forum forum = forum(c, forumId);
        if (!forum.isParticipant(c.user.id)) {
            throw ApiError.app(485);
        }
        return forum;
    }
}
