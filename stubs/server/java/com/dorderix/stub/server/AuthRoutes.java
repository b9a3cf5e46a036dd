// Part of the stand-in for the app's REST server (tests and local runs only); see StubServer.java.
package com.dorderix.stub.server;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import com.dorderix.stub.server.Router.Access;
import com.dorderix.stub.server.State.EventDef;
import com.dorderix.stub.server.State.User;

/**
 * Accounts and sessions: auth/* and notifications/registerDeviceToken. The mails a real server
 * would send (activation and reset links) are printed to stdout instead.
 */
final class AuthRoutes {

    private final State s;
    private final Views views;

    AuthRoutes(State state, Views views) {
        this.s = state;
        this.views = views;
    }

    void register(Router r) {
        r.add("POST", "auth/login", Access.NONE, this::login);
        r.add("POST", "auth/skylogin", Access.NONE, this::skyLogin);
        r.add("POST", "auth/register", Access.NONE, this::registerAccount);
        r.add("GET", "auth/activate", Access.NONE, this::activate);
        r.add("POST", "auth/recoverPassword", Access.NONE, this::recoverPassword);
        r.add("POST", "auth/resetPassword", Access.NONE, this::resetPassword);
        r.add("POST", "auth/resendActivationEmail", Access.NONE, this::resendActivation);
        r.add("POST", "auth/logout", Access.USER, this::logout);
        r.add("POST", "notifications/registerDeviceToken", Access.OPTIONAL, this::registerDeviceToken);
    }

    // --- links that stand in for mail

    String activationLink(User user) {
        return s.baseUrl + "auth/activate?email=" + StubServer.urlEncode(user.email) + "&token=" + user.activationToken;
    }

    /** The deep link of the reset mail, which the app opens on its new password form. */
    String resetLink(User user) {
        return "ehealth://reset-password?email=" + StubServer.urlEncode(user.email)
                + "&token=" + user.resetToken;
    }

    private void mailActivation(User user) {
        StubServer.log("activation mail to " + user.email + ": " + activationLink(user));
    }

    // --- handlers

    private Object login(Call c) {
        String email = c.field("email");
        if (!validEmail(email)) {
            throw ApiError.app(456);
        }
        User user = s.userByEmail(email);
        if (user == null) {
            throw ApiError.app(424);
        }
        if (user.password == null || !user.password.equals(J.str(c.body, "password"))) {
            throw ApiError.app(413);
        }
        if (!user.activated) {
            throw ApiError.app(459);
        }
        startSession(c, user);
        return profile(c, user);
    }

    /** Entry to an event by email alone: the email must be on the event's guest list. */
    private Object skyLogin(Call c) {
        String email = c.field("email");
        if (!validEmail(email)) {
            throw ApiError.app(456);
        }
        String eventId = c.field("eventId", "event", "userEventId", "id");
        String code = c.field("eventCode", "code", "userEventCode");
        EventDef event = eventId == null ? null : s.events.get(eventId);
        if (event == null && code != null) {
            event = s.eventByCode(code);
        }
        if (event == null || (code != null && !code.equalsIgnoreCase(event.code))) {
            throw ApiError.app(481);
        }
        User user = s.userByEmail(email);
        boolean invited = event.guestList.contains(email.toLowerCase(Locale.ROOT))
                || s.attendance(user, event) != null;
        if (!invited) {
            throw ApiError.app(480);
        }
        if (user == null) {
            user = s.addUser(email);
            user.activated = true;
        }
        s.join(user, event);
        startSession(c, user);
        return views.attendee(user, event, true);
    }

    private Object registerAccount(Call c) {
        String email = c.field("email");
        if (!validEmail(email)) {
            throw ApiError.app(456);
        }
        User user = s.userByEmail(email);
        if (user != null && user.activated) {
            throw ApiError.app(423);
        }
        if (user != null) {
            mailActivation(user);
            throw ApiError.app(460);
        }
        String password = J.str(c.body, "password");
        if (J.isEmpty(password)) {
            throw ApiError.app(413);
        }
        user = s.addUser(email);
        user.password = password;
        user.activationToken = s.newToken();
        mailActivation(user);
        return views.attendee(user, null, true);
    }

