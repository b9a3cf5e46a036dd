/*
 * Runs the account flows against AuthService: signing in again from saved preferences, email and
 * event-credential sign-in, registration, password recovery and reset, resending the email, and
 * adding or removing the device's push token. Each request casts the reply to its model, sends a
 * "200" status to onFirst, and sends other status text or Volley errors to onSecond through
 * ErrorHandler. AppPreferences holds the shared state: sign-ins save credentials there, and
 * loginCurrentUser reads them back. Email sign-in finishes in onLoginSuccess, which loads events
 * through EventManager.
 */
package com.dorderix.app.managers.content;

import android.util.Pair;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.api.service.AuthService;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.managers.events.tracking.AnalyticsTracker;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.LoginEventsModel;
import com.dorderix.app.models.enums.LoginType;
import com.dorderix.app.models.webservices.request.LoginRequestModel;
import com.dorderix.app.models.webservices.request.RecoverPasswordRequestModel;
import com.dorderix.app.models.webservices.request.RegisterDeviceTokenRequestModel;
import com.dorderix.app.models.webservices.request.RegisterRequestModel;
import com.dorderix.app.models.webservices.request.ResendEmailRequestModel;
import com.dorderix.app.models.webservices.request.ResetPasswordRequestModel;
import com.dorderix.app.models.webservices.request.SkyLoginRequestModel;
import com.dorderix.app.models.webservices.response.AttendeeResponseModel;
import com.dorderix.app.models.webservices.response.BooleanResponseModel;
import com.dorderix.app.models.webservices.response.ResendEmailResponseModel;
import com.dorderix.app.models.webservices.response.StringResponseModel;
import com.dorderix.app.models.webservices.response.VoidResponseModel;
import com.dorderix.app.util.DeviceIds;

import java.util.ArrayList;
import java.util.List;

import app.util.RemoteTokenSync;

public class LoginManager {

