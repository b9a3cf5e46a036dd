/*
 * Fetches attendees and the signed-in user's profile from AttendeeService and reports the results
 * through TypedCallback. Profile loads and updates share ProfileListener. On a "200" reply it
 * stores the returned attendee in the brand-level AttendeeManager before calling onFirst, so the
 * stored copy is already current when the caller runs. Status text other than "200" and Volley
 * errors reach onSecond as an Error from ErrorHandler.
 */
package com.dorderix.app.managers.content;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.api.service.AttendeeService;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.webservices.request.UpdateAttendee;
import com.dorderix.app.models.webservices.response.AttendeeListResponseModel;
import com.dorderix.app.models.webservices.response.AttendeeResponseModel;
import com.sylario.android.util.StringUtils;

import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AttendeeManager  {

    private static class InstanceHolder {
        private static final AttendeeManager INSTANCE = new AttendeeManager();
    }

    public static AttendeeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void getAttendees(final TypedCallback<List<Attendee>, Error> callback) {
        AttendeeService.getAttendees(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((AttendeeListResponseModel) response);
            }

            public void handleResponse(AttendeeListResponseModel response) {
                if (response.statusCode.equalsIgnoreCase("200")) {
                    // A null data array is replaced by an empty one, so onFirst always receives a
                    // list. Arrays.asList makes that list fixed-size in both cases.
                    Attendee[] attendeeList =
                            response.data != null ? response.data : new Attendee[]{};
                    callback.onFirst(Arrays.asList(attendeeList));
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
     * Loads the caller's profile; it becomes the current attendee.
     */
    public void loadProfile(TypedCallback<Attendee, Error> callback) {
        AttendeeService.getProfile(new ProfileListener(callback), new ErrorCallbackListener(callback));
    }

    /**
     * Sends the profile, with the photo file when photoPath is not empty; the answer becomes the
     * current attendee.
     */
    public void updateAttendee(UpdateAttendee attendee, String photoPath, TypedCallback<Attendee, Error> callback) {
        // When no photo path is given the list stays empty, and updateProfile is still called,
        // just without any file.
        List<Pair<String, File>> photo = new ArrayList<>();
        if (!StringUtils.isEmpty(photoPath)) {
            // Each entry pairs a MIME type pattern with the file to send; here that is one image
            // of any subtype.
            photo.add(new Pair<String, File>("image/*", new File(photoPath)));
        }
        AttendeeService.updateProfile(attendee, photo, new ProfileListener(callback), new ErrorCallbackListener(callback));
    }

    /**
     * A static nested listener lets one class serve both loadProfile and updateAttendee. It holds
     * only the callback it was built with.
     */
    private static class ProfileListener implements Response.Listener<AttendeeResponseModel> {
        private final TypedCallback<Attendee, Error> callback;

        ProfileListener(TypedCallback<Attendee, Error> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(AttendeeResponseModel response) {
            if (response.statusCode.equalsIgnoreCase("200")) {
                // The fully qualified name is needed because this class shares the simple name
                // AttendeeManager with the brand-level one. The attendee is stored before onFirst
                // so the callback sees the updated value.
                com.dorderix.app.managers.brand.AttendeeManager.getInstance().setAttendee(response.data);
                callback.onFirst(response.data);
            } else {
                callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
            }
        }
    }
}
