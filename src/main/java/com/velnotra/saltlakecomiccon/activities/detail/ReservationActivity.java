/*
 * Lists every panel for the current event with its booking state and shows how many the user has
 * booked out of the allowed reservations. getPanels resets the counters, fetches the panel list in
 * the background, wraps each entry's "Schedule" map in a ReservationItem, and counts booked items.
 * The count, checked against MainApplication.total_reservations, decides the eligible flag handed
 * to PanelAdapter together with this activity.
 */
package com.velnotra.saltlakecomiccon.activities.detail;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.api.BadgeAPI;
import com.velnotra.saltlakecomiccon.listadapters.PanelAdapter;
import com.velnotra.saltlakecomiccon.model.ReservationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class ReservationActivity extends AppCompatActivity {

    private static final String BASE_URL = "https://purchase.growtix.com";
    private CallbackManager callbackManager;

    ProgressDialog progressDialog;
    TextView responseTextView;

    ArrayList<ReservationItem> panels;

    /**
     * Both counters are reset at the start of getPanels, so reloading does not add to earlier
     * totals.
     */
    int total_panels = 0;
    int total_booked = 0;
    TextView reservedPanelTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_push);

        callbackManager = CallbackManager.Factory.create();

        // Tapping this view sets the shared reload flag and closes the screen.
        findViewById(R.id.beaconNoticeView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().reload = true;
                finish();
            }
        });

        panels = new ArrayList<ReservationItem>();

        responseTextView = (TextView) findViewById(R.id.venueLocationName);

        this.getPanels();
    }

    public void getPanels(){

        total_panels = 0;
        total_booked = 0;

        // noToDoItems serves as the loading indicator and is hidden as soon as any response
        // arrives.
        findViewById(R.id.noToDoItems).setVisibility(View.VISIBLE);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        BadgeAPI.ValidateBadge service = retrofit.create(BadgeAPI.ValidateBadge.class);

        Call<List<Map>> call = service.getAllPanels(MainApplication.getInstance().current_event_id, MainApplication.getInstance().user_id);

        call.enqueue(new retrofit.Callback<List<Map>>() {

            @Override
            public void onResponse(Response<List<Map>> response, Retrofit retrofit) {

                findViewById(R.id.noToDoItems).setVisibility(View.GONE);

                if (response.body() != null) {

                    // A fresh list replaces the panels from any earlier load.
                    panels = new ArrayList<ReservationItem>();

                    for (int x = 0; x < response.body().size(); x++) {

                        total_panels++;

                        Map itemData = (Map) response.body().get(x).get("Schedule");

                        ReservationItem item = new ReservationItem(itemData);

                        if(item.booked) {
                            total_booked++;
                        }

                        panels.add(item);

                    }

                    Boolean eligible = true;
                    // total_reservations is a String parsed here. With a limit of "2", two booked
                    // panels set eligible to false, while one leaves it true.
                    if(total_booked >= Integer.parseInt(MainApplication.getInstance().total_reservations)) {
                        eligible = false;
                    }

                    ListView listview = (ListView) findViewById(R.id.socialButton);
                    PanelAdapter adapter = new PanelAdapter(getApplicationContext(), panels, 1, ReservationActivity.this, eligible);
                    listview.setAdapter(adapter);

                    reservedPanelTotal = (TextView) findViewById(R.id.socialIcon);
                    // Shows booked against the allowed count, for example "1/2".
                    reservedPanelTotal.setText(total_booked + "/" + MainApplication.getInstance().total_reservations);

                } else {
                    findViewById(R.id.venueMapImage).setVisibility(View.VISIBLE);


                }

            }

            @Override
            public void onFailure(Throwable t) {


                // Both a failed request and an empty body show venueMapImage; after a failure the
                // loading view also stays visible.
                findViewById(R.id.venueMapImage).setVisibility(View.VISIBLE);
            }
        });

    }

}
