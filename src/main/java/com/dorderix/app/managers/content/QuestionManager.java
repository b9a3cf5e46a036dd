/*
 * Posts a question for a session and hands the session from the reply to the callback. The request
 * carries the stored auth headers, and the headers listener saves any auth the reply sends back,
 * so later calls send it.
 */
package com.dorderix.app.managers.content;

import com.android.volley.Response;
import com.android.volley.toolbox.GsonRequest;
import com.dorderix.app.api.service.AuthService;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.endpoints.SessionQuestionUrls;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.models.webservices.response.SessionResponseModel;
import com.dorderix.app.network.ApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends a question to the speakers of a session.
 */
public class QuestionManager {

    private static class InstanceHolder {
        private static final QuestionManager INSTANCE = new QuestionManager();
    }

    public static QuestionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Posts {sessionId, message}; the reply is the session. Sessions that take no questions, or
     * an unknown session, come back as an error through onSecond.
     */
    public void sendQuestion(String sessionId, String message, final TypedCallback<Session, Error> callback) {
        // LinkedHashMap keeps insertion order, so sessionId is serialised before message in the
        // body.
        Map<String, String> body = new LinkedHashMap<>();
        body.put("sessionId", sessionId);
        body.put("message", message);
        ApiClient.post(SessionQuestionUrls.getSessionQuestionsUrl(), AuthService.currentAuthHeaders(), body, SessionResponseModel.class,
                new Response.Listener<SessionResponseModel>() {
                    @Override
                    public void onResponse(SessionResponseModel response) {
                        // The status is compared as text; "200" hands the session to onFirst, and
                        // any other text becomes an Error through ErrorHandler.
                        if (response.statusCode.equalsIgnoreCase("200")) {
                            callback.onFirst(response.data);
                        } else {
                            callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                        }
                    }
                }, new ErrorCallbackListener(callback), new GsonRequest.NetworkResponseHeadersListener() {
                    @Override
                    public void onResponse(Map<String, String> headers) {
                        // Runs with the reply's headers and saves any auth they carry for later
                        // requests.
                        AuthService.saveAuthFromHeaders(headers);
                    }
                });
    }
}
