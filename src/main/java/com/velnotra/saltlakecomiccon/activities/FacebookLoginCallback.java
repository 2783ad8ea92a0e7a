/*
 * Handles the result of the Facebook login started by the activation dialog's Facebook choice. On
 * success it requests the user's profile fields and copies the name, first and last name, email
 * and a profile-picture URL into fields on the activity. Half a second later it logs out of
 * Facebook and opens the activation web screen with those values and the pending badge's short
 * key. That screen uses request code 1, so a successful activation returns through
 * onActivityResult, which adds the badge and refreshes the view. Cancel and error are only logged.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    private final SpringBoardActivity activity;

    FacebookLoginCallback(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (response.getError() != null) {
                    System.out.println("ERROR");
                } else {
                    Log.i("EVENTDEBUG", object.toString());

                    // optString returns an empty string for a missing field, for example an email
                    // the user did not share, so the URL built later never contains null.
                    activity.fb_name = object.optString("name");
                    activity.fb_first_name =  object.optString("first_name");
                    activity.fb_last_name = object.optString("last_name");
                    activity.fb_email = object.optString("email");
                    activity.fb_photo = "http://graph.facebook.com/" + object.optString("id") + "/picture?type=large&width=400&height=400";

                    // The Handler is tied to the looper of the thread running this callback, and
                    // the screen opens 500 ms after the profile arrives.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Logging out first means the next Facebook activation starts with a
                            // fresh login.
                            LoginManager.getInstance().logOut();
                            Intent intent = new Intent(activity.getApplicationContext(), ActivateBadgeActivity.class);
                            intent.putExtra("customTitle", "Facebook Activation");
                            intent.putExtra("name", activity.fb_name);
                            intent.putExtra("email", activity.fb_email);
                            intent.putExtra("photo", activity.fb_photo);
                            // The first name, last name and email are each URL-encoded, so spaces
                            // or ampersands do not break the query; the short key is appended
                            // unencoded.
                            intent.putExtra("customURL", "https://purchase.ticketing.example/RFID/activate_badge_fb?android=true"+ "&first_name=" + Uri.encode(activity.fb_first_name) +"&last_name=" + Uri.encode(activity.fb_last_name) + "&email=" + Uri.encode(activity.fb_email) + "&badge_id=" + activity.incomingBadge.getShortKey());
                            intent.putExtra("eventId", activity.event_id);
                            activity.startActivityForResult(intent, 1);
                        }

                    }, 500);
                }
            }
        });
        Bundle parameters = new Bundle();
        // Profile fields requested from the Graph API; only those read in onCompleted reach the
        // activation screen.
        parameters.putString("fields", "id,name,email,gender,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        Log.i("EVENTDEBUG", "CANCEL!!");
    }

    @Override
    public void onError(FacebookException exception) {
        Log.i("EVENTDEBUG", "FAIL!!");
    }
}
