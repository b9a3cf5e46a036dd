/*
 * Reads the attendee list and the profile and updates that profile, each through ApiClient with
 * the stored auth headers from AuthService.currentAuthHeaders. Every call passes
 * saveAuthFromHeaders as the header listener, so a new x-user-id or x-user-token in any reply
 * replaces the stored one and later requests send it.
 */
package com.dorderix.app.api.service;

import com.android.volley.Response;
import com.android.volley.toolbox.GsonRequest;
import com.dorderix.app.endpoints.AttendeeUrls;
import com.dorderix.app.network.ApiClient;
import com.dorderix.app.models.webservices.request.UpdateAttendee;
import com.dorderix.app.models.webservices.response.AttendeeListResponseModel;
import com.dorderix.app.models.webservices.response.AttendeeResponseModel;

import android.util.Pair;

import java.io.File;
import java.util.List;
import java.util.Map;

public class AttendeeService {

    public static void getAttendees(Response.Listener<AttendeeListResponseModel> listener, Response.ErrorListener errorListener) {
        // The headers are read from AppPreferences when this method runs, because
        // currentAuthHeaders is evaluated as an argument here, not when the request is sent.
        ApiClient.get(AttendeeUrls.getEventAttendeesUrl(), AuthService.currentAuthHeaders(), AttendeeListResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }

    /**
     * The caller's own attendee profile, with the stored auth.
     */
    public static void getProfile(Response.Listener<AttendeeResponseModel> listener, Response.ErrorListener errorListener) {
        ApiClient.get(AttendeeUrls.getAttendeesMeUrl(), AuthService.currentAuthHeaders(), AttendeeResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }

    /**
     * Puts the profile as multipart, with the photo as its file part when one is given.
     */
    public static void updateProfile(UpdateAttendee attendee, List<Pair<String, File>> photo, Response.Listener<AttendeeResponseModel> listener, Response.ErrorListener errorListener) {
        // The photo list is passed straight through as the request's files, next to attendee as
        // the body object.
        ApiClient.put(AttendeeUrls.getAttendeesMeUrl(), AuthService.currentAuthHeaders(), attendee, photo, AttendeeResponseModel.class, listener, errorListener, new GsonRequest.NetworkResponseHeadersListener() {
            @Override
            public void onResponse(Map<String, String> headers) {
                AuthService.saveAuthFromHeaders(headers);
            }
        });
    }
}
