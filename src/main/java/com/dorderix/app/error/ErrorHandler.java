/*
 * Turns failures from Volley network requests, and bare status-code text, into the app's Error
 * model with a localized message. fromVolleyError picks a branch by the kind of failure. Timeouts
 * and parse errors are checked first. A missing response is then taken as no connection, and
 * otherwise the HTTP status decides. Parse errors are searched for a JSON body carrying a server
 * statusCode, which getMessageForStatus maps to a string resource. Unknown codes, blank strings
 * and unreadable bodies all end in the generic error. Every message is read through the
 * application context, so that context must be available when these methods run.
 */
package com.dorderix.app.error;

import android.content.res.Resources;

import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.sylario.android.util.StringUtils;
import com.dorderix.app.DordeRix;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.ErrorData;
import com.dorderix.ehealth.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Static class for handling errors in the app
 */
public class ErrorHandler {

    /**
     * Integer.valueOf throws NumberFormatException for text that is not a whole number, such as an
     * empty string, so the caller must pass digits.
     */
    public static Error fromStatusCodeText(String statusCode) {
        Error error = new Error();
        error.setStatusCode(Integer.valueOf(statusCode));
        error.setErrorMessage(getMessageForStatus(error.getErrorCode()));
        return error;
    }

    /**
     * Converts a VolleyError that has caused in the app to an app error
     * This should handle/treat each possible error from the VolleyError specified
     *
     * @param error Given error from the response
     * @return Error instance that has information about the error
     */
    public static Error fromVolleyError(VolleyError error) {
        Error resultError;
        // TimeoutError and ParseError are tested before networkResponse because a parse failure
        // can still carry a response whose body holds the server's error details.
        if (error instanceof TimeoutError) {
            resultError = timeoutError();
        } else if (error instanceof ParseError) {
            resultError = fromParseError((ParseError) error);
        } else if (error.networkResponse == null) {
            resultError = noConnectionError();
        } else if (error.networkResponse.statusCode == 431) {
            resultError = authError();
        } else if (error.networkResponse.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            resultError = genericError();
        } else {
            resultError = genericError();
        }
        return resultError;
    }

    private static Error fromParseError(ParseError error) {
        // Stays empty when there is no response, which skips straight to the generic error at the
        // end.
        String errorString = "";
        if (error.networkResponse != null) {
            // The body bytes are decoded with the platform default charset.
            errorString = new String(error.networkResponse.data);
        }

        if (!StringUtils.isBlank(errorString)) {
            Gson gson = AppPreferences.getInstance().getGson();
            Map map;
            try {
                // Parsed as an untyped Map, so Gson turns every JSON number into a Double; that is
                // why statusCode is cast to Double below.
                map = gson.fromJson(errorString, Map.class);
            } catch (JsonParseException e) {
                // A body that is not JSON, such as an HTML page, gives the generic error
                return genericError();
            }

            if (map.containsKey("statusCode") && map.get("statusCode") != null) {
                // For a body like {"statusCode":414,...} the map holds 414.0, which intValue
                // truncates to 414, later giving the speaker-not-found message.
                int statusCode = ((Double) map.get("statusCode")).intValue();
                String errorMessage;
                ErrorData errorData = null;
                try {
                    // errorData arrives as nested maps; writing it back to JSON and reading that
                    // as ErrorData converts it into the typed model. A missing errorData
                    // serializes to "null" and parses back to null.
                    Gson gsonData = new Gson();
                    String errorDataJSON = gsonData.toJson(map.get("errorData"));
                    errorData = gsonData.fromJson(errorDataJSON, ErrorData.class);
                }
                catch (JsonSyntaxException e) {
                    // errorData stays null when it can't be parsed
                }

                // A zero or negative code is ignored and falls through to the generic error.
                if (statusCode > 0) {
                    errorMessage = getMessageForStatus(statusCode);
                    // ErrorData is attached only when it has a non-blank Android app URL;
                    // otherwise the error carries just the message and code.
                    if (errorData != null && !StringUtils.isBlank(errorData.getAndroidAppUrl())) {
                        return new Error(errorMessage, statusCode, errorData);
                    }
                    return new Error(errorMessage, statusCode);
                }
            }
        }
        return genericError();
    }

