/*
 * Shows the scavenger hunt goals in a list with a found/total counter, and turns a scanned QR code
 * into a found goal. onCreate loads the goals from DataStore into a ScavengerAdapter and counts
 * them with found, which checks each goal id against the application's completed_goals set. The
 * scan button starts ScanQRActivity for a result. onActivityResult matches the returned text
 * against the goals, marks a new match as completed in memory and in the saved user, and refreshes
 * the counter and list. It then reports the goal to the server and undoes the local mark if that
 * request fails.
 */
package com.velnotra.saltlakecomiccon.activities.detail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.api.GoalsAPI;
import com.velnotra.saltlakecomiccon.listadapters.ScavengerAdapter;
import com.velnotra.saltlakecomiccon.model.EventStyle;
import com.velnotra.saltlakecomiccon.model.Goal;
import com.velnotra.saltlakecomiccon.store.DataStore;
import com.velnotra.saltlakecomiccon.store.EventStyleStore;
import com.velnotra.saltlakecomiccon.store.UserStore;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class ScavengerHuntActivity extends AppCompatActivity implements View.OnClickListener {

    private CallbackManager callbackManager;
    private Button backButton;
    private Button scanButton;
    /**
     * Request code given to startActivityForResult for the scanner; onActivityResult handles only
     * results that carry this code.
     */
    public static final int QR_CODE = 2;
    ListView scavenger_list;
    ArrayAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * total_goals is set once in onCreate from the list size, while complete_goals is recounted
     * with found after every change so the counter text stays in step.
     */
    int total_goals;
    int complete_goals;
    TextView total_scanned_view;
    AlertDialog alertDialog;
    TextView pointTotal;
    EventStyle style;
    ImageView qr_image;
    private static final String BASE_URL = "https://api.tickets.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_springboard);
        // Every result reaching onActivityResult is passed to this manager before the scan result
        // is handled.
        callbackManager = CallbackManager.Factory.create();

        backButton = (Button)findViewById(R.id.beaconNoticeView);
        backButton.setOnClickListener(this);

        scanButton = (Button) findViewById(R.id.star4);
        scanButton.setOnClickListener(this);


        scavenger_list = (ListView) findViewById(R.id.status_bar_latest_event_content);

        // The same goal list feeds the adapter and the counts: with 5 goals, 2 of whose ids are in
        // completed_goals, the counter reads 2/5.
        ArrayList scavengerGoals = DataStore.getInstance(this).getScavengerGoals();
        adapter = new ScavengerAdapter(this, scavengerGoals);

        scavenger_list.setAdapter(adapter);
        total_goals = scavengerGoals.size();
        complete_goals = found(scavengerGoals);

        total_scanned_view = (TextView)findViewById(R.id.complete_button_clicker);
        total_scanned_view.setText(complete_goals + "/" + total_goals);

        // An empty goal list gives 0 == 0, so the congratulations dialog also appears when there
        // are no goals.
        if(total_goals == complete_goals) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Congratulations!");
            // The message is the completion_message of the event style found for the current event
            // id.
            alertDialog.setMessage(EventStyleStore.getInstance(this).getEventStyleById(MainApplication.getInstance().current_event_id).completion_message);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }


    @Override
    public void onClick(View v){
        // One listener serves both buttons, telling them apart by comparing view identity.
        if (v == backButton){
            finish();
        }

        if (v == scanButton) {
            Intent intent = new Intent(getApplicationContext(), ScanQRActivity.class);
            // The scanner's answer comes back through onActivityResult with requestCode QR_CODE.
            startActivityForResult(intent, QR_CODE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled scan or a result for another request leaves the screen untouched; on
        // RESULT_OK the scanned text is read from the extra named QR.
        if ((requestCode == QR_CODE) && (resultCode == RESULT_OK)) {
            Log.i("TICKETDEBUG", "RESULT OK");
            Bundle extras = data.getExtras();
            String qr_code = extras.getString("QR");
            AlertDialog alert;
            // The progress dialog covers the whole matching loop and is closed after it whether or
            // not any goal matched; the enqueued network calls do not hold it open.
            showProgressDialog("Processing", "Please wait...");

            // found later counts over this reloaded list, not over the adapter's list.
            ArrayList<Goal> goals = DataStore.getInstance(MainApplication.getInstance()).getScavengerGoals();

            for (int i = 0; i < goals.size(); i++) {
                Goal current_goal = goals.get(i);
                // Only goals of type 13 whose qr equals the scanned text match, and the loop does
                // not stop at the first match, so two goals sharing a code are both handled.
                if (current_goal.type == 13 && current_goal.qr.equals(qr_code)) {
                    alert = new AlertDialog.Builder(this).create();

                    // A goal with an image makes the section_label view visible and loads the
                    // image into qr_image with Picasso instead of showing the success dialog;
                    // tapping the search_src_text view hides it again.
                    if (current_goal.img != null) {
                        View sectionLabel = findViewById(R.id.section_label);
                        sectionLabel.setVisibility(View.VISIBLE);
                        qr_image = (ImageView)findViewById(R.id.search_voice_btn);
                        Picasso.with(this.getApplicationContext())
                                .load(current_goal.img)
                                .into(qr_image);
                        findViewById(R.id.search_src_text).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                View qrLabel = findViewById(R.id.section_label);
                                qrLabel.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // Without an image, a dialog names the goal and shows its description.
                        alert = new AlertDialog.Builder(this).create();
                        alert.setTitle("Success");
                        alert.setMessage("Found: " + current_goal.name + "\n" + current_goal.description);

                        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                    }

                    // Remember whether this scan completes a new goal before it is recorded
                    boolean newGoal = !MainApplication.getInstance().completed_goals.contains(String.valueOf(current_goal.id));
                    // A goal already in completed_goals is neither added nor saved again, and no
                    // request is sent for it further down, so rescanning a found goal changes
                    // nothing stored.
                    if (newGoal) {
                        MainApplication.getInstance().completed_goals.add(String.valueOf(current_goal.id));
                        UserStore.getInstance(MainApplication.getInstance()).getUser().completed = MainApplication.getInstance().completed_goals;
                        UserStore.getInstance(MainApplication.getInstance()).saveUser(MainApplication.getInstance());
                    }
                    // Recounting instead of incrementing keeps repeat scans right: with 2 of 5
                    // found, a new goal gives 3/5, while rescanning a found one stays at 2/5.
                    complete_goals = found(goals);

                    total_scanned_view.setText(complete_goals + "/" + total_goals);

                    adapter.notifyDataSetChanged();

                    // Finding the last goal shows the same completion dialog that onCreate shows.
                    if (total_goals == complete_goals) {
                        alert = new AlertDialog.Builder(this).create();
                        alert.setTitle("Congratulations!");
                        alert.setMessage(EventStyleStore.getInstance(this).getEventStyleById(MainApplication.getInstance().current_event_id).completion_message);
                        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                    }
                    // The server hears only about new goals, and the request runs in the
                    // background through enqueue after the local state is already updated.
                    if (newGoal) {
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(BASE_URL)
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();

                        String user_id = MainApplication.getInstance().user_id;
                        String event_id = MainApplication.getInstance().current_event_id;
                        GoalsAPI.AddScavenger service = retrofit.create(GoalsAPI.AddScavenger.class);
                        Call<String> result = service.addScavenger(event_id, user_id, String.valueOf(current_goal.id));
                        result.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Response<String> response, Retrofit retrofit) {
                                // A response with a non-success HTTP status is routed into
                                // onFailure, so it is rolled back just like a network error.
                                if (!response.isSuccess()) onFailure(new IOException("HTTP " + response.code()));
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Log.i("TICKETDEBUG", "FAILED TO ADD POINTS - " + t.getMessage());
                                // the server did not record the goal, so it is not found until a scan reaches it
                                MainApplication.getInstance().completed_goals.remove(String.valueOf(current_goal.id));
                                UserStore.getInstance(MainApplication.getInstance()).getUser().completed = MainApplication.getInstance().completed_goals;
                                UserStore.getInstance(MainApplication.getInstance()).saveUser(MainApplication.getInstance());
                                // Recounting after the removal moves the counter back, for example
                                // from 3/5 to 2/5, and the list is told to redraw.
                                complete_goals = found(goals);
                                total_scanned_view.setText(complete_goals + "/" + total_goals);
                                adapter.notifyDataSetChanged();
                                Toast.makeText(ScavengerHuntActivity.this, "This item could not be saved. Please scan it again.", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

            }
            // Closes the dialog opened before the loop.
            closeProgressDialog();


        }
    }

    // completed_goals holds every goal the user finished; only the hunt's own goals count here.
    int found(ArrayList<Goal> goals) {
        // Counts the goals in the given list whose id, as a string, is in completed_goals; an
        // empty list gives 0.
        int found = 0;
        for (Goal goal : goals) {
            if (MainApplication.getInstance().completed_goals.contains(String.valueOf(goal.id))) found++;
        }
        return found;
    }

    public void showProgressDialog(String title, String message) {
        // Each call builds a new dialog that the user cannot cancel and stores it in
        // progressDialog, replacing any earlier one.
        progressDialog = new ProgressDialog(this, R.style.Animation_AppCompat_Dialog);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    public void closeProgressDialog() {
        // Dismisses only the dialog from the latest showProgressDialog call, so a show must come
        // first.
        progressDialog.dismiss();
    }

}
