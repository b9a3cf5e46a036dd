/*
 * Fetches the filebox tree from FileboxApi and passes the list of TreeFile to a TypedCallback.
 * onFirst is used for a "200" status, and onSecond for other status text or a Volley error, as
 * built by ErrorHandler.
 */
package com.dorderix.app.managers.content;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.api.FileboxApi;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.TreeFile;
import com.dorderix.app.models.webservices.response.FileboxResponseModel;

import java.util.List;

public class FileboxManager {

    /**
     * getInstance creates this on its first call and returns the same object on every later call.
     */
    private static FileboxManager instance;

    public static FileboxManager getInstance() {
        if(instance == null) {
            instance = new FileboxManager();
        }

        return instance;
    }

    public void getFileboxTree(final TypedCallback<List<TreeFile>, Error> callback) {
        FileboxApi.getFileboxes(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((FileboxResponseModel) response);
            }

            public void handleResponse(FileboxResponseModel response) {
                if (response.statusCode.equalsIgnoreCase("200")) {
                    // data is forwarded as is; when the reply has none, onFirst receives null.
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
}
