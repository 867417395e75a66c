/*
 * Stand-in for the Facebook SDK 3.x (a sign-in and sharing service that can't be had here):
 * the answer to a Graph request; a refused request has no graph object.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final GraphObject graphObject;
    private final Request request;

    /**
     * Carries no error, unlike the SDK's getError.
     */
    Response(Request request, GraphObject graphObject) {
        this.request = request;
        this.graphObject = graphObject;
    }

    public final GraphObject getGraphObject() {
        return graphObject;
    }

    public final Request getRequest() {
        return request;
    }
}
