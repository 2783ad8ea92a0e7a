// Stand-in for the Facebook SDK (a sign-in service); it does no network. Nobody is signed in: a
// login is cancelled unless a test has given a profile with setProfileForTest.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;
    private static JSONObject profile;

    private FacebookCallback<LoginResult> callback;
    private AccessToken currentAccessToken;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The account a later login signs in as (null: nobody, so logins are cancelled). */
    public static void setProfileForTest(JSONObject testProfile) {
        profile = testProfile;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Reports the outcome to the registered callback on the main thread. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final JSONObject account = profile;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (account == null) {
                    target.onCancel();
                } else {
                    currentAccessToken = new AccessToken(account);
                    target.onSuccess(new LoginResult(currentAccessToken));
                }
            }
        });
    }

    public void logOut() {
        currentAccessToken = null;
    }
}
