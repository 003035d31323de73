/*
 * Stand-in for the Facebook SDK's GraphRequest: with no network, a post is answered on the main
 * thread for the local user: with a new object id, or with an error (the stand-in's own code and
 * text) when there is no access token.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static int lastId = 0;

    private final AccessToken accessToken;
    private final JSONObject graphObject;
    private final Callback callback;

    private GraphRequest(AccessToken accessToken, JSONObject graphObject, Callback callback) {
        this.accessToken = accessToken;
        this.graphObject = graphObject;
        this.callback = callback;
    }

    /**
     * graphPath is ignored; the real request posts to it.
     */
    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        return new GraphRequest(accessToken, graphObject, callback);
    }

    public JSONObject getGraphObject() {
        return graphObject;
    }

    /**
     * Returns void, not the real GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final GraphResponse response;
        if (accessToken == null) {
            response = new GraphResponse(this, null,
                    new FacebookRequestError(1, 0, "stand-in: no access token", "NoAccessToken"));
        } else {
            JSONObject body = new JSONObject();
            try {
                body.put("id", accessToken.getUserId() + "_" + (++lastId));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            response = new GraphResponse(this, body, null);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onCompleted(response);
            }
        });
    }
}