    /**
     * Maps server status codes to string resources. For example, 481 gives
     * emb_error_event_not_found, while 431, 500 or any unlisted code takes the default branch and
     * gives the generic text.
     */
    private static String getMessageForStatus(int status) {
        String errorMessage = null;
        Resources res = DordeRix.getAppContext().getResources();
        switch (status) {
            case 413:
                errorMessage = res.getString(R.string.emb_error_invalid_login);
                break;
            case 414:
                errorMessage = res.getString(R.string.emb_error_speaker_not_found);
                break;
            case 415:
                errorMessage = res.getString(R.string.emb_error_poll_expired);
                break;
            case 456:
                errorMessage = res.getString(R.string.emb_error_invalid_email);
                break;
            case 455:
                errorMessage = res.getString(R.string.emb_error_old_recover_password_token);
                break;
            case 457:
                errorMessage = res.getString(R.string.emb_error_not_allowed_to_see_attendees);
                break;
            case 458:
                errorMessage = res.getString(R.string.emb_error_attendee_not_in_event);
                break;
            case 425:
                errorMessage = res.getString(R.string.emb_error_poll_already_voted);
                break;
            case 480:
                errorMessage = res.getString(R.string.emb_error_attendee_not_found_in_guest_list);
                break;
            case 481:
                errorMessage = res.getString(R.string.emb_error_event_not_found);
                break;
            case 423:
                errorMessage = res.getString(R.string.emb_error_attendee_already_registered);
                break;
            case 466:
                errorMessage = res.getString(R.string.emb_error_attendee_not_allowed);
                break;
            case 424:
                errorMessage = res.getString(R.string.emb_error_attendee_not_found);
                break;
            case 464:
                errorMessage = res.getString(R.string.emb_error_poll_answer_not_found);
                break;
            case 432:
                errorMessage = res.getString(R.string.emb_error_attendee_not_registered);
                break;
            case 454:
                errorMessage = res.getString(R.string.emb_error_poll_not_found);
                break;
            case 444:
                errorMessage = res.getString(R.string.emb_error_poll_question_not_found);
                break;
            case 459:
                errorMessage = res.getString(R.string.emb_error_attendee_not_activated);
                break;
            case 433:
                errorMessage = res.getString(R.string.emb_error_qa_not_supported);
                break;
            case 434:
                errorMessage = res.getString(R.string.emb_error_session_not_found);
                break;
            case 485:
                errorMessage = res.getString(R.string.emb_forum_access_denied);
                break;
            case 486:
                errorMessage = res.getString(R.string.emb_forum_not_found);
                break;
            default:
                errorMessage = res.getString(R.string.emb_error_generic);
                break;
        }
        // A resource that resolves to a blank string is replaced by the generic message, so
        // callers get the generic text instead of an empty message.
        return StringUtils.isBlank(errorMessage) ? res.getString(R.string.emb_error_generic) : errorMessage;
    }

    private static String getLocalizedString(int textId) {
        return DordeRix.getAppContext().getString(textId);
    }

    /**
     * Builds an unrecognized error
     *
     * @return Generic Error to be used when there is no info about the error itself
     */
    public static Error genericError() {
        // Only the type and message are set here; no status code is assigned.
        Error error = new Error();
        error.setType(Error.GENERIC);
        error.setErrorMessage(getLocalizedString(R.string.emb_error_generic));
        return error;
    }

    /**
     * Builds an timeout error
     *
     * @return Generic timeout error instance
     */
    private static Error timeoutError() {
        Error error = new Error();
        error.setType(Error.TIMEOUT);
        error.setErrorMessage(getLocalizedString(R.string.emb_error_timeout));
        return error;
    }

    /**
     * Builds an connection error
     *
     * @return Generic connection error instance
     */
    private static Error noConnectionError() {
        Error error = new Error();
        error.setType(Error.NO_CONNECTION);
        error.setErrorMessage(getLocalizedString(R.string.emb_error_no_connection));
        return error;
    }

    /**
     * Builds an auth error
     *
     * @return Generic auth error instance
     */
    private static Error authError() {
        Error error = new Error();
        error.setType(Error.AUTHENTICATION_ERROR);
        // The authentication type is paired with the session-expired text, which is what a 431
        // response shows.
        error.setErrorMessage(getLocalizedString(R.string.emb_error_authentication_session_expired));
        return error;
    }
}
