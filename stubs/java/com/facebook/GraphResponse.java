/*
 * Stand-in for the Facebook SDK's GraphResponse.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final GraphRequest request;
    private final JSONObject body;
    private final FacebookRequestError error;

    GraphResponse(GraphRequest request, JSONObject body, FacebookRequestError error) {
        this.request = request;
        this.body = body;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return body;
    }

    public GraphRequest getRequest() {
        return request;
    }
}