    private static class InstanceHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }

    public static LoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Signs in again with what AppPreferences saved earlier. Only the EMAIL session type leads to
     * a request.
     */
    public void loginCurrentUser(final TypedCallback<AttendeeResponseModel, Error> callback) {
        AppPreferences prefs = AppPreferences.getInstance();
        LoginType session = prefs.getCoreSession();
        // With no saved session type there is no earlier sign-in to repeat, so the caller gets a
        // generic error and no request is sent.
        if (session != null) {
            switch (session) {
                case EMAIL:
                    // Event credentials take priority. When they are present, the saved email,
                    // event id and event code are sent and the password is not.
                    if (AppPreferences.getInstance().hasEventCredentials()) {
                        AuthService.skyLogin(new SkyLoginRequestModel(prefs.getUserEmail(),
                                        prefs.getSkyUserEventId(), prefs.getSkyUserEventCode()),
                                new Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        handleResponse((AttendeeResponseModel) response);
                                    }

                                    public void handleResponse(AttendeeResponseModel response) {
                                        if (response.statusCode.equalsIgnoreCase("200")) {
                                            // The whole response model is passed on, not just
                                            // data, so the caller can also read the status and
                                            // error fields.
                                            callback.onFirst(response);
                                        } else {
                                            callback.onSecond(
                                                    ErrorHandler.fromStatusCodeText(response.statusCode));
                                        }
                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        callback.onSecond(ErrorHandler.fromVolleyError(error));
                                    }

                                });
                    } else {
                        // Falls back to the email and password that onLoginSuccess saved through
                        // saveEmailAndPassword.
                        AuthService.login(new LoginRequestModel(prefs.getUserEmail(),
                                prefs.getUserPassword()), new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleResponse((AttendeeResponseModel) response);
                            }

                            public void handleResponse(AttendeeResponseModel response) {
                                if (response.statusCode.equalsIgnoreCase("200")) {
                                    callback.onFirst(response);
                                } else {
                                    callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                callback.onSecond(ErrorHandler.fromVolleyError(error));
                            }

                        });
                    }

                    break;
                default:
                    break;
            }
        } else {
            callback.onSecond(ErrorHandler.genericError());
        }
    }

    /**
     * On success, the result pair holds a LoginEventsModel with the attendee and the loaded
     * events, plus an Error built from the reply.
     */
    public void loginWithEmail(final String email,
                               final String password,
                               final TypedCallback<Pair<LoginEventsModel, Error>, Error> callback) {
        AuthService.login(new LoginRequestModel(email, password), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((AttendeeResponseModel) response);
            }

            public void handleResponse(AttendeeResponseModel response) {
                if (response.statusCode.equalsIgnoreCase("200")) {
                    // This Error is built even on success. For statusCode "200", parseInt gives
                    // 200, so the caller gets an Error with code 200 that carries the reply's
                    // errorMessage and errorData beside the login result.
                    Error error = new Error(response.errorMessage,
                            Integer.parseInt(response.statusCode), response.errorData);
                    // fetchEvents is true, so success is reported only after EventManager returns
                    // the event list. A null attendee leads to onSecond with a generic error
                    // instead.
                    onLoginSuccess(true, email, password, response.data, error, callback,
                            LoginType.EMAIL);
                    // The event is tracked right after onLoginSuccess is called. Tracking neither
                    // waits for the events request nor depends on an attendee being present.
                    AnalyticsTracker.getInstance().trackEvent(
                            "Account",
                            "Event Login",
                            email);
                } else {
                    callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSecond(ErrorHandler.fromVolleyError(error));
            }

        });
    }

    /**
     * Unlike loginWithEmail, this does not go through onLoginSuccess. No events are loaded, no
     * session type is saved, and only the three credentials are stored.
     */
    public void loginWithSkyCredentials(final String email,
                                        final String userEventId,
                                        final String userEventCode,
                                        final TypedCallback<Pair<Attendee, Error>, Error> callback) {
        AuthService.skyLogin(new SkyLoginRequestModel(email, userEventId, userEventCode),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((AttendeeResponseModel) response);
                    }

                    public void handleResponse(AttendeeResponseModel response) {
                        if (response.statusCode.equalsIgnoreCase("200")) {
                            // A "200" reply without an attendee counts as a failure, and nothing
                            // is saved.
                            if(response.data != null) {
                                Error error = new Error(response.errorMessage,
                                        Integer.parseInt(response.statusCode), response.errorData);
                                // The credentials are saved before onFirst so that
                                // loginCurrentUser can take the event-credential branch later.
                                AppPreferences.getInstance().saveEventCredentials(email, userEventId, userEventCode);
                                callback.onFirst(new Pair<>(response.data, error));
                            } else {
                                callback.onSecond(ErrorHandler.genericError());
                            }
                        } else {
                            callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSecond(ErrorHandler.fromVolleyError(error));
            }

        });
    }

    /**
     * Creates an account. Success is reported as onFirst(null), not as a login pair, so callers
     * get no attendee here and must handle the null value.
     */
    public void registerAccount(final String email,
                                final String password,
                                final TypedCallback<Pair<LoginEventsModel, Error>, Error> callback) {
        AuthService.register(new RegisterRequestModel(email, password), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((AttendeeResponseModel) response);
            }

            public void handleResponse(AttendeeResponseModel response) {
                if (response.statusCode.equalsIgnoreCase("200")) {
                    AnalyticsTracker.getInstance().trackEvent(
                            "Account",
                            "Event Registration",
                            email);
                    callback.onFirst(null);
                } else {
                    callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSecond(ErrorHandler.fromVolleyError(error));
            }

        });
    }

    /**
     * Starts password recovery for the email. On "200" the whole StringResponseModel goes to
     * onFirst.
     */
    public void recoverPassword(String email,
                                final TypedCallback<StringResponseModel, Error> callback) {
        AuthService.recoverPassword(new RecoverPasswordRequestModel(email), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((StringResponseModel) response);
            }

            public void handleResponse(StringResponseModel response) {
                if (response.statusCode.equalsIgnoreCase("200")) {
                    callback.onFirst(response);
                } else {
                    callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSecond(ErrorHandler.fromVolleyError(error));
            }

        });
    }

    /**
     * Sets a new password using the token. On "200" onFirst gets the attendee from the reply.
     * Nothing is saved to AppPreferences here.
     */
    public void resetPassword(final String email,
                              String token,
                              String password,
                              final TypedCallback<Attendee, Error> callback) {
        AuthService.resetPassword(new ResetPasswordRequestModel(email, token,
                password), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((AttendeeResponseModel) response);
            }

            public void handleResponse(AttendeeResponseModel response) {
                if (response.statusCode.equalsIgnoreCase("200")) {
                    callback.onFirst(response.data);
                } else {
                    callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSecond(ErrorHandler.fromVolleyError(error));
            }

        });
    }

    /**
     * Asks for the email to be sent again. onFirst receives the reply's data string.
     */
    public void resendEmail(String email,
                            final TypedCallback<String, Error> callback) {
        AuthService.resendEmail(new ResendEmailRequestModel(email), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ResendEmailResponseModel) response);
            }

            public void handleResponse(ResendEmailResponseModel response) {
                if (response.statusCode.equalsIgnoreCase("200")) {
                    callback.onFirst(response.data);
                } else {
                    callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSecond(ErrorHandler.fromVolleyError(error));
            }

        });
    }

    /**
     * The request pairs the push token with the fixed OS name "android" and the device id from
     * DeviceIds. Success sends null to onFirst.
     */
    public void registerDeviceToken(String token,
                                    final TypedCallback<VoidResponseModel, Error> callback) {
        String osType = "android";
        String osToken = DeviceIds.getAndroidId();

        AuthService.registerDeviceToken(new RegisterDeviceTokenRequestModel(osType, token, osToken), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((VoidResponseModel) response);
            }

            public void handleResponse(VoidResponseModel response) {
                if (response.statusCode.equalsIgnoreCase("200")) {
                    callback.onFirst(null);
                } else {
                    callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSecond(ErrorHandler.fromVolleyError(error));
            }

        });
    }

    /**
     * Builds the same request model, with the same fields, as registerDeviceToken. onFirst gets
     * the Boolean from the reply's data.
     */
    public void unregisterDeviceToken(String token,
                                      final TypedCallback<Boolean, Error> callback) {
        String osType = "android";
        String osToken = DeviceIds.getAndroidId();

        AuthService.unregisterDeviceToken(new RegisterDeviceTokenRequestModel(osType, token, osToken), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((BooleanResponseModel) response);
            }

            public void handleResponse(BooleanResponseModel response) {
                if (response.statusCode.equalsIgnoreCase("200")) {
                    callback.onFirst(response.data);
                } else {
                    callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSecond(ErrorHandler.fromVolleyError(error));
            }

        });
    }

    /**
     * The shared success step for email sign-in. With an attendee present it saves the email and
     * password, and runs RemoteTokenSync when ConfigurationProperties.hasLiquid is true. It then
     * loads events if asked and records the session type. Without an attendee it reports a generic
     * error.
     */
    private void onLoginSuccess(final boolean fetchEvents,
                                final String email,
                                final String password,
                                final Attendee attendee,
                                final Error loginError,
                                final TypedCallback<Pair<LoginEventsModel, Error>, Error> callback,
                                LoginType session) {
        if (attendee != null) {
            AppPreferences.getInstance().saveEmailAndPassword(email, password);
            if (ConfigurationProperties.getInstance().hasLiquid()) {
                RemoteTokenSync.getInstance().sync(email);
            }
            // The success callback is sent only from this events request, after the list arrives.
            // A failure here reaches onSecond even though the credentials are already saved.
            if (fetchEvents) {
                EventManager.getInstance().getEvents(new TypedCallback<List<Event>, Error>() {

                    @Override
                    public void onFirst(List<Event> value) {
                        handleEvents(value);
                    }

                    @Override
                    public void onSecond(Error value) {
                        handleError(value);
                    }

                    public void handleEvents(List<Event> events) {
                        // A null list is replaced by an empty one, so LoginEventsModel always gets
                        // a list.
                        if (events == null) {
                            events = new ArrayList<>();
                        }
                        LoginEventsModel login = new LoginEventsModel(attendee, events);
                        // The model is saved to AppPreferences before the caller is told, so the
                        // saved login is current when onFirst runs.
                        saveLoginEvents(login);
                        callback.onFirst(new Pair<>(login, loginError));
                    }

                    public void handleError(Error error) {
                        callback.onSecond(error);
                    }
                });
            }
            // This runs right after the events request is sent, not after it finishes, so the
            // session type is saved even if loading the events fails later.
            if (session != null) {
                AppPreferences.getInstance().saveMadeSession(session);
            }
        } else {
            callback.onSecond(ErrorHandler.genericError());
        }
    }

    private void saveLoginEvents(LoginEventsModel model) {
        AppPreferences.getInstance().saveLoginModel(model);
    }

}