    /** The link of the activation mail (GET, opened in a browser or by a test). */
    private Object activate(Call c) {
        User user = s.userByEmail(c.query("email"));
        if (user == null) {
            throw ApiError.app(424);
        }
        if (user.activated) {
            throw ApiError.app(423);
        }
        String token = c.query("token");
        if (token == null || !token.equals(user.activationToken)) {
            throw ApiError.app(455);
        }
        user.activated = true;
        user.activationToken = null;
        return "Account " + user.email + " activated";
    }

    private Object recoverPassword(Call c) {
        User user = s.userByEmail(c.field("email"));
        if (user == null) {
            throw ApiError.app(424);
        }
        user.resetToken = s.newToken();
        StubServer.log("password reset mail to " + user.email + ": " + resetLink(user));
        return "A reset link was sent to " + user.email;
    }

    /**
     * The request model has three strings. Named email/token/password they are taken as such;
     * named code/newPassword/confirmPassword, ChangePasswordActivity fills them with email, token
     * and password, while a code without '@' is read as the token followed by the new password.
     */
    private Object resetPassword(Call c) {
        String email = c.field("email");
        String token = c.field("token", "resetToken", "recover_token");
        String password = J.str(c.body, "password");
        String code = c.field("code");
        if (code != null && code.contains("@")) {
            email = code;
            token = c.field("newPassword");
            password = J.str(c.body, "confirmPassword");
        } else if (code != null) {
            token = code;
            password = J.str(c.body, "newPassword");
            String confirm = J.str(c.body, "confirmPassword");
            if (confirm != null && !confirm.equals(password)) {
                throw ApiError.app(413);
            }
        }
        User user = email != null ? s.userByEmail(email) : userWithResetToken(token);
        if (user == null || token == null || !token.equals(user.resetToken)) {
            throw ApiError.app(455);
        }
        if (J.isEmpty(password)) {
            throw ApiError.app(413);
        }
        user.password = password;
        user.resetToken = null;
        user.activated = true; // the mail reached its owner
        user.activationToken = null;
        startSession(c, user);
        return profile(c, user);
    }

    private Object resendActivation(Call c) {
        User user = s.userByEmail(c.field("email"));
        if (user == null) {
            throw ApiError.app(424);
        }
        if (user.activated) {
            throw ApiError.app(423);
        }
        if (user.activationToken == null) {
            user.activationToken = s.newToken();
        }
        mailActivation(user);
        return "An activation link was sent to " + user.email;
    }

    /** Ends the session of this token and forgets the device token; true if it was registered. */
    private Object logout(Call c) {
        String deviceToken = c.field("deviceToken");
        if (deviceToken != null) {
            s.deviceTokens.getOrDefault(c.user.id, new HashSet<>()).remove(deviceToken);
        }
        // The answer says the logout is complete: the session is ended.
        return s.tokens.remove(c.header("x-user-token")) != null;
    }

    private Object registerDeviceToken(Call c) {
        String deviceToken = c.field("deviceToken");
        if (deviceToken == null) {
            throw ApiError.app(400);
        }
        // The app registers from its login screen, before any session: such a device is kept
        // under its device id (osToken) until a user registers it.
        String owner = c.user != null ? c.user.id : "device:" + c.field("osToken");
        s.deviceTokens.computeIfAbsent(owner, id -> new HashSet<>()).add(deviceToken);
        return null;
    }

    // --- helpers

    private void startSession(Call c, User user) {
        String token = s.newToken();
        s.tokens.put(token, user.id);
        c.replyHeaders.put("x-user-id", user.id);
        c.replyHeaders.put("x-user-token", token);
    }

    /** The user as attendee of the selected event (x-event-id) when attending, else the profile. */
    private JsonObject profile(Call c, User user) {
        String eventId = c.header("x-event-id");
        EventDef event = eventId == null ? null : s.events.get(eventId);
        return views.attendee(user, s.attendance(user, event) != null ? event : null, true);
    }

    private User userWithResetToken(String token) {
        for (User user : s.users.values()) {
            if (token != null && token.equals(user.resetToken)) {
                return user;
            }
        }
        return null;
    }

    static boolean validEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }
}
