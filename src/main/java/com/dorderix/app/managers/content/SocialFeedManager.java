/*
 * Wraps the social feed service calls that fetch posts, create a post with an optional image and
 * toggle a like, and turns each reply into a typed callback result. Each public method gives
 * SocialFeedService a success listener and an error listener. A reply whose status text is "200"
 * goes to onFirst. Any other status text becomes an Error through ErrorHandler and goes to
 * onSecond, as does a Volley transport failure. The manager keeps no state of its own, so one
 * shared instance serves every caller.
 */
package com.dorderix.app.managers.content;

import android.util.Pair;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylario.android.util.StringUtils;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.api.service.SocialFeedService;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.timeline.SocialFeed;
import com.dorderix.app.models.webservices.request.SocialFeedRequest;
import com.dorderix.app.models.webservices.response.SocialFeedListResponseModel;
import com.dorderix.app.models.webservices.response.SocialFeedResponseModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocialFeedManager {

    /**
     * Holder class idiom: the JVM builds the single instance the first time getInstance touches
     * this class, so no locking or null check is needed.
     */
    private static class InstanceHolder
    {
        private static final SocialFeedManager instance = new SocialFeedManager();
    }

    public static SocialFeedManager getInstance()
    {
        return InstanceHolder.instance;
    }

    /**
     * lastResponseDate is passed to the service unchanged, and each reply ends in exactly one of
     * onFirst or onSecond.
     */
    public void fetchFeeds(String lastResponseDate, final TypedCallback<List<SocialFeed>, Error> callback)
    {
        SocialFeedService.fetchFeeds(
                lastResponseDate, new Response.Listener<SocialFeedListResponseModel>() {
                    @Override
                    public void onResponse(SocialFeedListResponseModel response) {
                        handleResponse(response);
                    }

                    private void handleResponse(SocialFeedListResponseModel response){
                        // The status is compared as text, ignoring case, so only the exact string
                        // "200" counts as success; "201", for example, takes the error branch.
                        if (response.statusCode.equalsIgnoreCase("200")){
                            // A missing data array becomes an empty array, so callers get an empty
                            // list rather than null. Arrays.asList returns a fixed-size list
                            // backed by the array, so add or remove on it throws.
                            SocialFeed[] items = response.data == null ? new SocialFeed[0] : response.data;
                            callback.onFirst(Arrays.asList(items));
                        } else {
                            callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onSecond(ErrorHandler.fromVolleyError(error));
                    }
                }
        );
    }

    /**
     * Posts text only by passing an empty image path to submitFeed.
     */
    public void postFeed(SocialFeedRequest feed, TypedCallback<SocialFeed, Error> callback)
    {
        submitFeed("", feed, callback);
    }

    /**
     * Collects the optional attachments as pairs of a MIME pattern and a file and sends them with
     * the request. On success the single SocialFeed in the reply is handed to onFirst.
     */
    public void submitFeed(String imagePath, SocialFeedRequest feed, final TypedCallback<SocialFeed, Error> callback)
    {
        List<Pair<String, File>> attachments = new ArrayList<>();

        if (!StringUtils.isEmpty(imagePath)) {
            attachments.add(new Pair<String, File>("image/*", new File(imagePath)));
        }

        SocialFeedService.postFeed(
                feed,
                attachments,
                new Response.Listener<SocialFeedResponseModel>() {
                    @Override
                    public void onResponse(SocialFeedResponseModel response) {
                        handleResponse(response);
                    }

                    private void handleResponse(SocialFeedResponseModel response){
                        if (response.statusCode.equalsIgnoreCase("200")){
                            callback.onFirst(response.data);
                        } else {
                            callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onSecond(ErrorHandler.fromVolleyError(error));
                    }
                }
        );
    }

    /**
     * Asks the service to flip the like state of the given post. It hands back the SocialFeed from
     * the reply and does not change the passed object here.
     */
    public void toggleLike(SocialFeed feed, final TypedCallback<SocialFeed, Error> callback)
    {
        SocialFeedService.toggleLike(
                feed,
                new Response.Listener<SocialFeedResponseModel>() {
                    @Override
                    public void onResponse(SocialFeedResponseModel response) {
                        handleResponse(response);
                    }

                    private void handleResponse(SocialFeedResponseModel response){
                        if (response.statusCode.equalsIgnoreCase("200")){
                            callback.onFirst(response.data);
                        } else {
                            callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onSecond(ErrorHandler.fromVolleyError(error));
                    }
                }
        );
    }
}
