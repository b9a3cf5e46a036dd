package com.dorderix.app.managers.content;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.api.service.AttendeeService;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.webservices.response.AttendeeListResponseModel;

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

}
