/*
 * Stand-in for the Facebook SDK 3.x Request (the Graph API, a service that can't be had here).
 * A request is answered only for an open session: "me" gives the profile set with
 * Session.setStandInProfile, a POST to ".../feed" gives a new post id and is kept in the list
 * getStandInPosts; anything else, or a session that is not open when the request is sent, gets a
 * Response without a graph object. As in the SDK, the callback runs later on the main looper.
 * Only the members the app calls.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private static final List<String> posts = new ArrayList<String>();

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                if (callback != null) {
                    GraphObject me = response.getGraphObject();
                    // A graph object that is not a GraphUser gives null here, while the SDK casts
                    // the reply to GraphUser.
                    callback.onCompleted(me instanceof GraphUser ? (GraphUser) me : null, response);
                }
            }
        });
    }

    /**
     * Each request is sent on its own and nothing is returned, whereas the SDK sends one batch and
     * returns its RequestAsyncTask.
     */
    public static void executeBatchAsync(Request... requests) {
        for (Request request : requests) {
            request.executeAsync();
        }
    }

    /** Stand-in only: the posts made so far, each as "graph path|message". */
    public static synchronized List<String> getStandInPosts() {
        return new ArrayList<String>(posts);
    }

    /**
     * Returns void, unlike the SDK's, which returns a RequestAsyncTask.
     */
    public final void executeAsync() {
        // Answered now, with the session as it is when the request is sent; delivered later.
        final Response response = new Response(this, answer());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphObject answer() {
        GraphUser profile = Session.getStandInProfile();
        if (session == null || !session.isOpened() || profile == null) {
            return null;
        }
        if (httpMethod == HttpMethod.GET && graphPath.equals("me")) {
            return profile;
        }
        if (httpMethod == HttpMethod.POST && graphPath.endsWith("/feed")) {
            GraphObject post = GraphObject.Factory.create();
            synchronized (Request.class) {
                posts.add(graphPath + "|" + parameters.getString("message", ""));
                post.setProperty("id", profile.getId() + "_" + posts.size());
            }
            return post;
        }
        return null;
    }
}
