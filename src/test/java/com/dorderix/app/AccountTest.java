/*
 * Drives the account screens under Robolectric against a StubServer that is started before each
 * test. Each step opens a form, types into its fields, presses its button and checks the activity
 * the form starts next, often by opening it and reading its feedback text. The sign-up test chains
 * a first sign-up, a repeat, activation through the server's link, a login, a third attempt that
 * gets an error dialog, and the terms link. The reset tests go from the forgot-password form,
 * through the server's reset link and the splash screen, to the change-password form and a login
 * with the new password.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.dialogSaying;
import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.open;
import static com.dorderix.app.TestServer.press;
import static com.dorderix.app.TestServer.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dorderix.app.activities.authentication.AuthenticationResultActivity;
import com.dorderix.app.activities.authentication.ChangePasswordActivity;
import com.dorderix.app.activities.authentication.ForgotPasswordActivity;
import com.dorderix.app.activities.authentication.RegistrationActivity;
import com.dorderix.app.activities.documentation.DocumentationActivity;
import com.dorderix.app.activities.splash._base.LandingSplashActivity;
import com.dorderix.ehealth.R;
import com.dorderix.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sign up, forgot password and the reset link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AccountTest {

    /**
     * Kept so a test can ask the server for the activation or reset link it made for an email
     * address.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    /**
     * Opens the result screen from the intent a form started and returns its tvFeedback text, so
     * it only works for screens that have that view.
     */
    private static String feedback(Intent resultIntent) {
        Activity result = open(resultIntent);
        return ((TextView) result.findViewById(R.id.tvFeedback)).getText().toString();
    }

    /**
     * Fills and submits the registration form and returns the intent the form started, without
     * opening it; the submit button's id on this form is btnLogin.
     */
    private Intent signUp(String email, String password) {
        RegistrationActivity form = open(RegistrationActivity.class);
        type(form.findViewById(R.id.etwEmail), email);
        type(form.findViewById(R.id.etwPassword), password);
        press(form.findViewById(R.id.btnLogin));
        return nextStarted(form);
    }

    @Test
    public void signUpSendsTheMail_460Resends_423OffersRecovery_termsOpenTheDocument() throws Exception {
        Intent result = signUp("erin@example.com", "erin123");
        assertEquals(AuthenticationResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.emb_register_email_sent), feedback(result));

        // The same address again, before activation, still reaches the result screen, but its
        // feedback is the resend message instead of the sent one.
        Intent again = signUp("erin@example.com", "erin123");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.emb_register_email_resend), feedback(again));

        // Opening the server's activation link is what activates the account; the 200 check makes
        // sure the server took it before the login below relies on it.
        HttpURLConnection activation = (HttpURLConnection) new URL(server.getActivationLink("erin@example.com")).openConnection();
        assertEquals(200, activation.getResponseCode());
        StartAndLoginTest.logIn("erin@example.com", "erin123");

        // Signing up the now active account starts no result screen; the form shows a dialog with
        // the already-registered message instead.
        RegistrationActivity form = open(RegistrationActivity.class);
        type(form.findViewById(R.id.etwEmail), "erin@example.com");
        type(form.findViewById(R.id.etwPassword), "erin123");
        press(form.findViewById(R.id.btnLogin));
        dialogSaying(form.getString(R.string.emb_error_attendee_already_registered));

        // Calling onClick on the first ClickableSpan in the terms text does what a tap on the
        // linked words does, and the form must then start DocumentationActivity.
        TextView terms = form.findViewById(R.id.tvTermsAndPrivacyPolicy);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        assertEquals(DocumentationActivity.class.getName(), nextStarted(form).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordSendsTheResetMail() {
        ForgotPasswordActivity form = open(ForgotPasswordActivity.class);
        type(form.findViewById(R.id.etwEmail), "carol@example.com");
        press(form.findViewById(R.id.btnRecoverPassword));
        Intent result = nextStarted(form);
        assertEquals(form.getString(R.string.emb_forgot_password_email_sent), feedback(result));
    }

    @Test
    public void resetLinkOpensTheFormAndTheNewPasswordLogsIn() {
        // This first part only makes the server create a reset link for this address; the result
        // intent is taken off the queue but not opened.
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class);
        type(forgot.findViewById(R.id.etwEmail), "bob@example.com");
        press(forgot.findViewById(R.id.btnRecoverPassword));
        nextStarted(forgot);

        // The link is sent as a VIEW intent with the link as data, addressed to
        // LandingSplashActivity, which must route it on to ChangePasswordActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.getResetLink("bob@example.com")))
                .setClass(RuntimeEnvironment.getApplication(), LandingSplashActivity.class);
        Intent form = nextStarted(open(link));
        assertEquals(ChangePasswordActivity.class.getName(), form.getComponent().getClassName());
        Activity change = open(form);
        // The email field is a wrapper view; its inner etContent holds the text, which the form
        // fills in from the link.
        TextView email = change.findViewById(R.id.etwEmail).findViewById(R.id.etContent);
        assertEquals("bob@example.com", email.getText().toString());
        type(change.findViewById(R.id.etwPassword), "bobNew456");
        press(change.findViewById(R.id.btnConfirm));
        Intent result = nextStarted(change);
        assertEquals(change.getString(R.string.emb_change_password_success), feedback(result));

        // The login with the new password shows that the change reached the server.
        StartAndLoginTest.logIn("bob@example.com", "bobNew456");
    }
}
