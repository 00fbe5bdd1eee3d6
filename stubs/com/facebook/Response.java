// A stand-in for the Facebook SDK's Response (sign-in and graph server can't be reached here).
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * The answer to a Request: a graph object, or an error.
 */
public class Response {
    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(GraphObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }
}
