/*
 * Stand-in for the Facebook SDK's sign-in screen (Facebook's servers can't be had). The person
 * types a name and logs in. Each name is one user, kept in users for the process with an id and
 * a picture link, and the screen's result carries that user's id. Cancel or Back gives
 * RESULT_CANCELED.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FacebookActivity extends Activity {
    public static final String USER_ID = "user_id";

    /** The users that have signed in, by id: their Graph fields id, name and picture. */
    public static final Map<String, JSONObject> users = new ConcurrentHashMap<>();

    private static final SecureRandom random = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Log in with Facebook");
        EditText name = new EditText(this);
        name.setHint("Name");
        Button logIn = new Button(this);
        logIn.setText("Log in");
        logIn.setOnClickListener(view -> {
            String typed = name.getText().toString().trim();
            if (!typed.isEmpty()) {
                setResult(RESULT_OK, new Intent().putExtra(USER_ID, userFor(typed)));
                finish();
            }
        });
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(view -> finish());
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(name);
        form.addView(logIn);
        form.addView(cancel);
        setContentView(form);
    }

    /** The id of the user with this name, made at the name's first sign-in. */
    private static synchronized String userFor(String name) {
        for (JSONObject user : users.values()) {
            if (name.equals(user.optString("name"))) {
                return user.optString("id");
            }
        }
        String id = String.valueOf(100000000000000L + (random.nextLong() & Long.MAX_VALUE) % 900000000000000L);
        try {
            users.put(id, new JSONObject().put("id", id).put("name", name).put("picture",
                    new JSONObject().put("data", new JSONObject().put("url", "https://graph.facebook.com/" + id + "/picture"))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }
}
