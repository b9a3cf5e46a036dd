// Part of the stand-in for the app's REST server (tests and local runs only); see StubServer.java.
package com.dorderix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import com.dorderix.stub.server.Router.Access;

/**
 * Polls of an event: the list (polls/?v=2.0), one poll by id (polls/ID?v=2.0, a URL the app
 * has no builder for yet) and the vote (polls/vote?v=2.0). Each user votes once per poll.
 */
final class PollRoutes {

    private final State s;
    private final Views views;

    PollRoutes(State state, Views views) {
        this.s = state;
        this.views = views;
    }

    void register(Router r) {
        r.add("GET", "polls", Access.EVENT, this::list);
        r.add("POST", "polls/vote", Access.EVENT, this::vote);
        r.add("GET", "polls/*", Access.EVENT, this::one);
    }

    private Object list(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject poll : c.event.list("polls")) {
            if (s.published(poll, c.event)) {
                list.add(views.poll(c.event, poll, c.user));
            }
        }
        return list;
    }

    private Object one(Call c) {
        return views.poll(c.event, poll(c, c.segment(1)), c.user);
    }

    private JsonObject poll(Call c, String pollId) {
        JsonObject poll = c.event.find("polls", pollId);
        if (poll == null || !s.published(poll, c.event)) {
            throw ApiError.app(454);
        }
        return poll;
    }

    /**
     * The body's shape is inferred, so these are all read: {pollId, answers: [answerId, ...]},
     * {pollId, answers: [{questionId, answerId}, ...]}, {pollId, answerIds: [...]}, a bare array
     * of answer ids, or the Poll itself with wasChosen set on the chosen answers. Without a poll
     * id the poll is the one holding the first answer.
     */
    private Object vote(Call c) {
        List<String[]> picks = picks(c.body);
        String pollId = c.field("pollId", "id");
        JsonObject poll = pollId != null ? poll(c, pollId) : pollOfAnswer(c, picks);
        if (views.pollExpired(c.event, poll)) {
            throw ApiError.app(415);
        }
        if (s.votesOf(J.str(poll, "id")).containsKey(c.user.id)) {
            throw ApiError.app(425);
        }
        if (picks.isEmpty()) {
            throw ApiError.app(464);
        }
        Set<String> chosen = new LinkedHashSet<>();
        for (String[] pick : picks) {
            JsonObject question = pick[0] == null ? questionOfAnswer(poll, pick[1]) : find(J.arr(poll, "questions"), pick[0]);
            if (question == null && pick[0] != null) {
                throw ApiError.app(444);
            }
            if (question == null || find(J.arr(question, "answers"), pick[1]) == null) {
                throw ApiError.app(464);
            }
            chosen.add(pick[1]);
        }
        s.votesOf(J.str(poll, "id")).put(c.user.id, chosen);
        return views.poll(c.event, poll, c.user);
    }

    /** Pairs {questionId or null, answerId} read from the vote's body. */
    private static List<String[]> picks(JsonObject body) {
        List<String[]> picks = new ArrayList<>();
        for (JsonObject question : J.objects(J.arr(body, "questions"))) {
            for (JsonObject answer : J.objects(J.arr(question, "answers"))) {
                if (J.bool(answer, "wasChosen", false)) {
                    picks.add(new String[] {J.str(question, "id"), J.str(answer, "id")});
                }
            }
        }
        for (String key : new String[] {"answers", "answerIds", "value"}) {
            for (JsonElement e : J.arr(body, key)) {
                if (e.isJsonPrimitive()) {
                    picks.add(new String[] {null, e.getAsString()});
                } else if (e.isJsonObject()) {
                    JsonObject o = e.getAsJsonObject();
                    picks.add(new String[] {J.str(o, "questionId"), J.str(o, "answerId", J.str(o, "id"))});
                }
            }
        }
        if (J.str(body, "answerId") != null) {
            picks.add(new String[] {J.str(body, "questionId"), J.str(body, "answerId")});
        }
        return picks;
    }

    private JsonObject pollOfAnswer(Call c, List<String[]> picks) {
        if (!picks.isEmpty()) {
            for (JsonObject poll : c.event.list("polls")) {
                if (questionOfAnswer(poll, picks.get(0)[1]) != null && s.published(poll, c.event)) {
                    return poll;
                }
            }
        }
        throw ApiError.app(454);
    }

    private static JsonObject questionOfAnswer(JsonObject poll, String answerId) {
        for (JsonObject question : J.objects(J.arr(poll, "questions"))) {
            if (find(J.arr(question, "answers"), answerId) != null) {
                return question;
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonObject item : J.objects(items)) {
            if (id != null && id.equals(J.str(item, "id"))) {
                return item;
            }
        }
        return null;
    }
}
