/*
 * Checks the app's start and login flows against the test server, which is started before each
 * test. It follows the landing splash to the authentication splash and then to the login. After a
 * login with an event selected, a reopened splash reaches the menu, and a splash paused and
 * resumed still moves on. With the nologin configuration the other splash leads to event
 * selection. The login screen tests cover the push token, help, a successful login and each error
 * dialog with its follow-up action.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.dialogSaying;
import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.open;
import static com.dorderix.app.TestServer.press;
import static com.dorderix.app.TestServer.type;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.authentication.AuthenticateActivity;
import com.dorderix.app.activities.authentication.RegistrationActivity;
import com.dorderix.app.activities.event.SelectEventActivity;
import com.dorderix.app.activities.splash.AuthenticationSplashActivity;
import com.dorderix.app.activities.splash.NonAuthenticationSplashActivity;
import com.dorderix.app.activities.splash._base.LandingSplashActivity;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.brand.EventFlowManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.content.LoginManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.LoginEventsModel;
import com.dorderix.ehealth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.util.Pair;

/**
 * The launcher and splashes, and the login with its error paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartAndLoginTest {

    @Before
    public void setUp() {
        // Each test needs the test server running before any activity asks it for data.
        TestServer.start();
    }

    /** Logs in through the app's LoginManager, as the login screen does, and waits for it. */
    static void logIn(String email, String password) {
        // A one-element array lets the anonymous callback set a flag that the waiting lambda
        // reads, since captured locals must be effectively final.
        final boolean[] done = new boolean[1];
        LoginManager.getInstance().loginWithEmail(email, password, new TypedCallback<Pair<LoginEventsModel, Error>, Error>() {
            @Override
            public void onFirst(Pair<LoginEventsModel, Error> result) {
                done[0] = true;
            }

            @Override
            public void onSecond(Error error) {
                // A failed login ends the test with the server's error message instead of waiting
                // on a flag that is never set.
                throw new AssertionError(error.getErrorMessage());
            }
        });
        // Blocks until onFirst runs; the login result itself is not checked.
        waitUntil("the login of " + email, () -> done[0]);
    }

    @Test
    public void launchWithoutSessionShowsSplashThenLogin_andWithStoredEventOpensTheMenu() {
        Activity landing = open(LandingSplashActivity.class);
        // Without a stored login, the landing splash moves to the authentication splash.
        Intent splash = nextStarted(landing);
        assertEquals(AuthenticationSplashActivity.class.getName(), splash.getComponent().getClassName());
        Intent login = nextStarted(open(splash));
        assertEquals(AuthenticateActivity.class.getName(), login.getComponent().getClassName());

        // Logging in and choosing the event without the login screen leaves both in place for the
        // next splash.
        logIn("alice@example.com", "alice123");
        EventFlowManager.getInstance().selectEvent(EventManager.getInstance().findEventById("ev-summit"));
        // A fresh splash now skips the login and goes straight to the menu.
        Intent menu = nextStarted(open(AuthenticationSplashActivity.class));
        assertEquals(NavigationMenuActivity.class.getName(), menu.getComponent().getClassName());
    }

    @Test
    public void splashLeftAndBroughtBackDuringItsDelayStillOpensTheLogin() {
        ActivityController<AuthenticationSplashActivity> splash = Robolectric.buildActivity(AuthenticationSplashActivity.class).setup();
        // Leaving the splash and coming back while its delay is pending must not lose the move to
        // the login.
        splash.pause().stop();
        splash.restart().start().resume();
        Intent login = nextStarted(splash.get());
        assertEquals(AuthenticateActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void withoutTheLoginSystemTheSplashLoadsEventsThenTheLoginEntersTheChosenEvent() {
        // Under the nologin configuration, the landing splash picks the splash that does not
        // authenticate.
        ConfigurationProperties.getInstance().load("nologin");
        Intent splash = nextStarted(open(LandingSplashActivity.class));
        assertEquals(NonAuthenticationSplashActivity.class.getName(), splash.getComponent().getClassName());
        Intent next = nextStarted(open(splash));
        assertEquals(SelectEventActivity.class.getName(), next.getComponent().getClassName());

        // The event is chosen first, so a successful login goes straight to its menu instead of
        // the event choice.
        EventFlowManager.getInstance().selectEvent(EventManager.getInstance().findEventById("ev-summit"));
        AuthenticateActivity login = open(AuthenticateActivity.class);
        type(login.findViewById(R.id.etwEmail), "alice@example.com");
        type(login.findViewById(R.id.etwPassword), "alice123");
        press(login.findViewById(R.id.btnLogin));
        assertEquals(NavigationMenuActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void loginOpensTheEventChoice_helpAndPushTokenWork() {
        AuthenticateActivity login = open(AuthenticateActivity.class);
        // The wait requires the stored push token to be non-null and non-empty before anything on
        // the screen is touched.
        waitUntil("the push token", () -> AppPreferences.getInstance().getGcmDeviceToken() != null
                && !AppPreferences.getInstance().getGcmDeviceToken().isEmpty());
        login.findViewById(R.id.llHelp).performClick();
        // The help view is reached through the screen's content manager and has to be showing
        // after the tap.
        assertTrue(login.getContentManager().getHelpView().isShowing());

        type(login.findViewById(R.id.etwEmail), "alice@example.com");
        type(login.findViewById(R.id.etwPassword), "alice123");
        press(login.findViewById(R.id.btnLogin));
        Intent next = nextStarted(login);
        assertEquals(SelectEventActivity.class.getName(), next.getComponent().getClassName());
        // A successful login with no event chosen opens the event choice and keeps the
        // credentials.
        assertTrue(AppPreferences.getInstance().hasCredentials());
    }

    @Test
    public void wrongPasswordShows413() {
        AuthenticateActivity login = open(AuthenticateActivity.class);
        type(login.findViewById(R.id.etwEmail), "alice@example.com");
        type(login.findViewById(R.id.etwPassword), "wrong");
        press(login.findViewById(R.id.btnLogin));
        // The dialog text comes from the app's string resources, so the check follows any change
        // of wording.
        dialogSaying(login.getString(R.string.emb_error_invalid_login));
    }

    @Test
    public void unknownEmailOffersSignUp424() {
        AuthenticateActivity login = open(AuthenticateActivity.class);
        type(login.findViewById(R.id.etwEmail), "nobody@example.com");
        type(login.findViewById(R.id.etwPassword), "secret1");
        press(login.findViewById(R.id.btnLogin));
        AlertDialog offer = dialogSaying(login.getString(R.string.emb_login_user_not_found_description));
        // Accepting the offer opens the registration with the typed email already filled in.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent signUp = nextStarted(login);
        assertEquals(RegistrationActivity.class.getName(), signUp.getComponent().getClassName());
        Activity registration = open(signUp);
        TextView email = registration.findViewById(R.id.etwEmail).findViewById(R.id.etContent);
        assertEquals("nobody@example.com", email.getText().toString());
    }

    @Test
    public void notActivatedOffersToResend459() {
        AuthenticateActivity login = open(AuthenticateActivity.class);
        type(login.findViewById(R.id.etwEmail), "dave@example.com");
        type(login.findViewById(R.id.etwPassword), "dave123");
        press(login.findViewById(R.id.btnLogin));
        AlertDialog offer = dialogSaying(login.getString(R.string.emb_login_not_activated_account));
        // Accepting asks for the activation to be sent again, and a second dialog confirms it.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialogSaying(login.getString(R.string.emb_error_resend_success));
    }

    @Test
    public void emptyPasswordIsMandatory() {
        AuthenticateActivity login = open(AuthenticateActivity.class);
        type(login.findViewById(R.id.etwEmail), "alice@example.com");
        TextView password = login.findViewById(R.id.etwPassword).findViewById(R.id.etContent);
        // Pressing done on the keyboard with the password empty runs the same check as the button;
        // the message is the field's tag followed by " is mandatory".
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialogSaying(login.getString(R.string.emb_invalid_password_tag) + " is mandatory");
    }
}
