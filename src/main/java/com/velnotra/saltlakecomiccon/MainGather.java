package com.velnotra.saltlakecomiccon;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Toast;

import com.velnotra.saltlakecomiccon.activities.LoadShowData;
import com.velnotra.saltlakecomiccon.activities.LoginActivity;
import com.velnotra.saltlakecomiccon.activities.SelectEventActivity;
import com.velnotra.saltlakecomiccon.activities.SpringBoardActivity;
import com.velnotra.saltlakecomiccon.api.EventListAPI;
import com.velnotra.saltlakecomiccon.model.EventInfo;
import com.velnotra.saltlakecomiccon.model.EventStyle;
import com.velnotra.saltlakecomiccon.store.DataStore;
import com.velnotra.saltlakecomiccon.store.EventStyleStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Main Gather Activity
 * Splash screen that selects the current event and opens it.
 */
public class MainGather extends AppCompatActivity implements View.OnClickListener {
    private MediaController mediaControls;
    private Button selectEventButton;
    SharedPreferences prefs;
    ArrayList <EventInfo> eventList;
    MainApplication mainApplication;
    public Boolean attempted_view_before_load = false;
    private boolean event_chosen = false;
    public static final String TAG = "MainGatherActivity";



    /**
     * Base address for the event list request.
     */
    private static final String BASE_URL = "https://appcache.ticketing.example";
    public static final int SELECT_EVENT_REQUEST_CODE = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gather_splash);
        // The last selected event is kept in this preferences file under "selected_event".
        prefs = getSharedPreferences("com.growtix.gather", MODE_PRIVATE);

        mainApplication = (MainApplication) getApplication();

        Bundle extras = getIntent().getExtras();

        Integer notificationId = null;
        if(extras == null) {
            notificationId = null;
        } else {
            // getInt returns 0 when the key is absent, so no notification is cancelled then.
            notificationId = extras.getInt("notificationID");
        }
        if(extras != null){
            extras.getString("selectedEventID");
        }

        // If we came from a notification, then we will clear the notification
        if (notificationId != null && notificationId != 0){
            extras.remove("notificationID");
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Cancels the notification that launched this screen, by its id.
            notificationManager.cancel(notificationId);
        }

        // Setup the event selection button
        selectEventButton = (Button) findViewById(R.id.select_event_button);

        selectEventButton.setOnClickListener(this);
        fetchEventList();
    }

    @Override
    public void onPause() {
        super.onPause(); //Always call the superclass method first
    }

    @Override
    public void onResume(){
        super.onResume();
        // The resume right after a choice keeps the chosen event, which onActivityResult opened.
        if (event_chosen) {
            event_chosen = false;
            return;
        }
        // Every other resume overwrites the event id with this fixed value and opens it, so
        // returning to this screen opens the event again.
        mainApplication.current_event_id = "7075";  // forcing this to the current show

        // Auto select the current event
        eventSelected(mainApplication.current_event_id);
    }

    /**
     * Fills eventList from the server asynchronously; the list is empty until the response
     * arrives.
     */
    private void fetchEventList() {
        eventList = new ArrayList<>();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        EventListAPI.GatherInterface service = retrofit.create(EventListAPI.GatherInterface.class);

        Call<List<Map<String, Object>>> call = service.getEventList();
        call.enqueue(new Callback<List<Map<String, Object>>>() {
             @Override
            public void onResponse(Response<List<Map<String, Object>>> response, Retrofit retrofit) {
                // Each map becomes an EventInfo, kept in server order.
                for (int i = 0; i < response.body().size(); i++) {
                    Map<String, Object> m = response.body().get(i);
                    EventInfo event = new EventInfo(m);
                    eventList.add(event);
                }

                 // If the button was tapped while the list was still empty, open the selection
                 // screen now.
                 if (attempted_view_before_load) {
                     attempted_view_before_load = false;
                     sendToEventList();
                 }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void sendToEventList() {
        startActivityForResult(SelectEventActivity.intent(this, eventList), SELECT_EVENT_REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        if (v == selectEventButton){
            // A null list means no fetch has started, so the tap does nothing; an empty list means
            // loading, so the tap is remembered.
            if(eventList != null) {
                if (eventList.size() > 0) {
                    startActivityForResult(SelectEventActivity.intent(this, eventList), SELECT_EVENT_REQUEST_CODE);
                } else {
                    attempted_view_before_load = true;
                    Toast toast = Toast.makeText(this, "Loading event list, please wait...", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the selection screen changes the event; a cancelled one
        // leaves the current event.
        if (SELECT_EVENT_REQUEST_CODE == requestCode && resultCode == RESULT_OK) {
            String selectedEventID = data.getStringExtra("SELECTED_EVENT_ID");
            event_chosen = true;

            eventSelected(selectedEventID);
        }
    }

    /**
     * Stores the selected event and opens the data loader, the login screen
     * or the springboard for it.
     * @param selectedEventID id of the selected event
     */
    public void eventSelected(String selectedEventID) {

        // Stored statically so other screens read the current event.
        DataStore.currentEventID = selectedEventID;
        mainApplication.current_event_id = selectedEventID;

        // Save off the event that was last selected.
        prefs.edit().putString("selected_event", selectedEventID).commit();

        // If the data needs to be loaded, do that
        if (LoadShowData.needToLoadData(this)) {
            Log.i("APPDEBUG", "NEED TO LOAD DATA.");

            Intent intent = LoadShowData.intent(MainGather.this, selectedEventID);
            startActivity(intent);
        }
        // Otherwise, the data is already downloaded.  So load it the traditional way
        else {
            Log.i("APPDEBUG", "DONT NEED TO LOAD DATA.");

            //If the event has social
            EventStyle style = EventStyleStore.getInstance(this).getEventStyleById(selectedEventID);

            // Events with social enabled go through login first; the rest open the springboard
            // directly.
            if(style.social_on){
                Log.i("SOCIALDEBUG","SOCIAL ON");
                startActivity(LoginActivity.intent(this, selectedEventID));
            }else{
                Log.i("SOCIALDEBUG","SOCIAL OFF");
                startActivity(SpringBoardActivity.intent(this, selectedEventID));
            }

        }
    }

}
