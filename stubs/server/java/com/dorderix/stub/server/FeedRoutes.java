// Part of the stand-in for the app's REST server (tests and local runs only); see StubServer.java.
package com.dorderix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.*;
import java.util.function.Function;

import com.dorderix.stub.server.Router.Access;
import com.dorderix.stub.server.State.EventDef;
import com.dorderix.stub.server.State.SocialPost;

/** The event's news feed, the attendees' social feed and the timeline that mixes everything. */
final class FeedRoutes {

    /** TimelineItemType names, in the order feedTypes lists them. */
    private static final List<String> TIMELINE_TYPES =
            Arrays.asList("EVENT_POST", "USER_POST", "POLL", "FILEBOX", "ALERT", "BOOKMARKS");

    private final State s;
    private final Views views;

    FeedRoutes(State state, Views views) {
        this.s = state;
        this.views = views;
    }

    void register(Router r) {
        r.add("GET", "newsfeed", Access.EVENT, this::newsfeed);
        r.add("GET", "timeline", Access.EVENT, this::timeline);
        r.add("GET", "socialFeed", Access.EVENT, this::socialFeed);
        r.add("POST", "socialFeed", Access.EVENT, this::post);
        r.add("POST", "socialFeed/*/likes", Access.EVENT, this::toggleLike);
        r.add("PUT", "socialFeed/*/likes", Access.EVENT, this::toggleLike);
    }

    /** Published news, newest first, paged by lastId/top. */
    private Object newsfeed(Call c) {
        List<JsonObject> news = s.publishedNewestFirst(c.event, "news");
        Function<JsonObject, Instant> date = n -> s.at(J.str(n, "when"), c.event.zone);
        JsonArray list = new JsonArray();
        for (JsonObject item : page(news, n -> J.str(n, "id"), date, c.query("lastId"), c.queryInt("top", 10))) {
            list.add(views.news(c.event, item));
        }
        return list;
    }

    /** Posts of the event, newest first, paged by lastId/top. */
    private Object socialFeed(Call c) {
        List<SocialPost> posts = new ArrayList<>();
        for (SocialPost post : s.posts.values()) {
            if (post.event() == c.event) {
                posts.add(post);
            }
        }
        posts.sort(Comparator.comparing((SocialPost p) -> p.date()));
        Collections.reverse(posts); // newest first, the later of two posts of the same second first
        JsonArray list = new JsonArray();
        for (SocialPost post : page(posts, p -> p.id(), p -> p.date(), c.query("lastId"), c.queryInt("top", 10))) {
            list.add(views.socialPost(post, c.user));
        }
        return list;
    }

    /** Multipart: jsonPayload holds the caption, an optional file part the image. */
    private Object post(Call c) {
        String caption = c.field("caption", "text", "message");
        String image = c.files.isEmpty() ? null : StubServer.storeUpload(s, c.files.get(0));
        if (caption == null && image == null) {
            throw ApiError.app(400);
        }
        SocialPost post = new SocialPost(s.nextId("post-"), c.event, c.user.id,
                caption == null ? "" : caption, s.now(), image, new LinkedHashSet<>());
        s.posts.put(post.id(), post);
        return views.socialPost(post, c.user);
    }

    /** Each call flips the caller's like of the post. */
    private Object toggleLike(Call c) {
        SocialPost post = s.posts.get(c.segment(1));
        if (post == null || post.event() != c.event) {
            throw ApiError.app(404);
        }
        if (!post.likes().remove(c.user.id)) {
            post.likes().add(c.user.id);
        }
        return views.socialPost(post, c.user);
    }

    private static final class Item {
        final Instant date;
        final String type;
        final JsonObject item;

        Item(Instant date, String type, JsonObject item) {
            this.date = date;
            this.type = type;
            this.item = item;
        }
    }

