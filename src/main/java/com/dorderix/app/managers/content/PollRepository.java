package com.dorderix.app.managers.content;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.GsonRequest;
import com.dorderix.app.api.service.AuthService;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.endpoints.PollUrls;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Poll;
import com.dorderix.app.models.webservices.response.PollListResponseModel;
import com.dorderix.app.models.webservices.response.PollResponseModel;
import com.dorderix.app.network.ApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Loads the event's polls, one poll by id, and sends the chosen answers (version 2.0 of the poll
 * API). Every call sends the stored auth headers and keeps any the reply carries.
 */
public class PollRepository {

    private static class InstanceHolder {
        private static final PollRepository INSTANCE = new PollRepository();
    }

    public static PollRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void getPolls(final TypedCallback<List<Poll>, Error> callback) {
        ApiClient.get(PollUrls.getPollsUrlV2(), AuthService.currentAuthHeaders(), PollListResponseModel.class,
                new Response.Listener<PollListResponseModel>() {
                    @Override
                    public void onResponse(PollListResponseModel response) {
                        if (response.statusCode.equalsIgnoreCase("200")) {
                            // A missing array becomes an empty list, so onFirst never gets null.
                            callback.onFirst(response.data != null ? Arrays.asList(response.data) : new ArrayList<Poll>());
                        } else {
                            callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                        }
                    }
                }, new ErrorCallbackListener(callback), new AuthHeadersListener());
    }

    /**
     * The poll as the server has it now, with the caller's answers marked chosen.
     */
    public void getPoll(String pollId, TypedCallback<Poll, Error> callback) {
        String url = Uri.parse(PollUrls.getPollsUrl() + pollId).buildUpon()
                .appendQueryParameter("v", "2.0").toString();
        ApiClient.get(url, AuthService.currentAuthHeaders(), PollResponseModel.class,
                new PollListener(callback), new ErrorCallbackListener(callback), new AuthHeadersListener());
    }

    /**
     * Sends the ids of the chosen answers, at most one per question, as a JSON array; the server
     * finds the poll from them and answers with the poll as answered.
     */
    public void answerPoll(ArrayList<String> answerIds, TypedCallback<Poll, Error> callback) {
        ApiClient.post(PollUrls.getVoteUrlV2(), AuthService.currentAuthHeaders(), answerIds, PollResponseModel.class,
                new PollListener(callback), new ErrorCallbackListener(callback), new AuthHeadersListener());
    }

    private static class PollListener implements Response.Listener<PollResponseModel> {
        private final TypedCallback<Poll, Error> callback;

        PollListener(TypedCallback<Poll, Error> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(PollResponseModel response) {
            if (response.statusCode.equalsIgnoreCase("200")) {
                callback.onFirst(response.data);
            } else {
                callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
            }
        }
    }
    private static class AuthHeadersListener implements GsonRequest.NetworkResponseHeadersListener {
        @Override
        public void onResponse(Map<String, String> headers) {
            AuthService.saveAuthFromHeaders(headers);
        }
    }
}
