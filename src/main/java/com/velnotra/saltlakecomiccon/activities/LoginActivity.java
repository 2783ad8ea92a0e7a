/*
 * Decides how the user enters an event: straight through when a user id was saved earlier or the
 * event has social features off, or else via Facebook, guest, manual login or account creation. A
 * Facebook login runs a Graph "me" request, copies its fields onto the stored User through
 * UserStore, saves it, records the id for later launches and, after a 500 ms delay, opens
 * SpringBoardActivity. The Facebook SDK must be initialized before the layout is inflated, and
 * onActivityResult must forward results to the CallbackManager for the login callback to fire. The
 * event id is read from MainApplication and passed on to each next screen.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.model.User;
import com.velnotra.saltlakecomiccon.store.EventStyleStore;
import com.velnotra.saltlakecomiccon.store.UserStore;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Read permission name passed to the login button alongside public_profile.
     */
    private static final String EMAIL = "email";

    private Button skipLoginButton;
    private Button manualLoginButton;
    private Button createAccountButton;
    /**
     * Copied from the application's current event at creation and handed to every screen this
     * activity launches.
     */
    String event_id;

    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private SharedPreferences settings;
    MainApplication mainApplication;

    User user;

    Context context;

    public static final String PREFS_NAME = "GTPREFS";
    private static final String SHOW_WARNING = "SHOW_WARNING";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because the inflated layout contains the Facebook
        // LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());

        this.context = this;

        setContentView(R.layout.activity_login);

        // Shared between registerCallback below and onActivityResult, which routes the login
        // result back into it.
        callbackManager = CallbackManager.Factory.create();

        mainApplication = (MainApplication)this.getApplication();
        // The id comes from MainApplication rather than from the eventId extra that intent() puts
        // on the launch Intent.
        event_id = mainApplication.current_event_id;

        settings = PreferenceManager.getDefaultSharedPreferences(this);

        loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setReadPermissions(Arrays.asList(EMAIL, "public_profile"));

        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                // Runs after executeAsync below, using the token from the completed login.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                // On a Graph error only a toast is shown, and the user stays on
                                // this screen to try again.
                                if (response.getError() != null) {
                                    // handle error
                                    System.out.println("ERROR");
                                    Toast.makeText(context, "Facebook login failed. Please try again.", Toast.LENGTH_LONG).show();
                                } else {
                                    // The Facebook id doubles as the app user id and is saved as
                                    // the previous id, so the next launch takes the early exit in
                                    // onCreate.
                                    mainApplication.user_id = object.optString("id");

                                    UserStore.setPreviousUserID(mainApplication.user_id, context);

                                    // The stored user is loaded before its fields are set here and
                                    // saved back below.
                                    UserStore.getInstance(context).loadUserFromDisk(context);

                                    User user = UserStore.getInstance(getApplicationContext()).getUser();

                                    user.setId(object.optString("id"));

                                    // optString returns an empty string for a missing field, such
                                    // as an email that was not granted, so the setters receive ""
                                    // rather than null.
                                    user.setFirstName(object.optString("first_name"));

                                    user.setLastName(object.optString("last_name"));

                                    user.setEmail(object.optString("email"));

                                    // Token and fb_id are both set to the Facebook id.
                                    user.setToken(object.optString("id"));

                                    user.setFb_id(object.optString("id"));

                                    UserStore.getInstance(getApplicationContext()).saveUser(getApplicationContext());

                                    mainApplication.user = UserStore.getInstance(getApplicationContext()).getUser();

                                    // The Handler is created on the main thread, so the delayed
                                    // start runs there; unlike the early exits in onCreate, this
                                    // path does not call finish().
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run(){
                                        startActivity(SpringBoardActivity.intent(getApplicationContext(), event_id));
                                    }
                                    }, 500);

                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // The Graph API returns only the fields listed here, so each key read in
                // onCompleted must appear in this list.
                parameters.putString("fields", "id,name,email,gender,first_name,last_name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancel and error are only logged; the user stays on the login screen.
                Log.i("EVENTAPPDEBUG", "CANCEL!!");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.i("EVENTAPPDEBUG", "FAIL!!");
            }
        });


        this.context = this;

        // A saved id from an earlier login skips every login option; the return keeps the rest of
        // setup from running on a finishing activity.
        if(UserStore.getPreviousUserID(context) != null){
            MainApplication.getInstance().user_id = UserStore.getPreviousUserID(context);
            UserStore.getInstance(context).loadUserFromDisk(context);
            startActivity(SpringBoardActivity.intent(this, event_id));
            finish();
            return;
        }

        // With social features off this screen is skipped, but there is no return, so the lines
        // below still run on the finishing activity.
        if(!EventStyleStore.getInstance(this).getEventStyleById(event_id).social_on){
            startActivity(SpringBoardActivity.intent(this, event_id));
            finish();
        }

        // The layout's own text stays unless the event style supplies incentive text.
        if(EventStyleStore.getInstance(this).getEventStyleById(event_id).incentive_text != null){
            TextView textView = (TextView) findViewById(R.id.incentive_text);
            textView.setText(EventStyleStore.getInstance(this).getEventStyleById(event_id).incentive_text);
        }

        skipLoginButton = (Button) findViewById(R.id.guest_login);
        skipLoginButton.setOnClickListener(this);
        manualLoginButton = (Button) findViewById(R.id.manual_login);
        manualLoginButton.setOnClickListener(this);
        createAccountButton = (Button) findViewById(R.id.create_account);
        createAccountButton.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // The clicked view is compared by identity with each stored button; only one of these
        // checks can match a given click.
        if (view == skipLoginButton) {
            mainApplication.guest = true;
            // Guest mode clears the current user, so later screens see no signed-in user.
            mainApplication.user = null;
            Log.i("EVENTAPPDEBUG", "LAUNCH AS GUEST");
            startActivity(SpringBoardActivity.intent(this, event_id));
        }
        if (view == manualLoginButton) {
            mainApplication.guest = false;
            startActivity(ManualLoginActivity.intent(this, event_id));
        }
        if (view == createAccountButton) {
            mainApplication.guest = false;
            startActivity(CreateAccountActivity.intent(this, event_id));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "eventId" key that intent() uses for its extra.
        outState.putString("eventId", event_id);
    }

    /**
     * Builds the launch Intent with the event id under the "eventId" extra.
     */
    public static Intent intent(Context context, String eventId){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("eventId", eventId);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the Facebook login result never reaches the callback registered
        // on loginButton, so onSuccess would not run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
