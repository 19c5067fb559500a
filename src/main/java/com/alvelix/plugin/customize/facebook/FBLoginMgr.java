/*
 * Wraps Facebook Android SDK login and Graph API queries in a lazily created singleton, and
 * reports every outcome as a JSON string through EventSystem.onReceiveEvent under a fixed event
 * code. onCreate must run before a login so its CallbackManager is registered with LoginManager,
 * and the host activity must pass its results to onActivityResult, or the login callbacks never
 * fire. Login success and failure share event 4352, profile data uses 4355 and friends data uses
 * 4356. Graph requests run asynchronously, so their events arrive later from SDK callbacks.
 */
package com.alvelix.plugin.customize.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.DebugUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FBLoginMgr {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FBLoginMgr instance;
    /**
     * Stays null until onCreate runs, and onActivityResult checks for that, so results that arrive
     * earlier are dropped.
     */
    private CallbackManager callbackManager = null;
    public static FBLoginMgr getInstance() {
        if(instance == null) instance = new FBLoginMgr();
        return instance;
    }
    public void onCreate() {
        try{
            callbackManager = CallbackManager.Factory.create();
            if(callbackManager == null) return;
            if(LoginManager.getInstance() == null) return;
            // Registers one callback that turns each login outcome into a 4352 event through
            // loginSuccess or loginError.
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            if(loginResult != null) {
                                DebugUtils.getInstance().Log("LoginResult == ", loginResult.toString());
                                // loginSuccess checks the session again, so this only emits once
                                // the SDK holds a non-expired current token.
                                loginSuccess(loginResult.getAccessToken().getToken());
                            }
                        }
                        @Override
                        public void onCancel() {
                            // A cancel is reported the same way as an error, as result "false"
                            // with no token.
                            loginError();
                        }
                        @Override
                        public void onError(FacebookException exception) {
                            DebugUtils.getInstance().Log("exception == ", exception.toString());
                            loginError();
                        }
                    });
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(callbackManager != null){
            // Passes the activity result to the SDK, which dispatches it to the callback
            // registered in onCreate.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A stored token that has expired counts as logged out, so fbLogin shows the dialog again.
        return accessToken != null && !accessToken.isExpired();
    }
    /**
     * An already valid session skips the login dialog and reports success straight away, passing
     * its access token as a fresh login does.
     */
    public void fbLogin(Activity act){
        if(!isLoggedIn()){
            // Asks only for the public_profile read permission; the outcome arrives later through
            // the callback registered in onCreate.
            LoginManager.getInstance().logInWithReadPermissions(act, Arrays.asList("public_profile"));
        }else{
            loginSuccess(AccessToken.getCurrentAccessToken().getToken());
        }

    }

    public void fbLogOut() {
        LoginManager.getInstance().logOut();
    }

    public String getToken(){
        // Returns the user id of the current access token, not the token string itself.
        return AccessToken.getCurrentAccessToken().getUserId();
    }

    public void getFbUserInfo() {
        // Without a valid session the caller still gets a 4355 event, with an empty string as
        // payload.
        if(!isLoggedIn()){
            EventSystem.getInstance().onReceiveEvent(4355, "");
            return;
        }
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // When the response carries no JSON object, no 4355 event is sent.
                if(object!=null) {
                    // Copies picture.data.url to a top-level "avatar" field, so
                    // {"picture":{"data":{"url":U}}} also gains "avatar":U before the whole object
                    // is forwarded.
                    JSONObject pictureJson = object.optJSONObject("picture");
                    JSONObject dataJson = pictureJson.optJSONObject("data");
                    String url = dataJson.optString("url");
                    try {
                        object.put("avatar" , url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventSystem.getInstance().onReceiveEvent(4355, object.toString());
                }
            }
        });

        Bundle parameters = new Bundle();
        // These comma-separated Graph API field names decide which profile properties the response
        // object holds.
        String params = "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name";
        parameters.putString("fields", params);
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void getFBFriendsInfo(){
        if(!isLoggedIn()){
            EventSystem.getInstance().onReceiveEvent(4356, "");
            return;
        }
        // Fields are selected in the path query instead of a Bundle; picture{url} keeps only the
        // url under each friend's picture.
        GraphRequest friendsRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(), "/me/friends?fields=id,name,picture{url}", null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {

                        JSONObject jsonObject = graphResponse.getJSONObject();

                        // A null JSON body is sent as an empty 4356 payload, the same as the
                        // logged-out case.
                        if(jsonObject != null) {
                            EventSystem.getInstance().onReceiveEvent(4356, jsonObject.toString());
                        }else{
                            EventSystem.getInstance().onReceiveEvent(4356, "");
                        }
                    }
                });
        friendsRequest.executeAsync();
    }
    private void loginSuccess(String token) {
        // Emits only while a valid current token exists; otherwise nothing at all is sent.
        if(!isLoggedIn()){
            return;
        }
        try{
            JSONObject object = new JSONObject();
            object.put("token" , token);
            // result is the string "true" rather than a JSON boolean, matching the "false" string
            // in loginError.
            object.put("result" , "true");
            EventSystem.getInstance().onReceiveEvent(4352, object.toString());
        }catch (Exception ex){}
    }

    private void loginError() {
        // The failure payload carries only result "false" and no token.
        JSONObject object = new JSONObject();
        try {
            object.put("result" , "false");
            EventSystem.getInstance().onReceiveEvent(4352, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Logs the key hash (Base64 of the SHA digest) of each app signature.
    public void getToken(Activity act) {
        try {
            // Signatures are read for this fixed package name rather than for the activity's own
            // package; if it is not installed, the empty NameNotFoundException catch ends the call
            // and nothing is logged.
            PackageInfo info = act.getPackageManager().getPackageInfo("com.ralveno.deluxe.marble.puzzle", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh digest is made for each signature so every logged hash covers exactly
                // one signature.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                DebugUtils.getInstance().Log("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }
}
