/*
 * Shows the user's profile, point balance and a grid of schedule tags they can toggle, and lets
 * them save those choices, log out, redeem a promo code or open the how-to and store screens.
 * onCreate fills the views from MainApplication and DataStore, then fetches the point balance and
 * completed goals and writes them back to MainApplication and UserStore. Each tag toggle changes
 * the in-memory list at once and subscribes or unsubscribes one push topic. Save posts the list
 * through JSONNetworkLoader, and the reply reaches JSONLoaded or JSONError only while the activity
 * is registered between onResume and onPause; both handlers store the user, award goal type 2 and
 * close the screen.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kr4.simplenetworking.JSONNetworkLoader;
import com.kr4.simplenetworking.listener.JSONNetworkListener;
import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.adapters.CategoryListAdapter;
import com.velnotra.saltlakecomiccon.api.GoalsAPI;
import com.velnotra.saltlakecomiccon.store.DataStore;
import com.velnotra.saltlakecomiccon.store.UserStore;
import com.velnotra.saltlakecomiccon.utils.Goals;
import com.velnotra.saltlakecomiccon.utils.Tracking;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class UserSettingsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, JSONNetworkListener {


    MainApplication mainApplication;

    /**
     * The same value is returned by getContainerTag and passed as the first argument to
     * executePost, which pairs the save request with this screen as its listener.
     */
    private final static String TAG = "PREF_TAG";
    private static final String REQUEST_ID_LOAD_SETTINGS = "REQUEST_ID_GROWTIX_PREF_LOAD";
    /**
     * JSONLoaded and JSONError compare against this id and ignore every other request id.
     */
    private static final String REQUEST_ID_SAVE_SETTINGS = "REQUEST_ID_GROWTIX_PREF";
    private Button skipLoginButton;

    private ArrayList<String> categories;
    /**
     * When a user with saved genres exists, onCreate makes this the same list object as
     * user.genres, so every toggle in onItemClick changes the user's genres in memory before any
     * save.
     */
    private ArrayList<String> selectedCategories;

    private CategoryListAdapter adapter;
    private GridView gridView;
    Button saveButton;
    TextView pointView;
    Button LogOut;
    Button Promo;
    Button HowTo;
    Button Store;

    Context context;

    String event_id;

    private static final String BASE_URL = "https://purchase.growtix.com";

    /**
     * Kept in a final field so the target stays reachable while Picasso, which holds targets
     * weakly, is still loading. A failed load does nothing, so the image keeps whatever the layout
     * set.
     */
    final Target picassoTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The bitmap is set on the main thread via runOnUiThread, since views must only be
            // touched there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ImageView) findViewById(R.id.genre_image)).setImageBitmap(bitmap);
                }
            });
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);

        mainApplication = ((MainApplication) getApplication());

        context = this;

        event_id = mainApplication.current_event_id;

        LogOut = ((Button) findViewById(R.id.genre_logout));
        LogOut.setOnClickListener(this);


        Promo = ((Button) findViewById(R.id.promo));
        Promo.setOnClickListener(this);

        saveButton = ((Button) findViewById(R.id.save_genres));
        saveButton.setOnClickListener(this);

        HowTo = ((Button) findViewById(R.id.how_to));
        HowTo.setOnClickListener(this);

        Store = ((Button) findViewById(R.id.store));
        Store.setOnClickListener(this);

        pointView = ((TextView) findViewById(R.id.point_view));

        // The label shows the cached total until the server reply arrives. For example, 15 gives
        // "15 Points", while 0 or any negative value gives "No Points".
        if(MainApplication.getInstance().point_total > 0){
            pointView.setText(MainApplication.getInstance().point_total + " Points");
        } else {
            pointView.setText("No Points");
        }

        // With no user the name label is left as the layout set it; a user missing either name
        // part is shown as "Anonymous".
        if(mainApplication.user != null){
            if(mainApplication.user.firstName != null && mainApplication.user.lastName != null){
                ((TextView) findViewById(R.id.genre_name)).setText(mainApplication.user.firstName + " " + mainApplication.user.lastName);
            } else {
                ((TextView) findViewById(R.id.genre_name)).setText("Anonymous");
            }
        }

        // Grid view
        gridView = (GridView) findViewById(R.id.genre_grid);

        categories = DataStore.getInstance(this).getScheduleTags();

        selectedCategories = null;

        if (mainApplication.user != null) {
            selectedCategories = mainApplication.user.genres;
        }

        // With no user, or a user without saved genres, selection starts from an empty list that
        // is not attached to any user.
        if (selectedCategories == null) {
            selectedCategories = new ArrayList<>();
        }

        // The adapter receives the full tag list and the current selection, and onItemClick calls
        // setData again after each toggle so the grid redraws.
        adapter = new CategoryListAdapter(this);
        adapter.setData(categories, selectedCategories);

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(this);

        // A user with a social id gets their small profile picture loaded into picassoTarget;
        // everyone else gets the bundled profile drawable straight away.
        if(mainApplication.user != null && mainApplication.user.fb_id != null){
            Picasso.with(this).load("http://graph.facebook.com/" + mainApplication.user.fb_id + "/picture?type=small").into(picassoTarget);
        } else {
            ((ImageView) findViewById(R.id.genre_image)).setImageResource(R.drawable.profile);
        }

        // The Gson converter lets getPoints hand back the JSON body as a Map of plain values.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        String user_id = MainApplication.getInstance().user_id;

        // Request signature: MD5 of the user id wrapped around the shared secret
        String security = MainApplication.getInstance().user_id+"YOUR_SHARED_SECRET"+user_id;
        String signature = MainApplication.getInstance().MD5(security);

        // The request runs in the background, and the view updates below happen in its callback
        // after onCreate has returned.
        retrofit.create(GoalsAPI.GetPoints.class).getPoints(user_id, event_id, signature).enqueue(new retrofit.Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Response<Map<String, Object>> response, Retrofit retrofit) {

                String points = "0";

                Map<String,Object> data = response.body();
                // A missing body leaves point_total, completed_goals and the stored user exactly
                // as they were.
                if (data == null) return;

                if(data.get("balance") != null) {
                    // The balance is cast to String and later parsed as an int; when the key is
                    // absent the default "0" yields point_total 0 and "No Points".
                    points = (String) data.get("balance");
                }

                // A missing "complete" key becomes an empty list, so completed_goals is still
                // replaced, just with no entries.
                ArrayList<Map> completed = data.get("complete") != null ? (ArrayList<Map>) data.get("complete") : new ArrayList<Map>();

                MainApplication.getInstance().point_total = Integer.parseInt(points);

                if(MainApplication.getInstance().point_total > 0){
                    pointView.setText(MainApplication.getInstance().point_total + " Points");
                } else {
                    pointView.setText("No Points");
                }

                // A fresh list replaces the old one, so goals from an earlier load cannot remain
                // alongside the new ones.
                MainApplication.getInstance().completed_goals = new ArrayList<String>();

                for(int i = 0; i < completed.size(); i++){

                    Map<String,String> completed_item = completed.get(i);

                    // Parsing and converting back normalises each id, so "007" is stored as "7".
                    Integer cgoal_id = Integer.parseInt(completed_item.get("id"));

                    String goal_id = String.valueOf(cgoal_id);

                    MainApplication.getInstance().completed_goals.add(goal_id);
                }

                // Points and the completed list are copied onto the stored user and written out by
                // saveUser; the completed list is the same object as
                // MainApplication.completed_goals.
                UserStore.getInstance(MainApplication.getInstance().getApplicationContext()).getUser().points = Integer.parseInt(points);
                UserStore.getInstance(MainApplication.getInstance()).getUser().completed = MainApplication.getInstance().completed_goals;
                UserStore.getInstance(MainApplication.getInstance()).saveUser(MainApplication.getInstance());

            }

            @Override
            public void onFailure(Throwable t) {

                Log.i("GROWTIXDEBUG", "FAILED TO DOWNLOAD POINT TOTALS - " + t.getMessage());

            }
        });



    }

    /**
     * Returns true whenever ConnectivityManager reports an active network. onClick uses it to stop
     * Save before any local write or request.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // test for connection
        if (cm.getActiveNetworkInfo() != null) {
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes categories, the same list given to the adapter, so the clicked cell
        // maps to that tag.
        String category = categories.get(position);

        if (selectedCategories.contains(category)) {
            selectedCategories.remove(category);
            // Topic names replace spaces with underscores and append the event id, so "Cosplay
            // Contest" with event "12" becomes "Cosplay_Contest_12".
            FirebaseMessaging.getInstance().unsubscribeFromTopic(category.replace(" ", "_") + "_" + event_id);
        } else {
            selectedCategories.add(category);
            FirebaseMessaging.getInstance().subscribeToTopic(category.replace(" ", "_") + "_" + event_id);
        }

        adapter.setData(categories, selectedCategories);
    }

    @Override
    public void onClick(View v) {
        // When offline, only an alert is shown and nothing is stored locally. When online, the
        // genres are stored on the device before the post, so the local choice survives even if
        // the post fails.
        if (v == saveButton) {
            boolean connected = isNetworkAvailable(this);
            if (!connected) {
                this.showAlertDialog("No Internet Connection", "Please check your network and try again.");
                return;
            }
            this.showLoadingDialog();

            // Reads user.id, so Save expects mainApplication.user to be set.
            Map prefs = new HashMap<String,Object>();
            prefs.put("user_id", mainApplication.user.id);
            prefs.put("event_id", mainApplication.current_event_id);

            prefs.put("genres", selectedCategories);
            mainApplication.user.genres = selectedCategories;
            UserStore.getInstance(this).saveUser(this);
            JSONNetworkLoader.getInstance().executePost(TAG, REQUEST_ID_SAVE_SETTINGS, BASE_URL+"/consumer_app/savePrefs", prefs);
        }

        if(v == LogOut) {

            // The current genres are stored before the user id and data are cleared, then the
            // social login is ended. The pending_logout flag is left on MainApplication before the
            // screen closes.
            mainApplication.user.genres = selectedCategories;
            UserStore.getInstance(context).saveUser(context);
            UserStore.clearPreviousUserID(context);

            UserStore.getInstance(context).resetUserData(context);

            LoginManager.getInstance().logOut();
            mainApplication.pending_logout = true;

            finish();
        }

        if(v == HowTo) {
            Intent main = new Intent(this, HowToActivity.class);
            startActivity(main);
        }

        if(v == Store) {
            Intent main = new Intent(this, StoreActivity.class);
            startActivity(main);
        }

        if(v == Promo) {

            final EditText promoCodeText = new EditText(this);
            promoCodeText.setHint("");

            new AlertDialog.Builder(this)
                    .setTitle("Promo Code")
                    .setMessage("Please enter your promo code")
                    .setView(promoCodeText)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String code = promoCodeText.getText().toString();

                            dialog.dismiss();

                            Goals goals = new Goals();

                            // An invalid or already-used code shows a second "Sorry" alert. An
                            // accepted code just closes the entry dialog, with any follow-up left
                            // to Goals.
                            if(!goals.processPromoCode(code)){



                                AlertDialog.Builder builder;
                                // Material alert styling is chosen on API 21 and above; older
                                // devices get the default dialog theme.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                                } else {
                                    builder = new AlertDialog.Builder(context);
                                }
                                builder.setTitle("Sorry")
                                        .setMessage("That promo code is not valid or has been used.")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .show();

                            }

                        }
                    }).setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // Cancel.
                        }
                    }).show();
        }

    }



    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here, and registering again in onResume, means save replies are delivered
        // only while this screen is in the foreground.
        JSONNetworkLoader.getInstance().unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        JSONNetworkLoader.getInstance().registerListener(this);
        Tracking track = new Tracking();
        // Records a "view" action for the preferences section each time the screen returns to the
        // foreground.
        track.trackActionWithSection(mainApplication.current_event_id, mainApplication.user_id, "user_preferences","view", "");

        // The point_total shared on MainApplication is read again on every resume, so a total
        // changed elsewhere is shown here.
        if(MainApplication.getInstance().point_total > 0){
            pointView.setText(MainApplication.getInstance().point_total + " Points");
        } else {
            pointView.setText("No Points");
        }
    }

    /**
     * Despite its name, this shows only a long Toast, so the screen stays usable while the save
     * runs.
     */
    private void showLoadingDialog() {
        CharSequence text = "Saving settings";
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(this, text, duration);
        toast.show();

    }



    protected void showAlertDialog(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public String getContainerTag() {
        return TAG;
    }

    @Override
    public void JSONLoaded(String requestId, Object object) {
        // Success and error take the same path: store the user, process goal type 2, then finish.
        if (requestId.equals(REQUEST_ID_SAVE_SETTINGS)) {

            UserStore.getInstance(this).saveUser(this);

            Goals goals = new Goals();
            goals.processGoalWithType(2);

            this.finish();
        }
    }

    @Override
    public void JSONError(String requestId, String message) {
        if (requestId.equals(REQUEST_ID_SAVE_SETTINGS)) {

            UserStore.getInstance(this).saveUser(this);

            Goals goals = new Goals();
            goals.processGoalWithType(2);

            this.finish();
        }
    }


    /**
     * Builds an intent for this screen carrying the given id under the extra key "eventId".
     */
    public static Intent intent(Context context, String eventId) {
        Intent intent = new Intent(context, UserSettingsActivity.class);
        intent.putExtra("eventId", eventId);
        return intent;
    }

}
