/*
 * Picks out the sessions running right now across an event's schedule days. It also groups session
 * lists into insertion-ordered maps, keyed either by room name or by one placeholder key for
 * single-room layouts. Because the maps are LinkedHashMaps, listed rooms come first in list order,
 * followed by extra rooms in the order their first session appears.
 */
package com.dorderix.app.managers.brand;

import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.Room;
import com.dorderix.app.models.api.ScheduleDay;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.models.enums.SessionType;
import com.dorderix.app.util.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SessionHelper {

    public static ArrayList<Session> getOngoingSessions(Event cachedEvent) {
        ArrayList<Session> sessions = new ArrayList<>();

        // Days are walked in list order, so results follow day order and then session order within
        // each day.
        for (ScheduleDay scheduleDay : cachedEvent.getScheduleDay()) {
            sessions.addAll(getOngoingSessionsForDay(cachedEvent, scheduleDay));
        }

        return sessions;
    }

    private static ArrayList<Session> getOngoingSessionsForDay(Event cachedEvent, ScheduleDay scheduleDay) {
        ArrayList<Session> sessions = new ArrayList<>();
        List<Session> rawSessions = scheduleDay.getSessions();

        DateFormatter dateFormatter = DateFormatter.getInstance();
        Calendar now = Calendar.getInstance();
        // Setting the zone does not change now's instant, and the instant is what after and before
        // compare against the parsed session times.
        now.setTimeZone(TimeZone.getTimeZone(cachedEvent.getTimezoneIANAId()));
        for (Session session : rawSessions) {
            Calendar sessionStartDate = Calendar.getInstance();
            Calendar sessionEndDate = Calendar.getInstance();
            sessionStartDate.setTime(dateFormatter.parseDate(session.getStartTime()));
            sessionEndDate.setTime(dateFormatter.parseDate(session.getEndTime()));

            // Only entries whose type equals SessionType.SESSION count, and both bounds are
            // exclusive. A session from 10:00 to 11:00 is not ongoing at exactly 10:00 or at
            // exactly 11:00.
            if (session.getType().equals(SessionType.SESSION)) {
                if (now.after(sessionStartDate) && now.before(sessionEndDate)) {
                    sessions.add(session);
                }
            }
        }

        return sessions;
    }

    public static Map<String, ArrayList<Session>> groupSingleRoom(List<Session> sessions) {
        Map<String, ArrayList<Session>> sessionMap = new LinkedHashMap<>();

        // Null or empty input gives an empty map, not a map holding one empty placeholder list.
        if (sessions == null || sessions.isEmpty()) {
            return sessionMap;
        }

        String singleRoomTag = "single-room"; // used as placeholder for room name
        // Every session goes under the one placeholder key in its original order.
        sessionMap.put(singleRoomTag, new ArrayList<Session>());
        for (Session session : sessions) {
            sessionMap.get(singleRoomTag).add(session);
        }

        return sessionMap;
    }

    public static Map<String, ArrayList<Session>> groupSessionsByRoom(List<Room> rooms, List<Session> sessions) {
        Map<String, ArrayList<Session>> positionMap = new LinkedHashMap<String, ArrayList<Session>>();
        Map<String, ArrayList<Session>> filteredMap = new LinkedHashMap<>();

        // Seeding the keys from rooms fixes their order, and rooms left without sessions are
        // dropped at the end. With rooms A, B and C, and sessions only in C and an unlisted D, the
        // keys come out as C then D.
        if (rooms != null) {
            for (Room room : rooms) {
                positionMap.put(room.getName(), new ArrayList<Session>());
            }
        }

        for (Session session : sessions) {
            // A room name missing from rooms gets a new key after the existing ones, and sessions
            // with the same room name share one list.
            if (positionMap.get(session.getRoom().getName()) == null) {
                positionMap.put(session.getRoom().getName(), new ArrayList<Session>());
            }
            positionMap.get(session.getRoom().getName()).add(session);
        }

        for (Map.Entry<String, ArrayList<Session>> sessionsPerRoom : positionMap.entrySet()) {
            // Copies only the non-empty lists, keeping their order.
            if (sessionsPerRoom.getValue() != null && !sessionsPerRoom.getValue().isEmpty()) {
                filteredMap.put(sessionsPerRoom.getKey(), sessionsPerRoom.getValue());
            }
        }

        return filteredMap;
    }
}
