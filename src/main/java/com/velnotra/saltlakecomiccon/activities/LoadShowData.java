/*
 * Downloads one event's data by id, saves it through DataStore, then opens the login screen when
 * the stored style has social_on set, or the springboard otherwise, and closes itself. A reply
 * with no body or a failed call shows an error message and a retry button that runs the same load
 * again. The event id comes from the eventId extra that intent puts on.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.api.EventListAPI;
import com.velnotra.saltlakecomiccon.model.EventStyle;
import com.velnotra.saltlakecomiccon.store.DataStore;
import com.velnotra.saltlakecomiccon.store.EventStyleStore;

import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Fetches and stores the data of an event, then opens the login screen or the springboard.
 */
public class LoadShowData extends AppCompatActivity {

    private static final String BASE_URL = "https://appcache.ticketing.example";

    /**
     * Read once in onCreate and reused by every retry.
     */
    String event_id;
    TextView statusText;
    Button retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_show_data);

        event_id = getIntent().getStringExtra("eventId");
        statusText = (TextView) findViewById(R.id.load_status);
        retryButton = (Button) findViewById(R.id.load_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadData();
            }
        });

        // The first load starts at once; later ones start only from the retry button.
        loadData();
    }

    void loadData() {
        statusText.setText("Loading event data...");
        // Hidden while a request runs, so it cannot start a second request on top of this one.
        retryButton.setVisibility(View.GONE);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        EventListAPI.GatherInterface service = retrofit.create(EventListAPI.GatherInterface.class);

        Call<Map<String, Object>> call = service.getEventData(event_id);
        call.enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Response<Map<String, Object>> response, Retrofit retrofit) {
                // An empty body counts as a failure, so nothing is stored.
                if (response.body() == null) {
                    loadFailed();
                    return;
                }
                // Stored under event_id before the next screen opens.
                DataStore.getInstance(LoadShowData.this).saveEventData(LoadShowData.this, event_id, response.body());

                // Opens the event as MainGather.eventSelected does for stored data.
                EventStyle style = EventStyleStore.getInstance(LoadShowData.this).getEventStyleById(event_id);
                if (style.social_on) {
                    startActivity(LoginActivity.intent(LoadShowData.this, event_id));
                } else {
                    startActivity(SpringBoardActivity.intent(LoadShowData.this, event_id));
                }
                // finish removes the loader, so Back from the next screen does not return to it.
                finish();
            }

            @Override
            public void onFailure(Throwable t) {
                Log.i("APPDEBUG", "FAILED TO LOAD EVENT DATA - " + t.getMessage());
                loadFailed();
            }
        });
    }

    /**
     * Leaves the user on this screen with the retry button shown.
     */
    void loadFailed() {
        statusText.setText("The event data could not be loaded.");
        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * True when DataStore holds no data for DataStore.currentEventID, which is read here rather
     * than any eventId extra.
     */
    public static boolean needToLoadData(Context context) {
        return !DataStore.getInstance(context).hasEventData(context, DataStore.currentEventID);
    }

    public static Intent intent(Context context, String eventId) {
        Intent intent = new Intent(context, LoadShowData.class);
        intent.putExtra("eventId", eventId);
        return intent;
    }
}
