/*
 * Wraps the MessageService calls for the messaging screens. fetchThreads turns the thread array
 * into a list itself; the other three pass their reply to deliver, which splits on the status
 * code, so their payload reaches onFirst unchanged, null included. A transport failure on any call
 * goes to onSecond through ErrorCallbackListener. A single instance is shared through getInstance
 * and keeps no state between calls.
 */
package com.dorderix.app.managers.content;

import com.android.volley.Response;
import com.dorderix.app.api.service.MessageService;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.endpoints.MessagingUrls;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Message;
import com.dorderix.app.models.api.MessageThread;
import com.dorderix.app.models.webservices.request.ReadMessageModel;
import com.dorderix.app.models.webservices.request.SendMessageModel;
import com.dorderix.app.api.request.ApiResponse;
import com.dorderix.app.models.webservices.response.MessageListResponseModel;
import com.dorderix.app.models.webservices.response.MessageResponseModel;
import com.dorderix.app.models.webservices.response.MessageThreadListResponseModel;
import com.dorderix.app.models.webservices.response.MessageWrapperResponseModel;
import com.dorderix.app.models.wrapper.MessageListWrapper;
import com.dorderix.app.models.wrapper.MessageWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Message threads, pages of a thread, sending and read markers, each answered through a
 * TypedCallback: the payload on onFirst, an Error on onSecond.
 */
public class MessageManager {

    /**
     * The holder class is initialised, and the single instance made, on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static final MessageManager INSTANCE = new MessageManager();
    }

    public static MessageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void fetchThreads(final TypedCallback<List<MessageThread>, Error> callback) {
        MessageService.getMessageThreads(new Response.Listener<MessageThreadListResponseModel>() {
            @Override
            public void onResponse(MessageThreadListResponseModel response) {
                if (response.statusCode.equalsIgnoreCase("200")) {
                    // Arrays.asList gives a fixed-size list view of the array; a missing array
                    // becomes an empty list, so onFirst never gets null here, unlike the methods
                    // that use deliver.
                    callback.onFirst(response.data != null ? Arrays.asList(response.data) : new ArrayList<MessageThread>());
                } else {
                    callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                }
            }
        }, new ErrorCallbackListener(callback));
    }

    /**
     * A page of take messages of the thread before startMessageId (the newest page when empty).
     */
    public void loadMessages(String threadId, String startMessageId, int take, final TypedCallback<MessageListWrapper, Error> callback) {
        // The thread id, start id and page size go into the query URL built by MessagingUrls, not
        // into a request body.
        MessageService.getMessages(MessagingUrls.getThreadMessagesQueryUrl(threadId, startMessageId, take), new Response.Listener<MessageListResponseModel>() {
            @Override
            public void onResponse(MessageListResponseModel response) {
                deliver(response, callback);
            }
        }, new ErrorCallbackListener(callback));
    }

    /**
     * onFirst receives the reply's MessageWrapper for the sent message.
     */
    public void sendMessage(SendMessageModel message, final TypedCallback<MessageWrapper, Error> callback) {
        MessageService.sendMessage(message, new Response.Listener<MessageWrapperResponseModel>() {
            @Override
            public void onResponse(MessageWrapperResponseModel response) {
                deliver(response, callback);
            }
        }, new ErrorCallbackListener(callback));
    }

    public void markAsRead(String messageId, final TypedCallback<Message, Error> callback) {
        // The id is wrapped in a ReadMessageModel as the request body; onFirst receives the
        // message from the reply.
        MessageService.markMessageRead(new ReadMessageModel(messageId), new Response.Listener<MessageResponseModel>() {
            @Override
            public void onResponse(MessageResponseModel response) {
                deliver(response, callback);
            }
        }, new ErrorCallbackListener(callback));
    }

    /**
     * Hands the data of a "200" reply to onFirst, and any other status code to onSecond.
     */
    private static <T> void deliver(ApiResponse<T> response, TypedCallback<T, Error> callback) {
        // Only "200", in any case, counts as success; any other text, "201" for instance, goes to
        // onSecond.
        if (response.statusCode.equalsIgnoreCase("200")) {
            callback.onFirst(response.data);
        } else {
            callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
        }
    }
}
