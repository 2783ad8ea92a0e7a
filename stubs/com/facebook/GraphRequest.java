// Stand-in for the Facebook SDK (a sign-in service); it does no network: the me-request answers
// the profile its access token was issued for.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the Facebook SDK, whose executeAsync returns a GraphRequestAsyncTask, this one returns
 * nothing, so a caller has no task to wait on or cancel.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread; a "fields" parameter limits the answer to those fields. */
    public void executeAsync() {
        JSONObject answer = null;
        FacebookException error = null;
        if (accessToken == null) {
            error = new FacebookException("An active access token must be used to query the user");
        } else {
            answer = accessToken.profile;
            String fields = parameters == null ? null : parameters.getString("fields");
            if (fields != null) {
                try {
                    answer = new JSONObject(accessToken.profile, fields.split(","));
                } catch (JSONException e) {
                    answer = null;
                    error = new FacebookException(e.getMessage());
                }
            }
        }
        final JSONObject object = answer;
        final GraphResponse response = new GraphResponse(error);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, response);
            }
        });
    }
}