    /**
     * Every kind of content up to now, newest first: `count` items dated before `before` (all up
     * to now without it). Bookmarks are kept by the app, so BOOKMARKS items are the event's
     * talks (type SESSION), each dated 15 minutes before it starts, as the app dates its own.
     */
    private Object timeline(Call c) {
        EventDef ev = c.event;
        List<Item> items = new ArrayList<>();
        for (JsonObject news : ev.list("news")) {
            items.add(new Item(s.at(J.str(news, "when"), ev.zone), "EVENT_POST", views.news(ev, news)));
        }
        for (SocialPost post : s.posts.values()) {
            if (post.event() == ev) {
                items.add(new Item(post.date(), "USER_POST", views.socialPost(post, c.user)));
            }
        }
        for (JsonObject poll : ev.list("polls")) {
            items.add(new Item(s.at(J.str(poll, "when"), ev.zone), "POLL", views.poll(ev, poll, c.user)));
        }
        addFiles(ev, J.objects(J.arr(ev.data, "filebox")), null, items);
        for (JsonObject alert : ev.list("alerts")) {
            items.add(new Item(s.at(J.str(alert, "when"), ev.zone), "ALERT", views.alert(ev, alert)));
        }
        for (Map.Entry<JsonObject, Integer> session : ev.sessions().entrySet()) {
            if (J.str(session.getKey(), "type", "SESSION").equals("SESSION")) {
                Instant start = views.sessionStart(ev, session.getKey(), session.getValue());
                items.add(new Item(start.minusSeconds(15 * 60), "BOOKMARKS",
                        views.session(ev, session.getKey(), session.getValue(), true)));
            }
        }

        Instant now = s.now();
        Instant before = State.parseDate(c.query("before"));
        Set<String> present = new LinkedHashSet<>();
        List<Item> shown = new ArrayList<>();
        for (Item item : items) {
            if (!item.date.isAfter(now)) {
                present.add(item.type);
                if (before == null || item.date.isBefore(before)) {
                    shown.add(item);
                }
            }
        }
        shown.sort(Comparator.comparing((Item i) -> i.date));
        Collections.reverse(shown);
        shown = shown.subList(0, Math.min(shown.size(), c.queryInt("count", 20)));

        JsonArray feedTypes = new JsonArray();
        for (String type : TIMELINE_TYPES) {
            if (present.contains(type)) {
                feedTypes.add(type);
            }
        }
        JsonArray list = new JsonArray();
        for (Item item : shown) {
            JsonObject o = new JsonObject();
            o.addProperty("date", State.format(item.date, ev.zone));
            o.addProperty("type", item.type);
            o.add("item", item.item);
            list.add(o);
        }
        JsonObject timeline = new JsonObject();
        timeline.add("feedTypes", feedTypes);
        timeline.addProperty("lastItemDate", shown.isEmpty() ? null : State.format(shown.get(shown.size() - 1).date, ev.zone));
        timeline.add("items", list);
        return timeline;
    }

    /** File box files that carry a date ("when"), in folders too. */
    private void addFiles(EventDef ev, List<JsonObject> nodes, String parentId, List<Item> items) {
        for (JsonObject node : nodes) {
            if (node.has("file") && node.has("when")) {
                items.add(new Item(s.at(J.str(node, "when"), ev.zone), "FILEBOX", views.treeFile(ev, node, parentId)));
            }
            addFiles(ev, J.objects(J.arr(node, "children")), J.str(node, "id"), items);
        }
    }

    /**
     * The `top` items after the one whose id is lastId, in a newest-first list. A lastId that
     * names no item but reads as a date pages from that date.
     */
    private static <T> List<T> page(List<T> newestFirst, Function<T, String> id, Function<T, Instant> date,
                                    String lastId, int top) {
        int start = 0;
        if (lastId != null) {
            start = newestFirst.size();
            Instant cursor = State.parseDate(lastId);
            for (int i = 0; i < newestFirst.size(); i++) {
                T item = newestFirst.get(i);
                if (lastId.equals(id.apply(item))) {
                    start = i + 1;
                    break;
                }
                if (cursor != null && date.apply(item).isBefore(cursor)) {
                    start = Math.min(start, i);
                }
            }
        }
        return newestFirst.subList(start, Math.min(newestFirst.size(), start + top));
    }
}
