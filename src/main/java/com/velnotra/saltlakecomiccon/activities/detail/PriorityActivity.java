/*
 * Lists the user's priority-queue panels for the current event and lets them drill into days and
 * then times for a chosen panel. getPriorityQueue fetches the queue in the background, wraps each
 * entry's "Schedule" map in a PriorityItem, and counts booked items against
 * MainApplication.total_priority to decide whether more may be booked. Both lists share the
 * encode_view ListView, which selectTime fills with DateAdapter and selectHour replaces with
 * TimeAdapter; each adapter is given this activity. The selected_panel set in selectTime carries
 * through to selectHour.
 */
package com.velnotra.saltlakecomiccon.activities.detail;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.api.BadgeAPI;
import com.velnotra.saltlakecomiccon.listadapters.DateAdapter;
import com.velnotra.saltlakecomiccon.listadapters.PriorityAdapter;
import com.velnotra.saltlakecomiccon.listadapters.TimeAdapter;
import com.velnotra.saltlakecomiccon.model.PriorityItem;
import com.velnotra.saltlakecomiccon.model.QueueDay;
import com.velnotra.saltlakecomiccon.model.QueueTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class PriorityActivity extends AppCompatActivity {

    private static final String BASE_URL = "https://purchase.growtix.com";
    private CallbackManager callbackManager;

    ProgressDialog progressDialog;
    TextView responseTextView;

    ArrayList<PriorityItem> panels;

    /**
     * Set by selectTime and passed to TimeAdapter in selectHour, so selectTime must run first for
     * a panel to be known.
     */
    String selected_panel;

    /**
     * Reset at the start of every getPriorityQueue, so repeated loads do not add to an earlier
     * count.
     */
    int total_booked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_event);

        callbackManager = CallbackManager.Factory.create();

        // Tapping this view sets the shared reload flag and closes the screen.
        findViewById(R.id.beaconNoticeView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().reload = true;
                finish();
            }
        });

        panels = new ArrayList<PriorityItem>();

        responseTextView = (TextView) findViewById(R.id.venueLocationName);



        this.getPriorityQueue();
    }


    /**
     * Shows enter_Code_button, which getPriorityQueue hides, and fills the shared list with the
     * panel's days.
     */
    public void selectTime(ArrayList<QueueDay> days, String panel){
        selected_panel = panel;
        findViewById(R.id.enter_Code_button).setVisibility(View.VISIBLE);
        ListView listview = (ListView) findViewById(R.id.encode_view);

        DateAdapter adapter = new DateAdapter(getApplicationContext(), days, this);
        listview.setAdapter(adapter);
    }

    /**
     * Replaces the day list in the same ListView with the time slots, tagged with the remembered
     * panel.
     */
    public void selectHour(ArrayList<QueueTime> times){

        android.util.Log.i("GROWTIXDEBUG", times.toString());

        ListView listview = (ListView) findViewById(R.id.encode_view);
        TimeAdapter adapter = new TimeAdapter(getApplicationContext(), times, this, selected_panel);
        listview.setAdapter(adapter);
    }

    public void executeTime(String time){

    }

    public void startSetting(){
        findViewById(R.id.noToDoItems).setVisibility(View.VISIBLE);
    }


    ArrayList<QueueDay> queue_days;

    /**
     * Hides enter_Code_button and shows noToDoItems as a loading state before the request starts.
     */
    public void getPriorityQueue(){

        findViewById(R.id.enter_Code_button).setVisibility(View.GONE);

        total_booked = 0;

        findViewById(R.id.noToDoItems).setVisibility(View.VISIBLE);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        BadgeAPI.ValidateBadge service = retrofit.create(BadgeAPI.ValidateBadge.class);

        Call<List<Map>> call = service.getPriorityQueue(MainApplication.getInstance().current_event_id, MainApplication.getInstance().user_id);

        call.enqueue(new retrofit.Callback<List<Map>>() {

            @Override
            public void onResponse(Response<List<Map>> response, Retrofit retrofit) {

                // noToDoItems is hidden for any response, including one without a body; only a
                // failure leaves it visible.
                findViewById(R.id.noToDoItems).setVisibility(View.GONE);



                if (response.body() != null) {

                    // A fresh list replaces the panels from any earlier load.
                    panels = new ArrayList<PriorityItem>();

                    for (int x = 0; x < response.body().size(); x++) {

                        Map itemData = (Map) response.body().get(x).get("Schedule");

                        PriorityItem item = new PriorityItem(itemData);

                        // A null booked value counts as not booked.
                        if(item.booked != null && item.booked) {
                            total_booked++;
                        }

                        panels.add(item);

                    }

                    Boolean eligible = true;
                    // total_priority is a String parsed on each load. With a limit of "3", three
                    // booked items turn eligibility off, while two leave it on.
                    if(total_booked >= Integer.parseInt(MainApplication.getInstance().total_priority)) {
                        eligible = false;
                    }

                    ListView listview = (ListView) findViewById(R.id.schedule_rating);
                    PriorityAdapter adapter = new PriorityAdapter(getApplicationContext(), panels, 1, PriorityActivity.this, eligible);
                    listview.setAdapter(adapter);

                    TextView text = (TextView) findViewById(R.id.scrollIndicatorUp);
                    // Shows booked against the limit, for example "2/3".
                    String total = total_booked + "/" + MainApplication.getInstance().total_priority;
                    text.setText(total);


                } else {
                    findViewById(R.id.venueMapImage).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Throwable t) {


                // On failure, venueMapImage is shown just as it is for an empty body.
                findViewById(R.id.venueMapImage).setVisibility(View.VISIBLE);
            }
        });

    }

}
