/*
 * Stand-in for the Facebook SDK's Graph API request (Facebook's servers can't be had). It answers
 * "me" and "me/friends" from the users kept by the sign-in screen (FacebookActivity), with the
 * fields asked for in the "fields" parameter or the path's query (id and name by default). Every
 * other user who signed in counts as a friend. A request whose token is not the current, unexpired
 * one, or for another path, fails: its response has no JSON. The callback runs on the main thread.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        GraphResponse response;
        try {
            response = new GraphResponse(answer());
        } catch (JSONException e) {
            response = new GraphResponse(null);
        }
        GraphResponse answered = response;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answered));
    }

    private JSONObject answer() throws JSONException {
        JSONObject me = accessToken == null ? null : FacebookActivity.users.get(accessToken.getUserId());
        if (me == null || accessToken != AccessToken.getCurrentAccessToken() || accessToken.isExpired()) {
            return null;
        }
        Uri uri = Uri.parse(graphPath.startsWith("/") ? graphPath.substring(1) : graphPath);
        String fields = parameters == null ? null : parameters.getString("fields");
        if (fields == null) {
            fields = uri.getQueryParameter("fields");
        }
        if ("me".equals(uri.getPath())) {
            return select(me, fields);
        }
        if ("me/friends".equals(uri.getPath())) {
            JSONArray friends = new JSONArray();
            for (JSONObject user : FacebookActivity.users.values()) {
                if (user != me) {
                    friends.put(select(user, fields));
                }
            }
            return new JSONObject().put("data", friends);
        }
        return null;
    }

    /** The user's fields named in the list, such as "id,name,picture{url}". */
    private static JSONObject select(JSONObject user, String fields) throws JSONException {
        JSONObject selected = new JSONObject();
        for (String field : (fields == null ? "id,name" : fields).split(",(?![^{]*})")) {
            String name = field.replaceFirst("\\{.*", "").trim();
            if (user.has(name)) {
                selected.put(name, user.get(name));
            }
        }
        return selected;
    }
}
