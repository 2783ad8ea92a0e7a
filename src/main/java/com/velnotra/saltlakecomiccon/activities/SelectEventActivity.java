/*
 * Shows the names of the events passed in the "events" extra as a plain list; tapping one sets
 * RESULT_OK with that event's id in SELECTED_EVENT_ID and closes, so the caller reads the choice
 * in its activity result.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.model.EventInfo;

import java.util.ArrayList;

/**
 * Lists the events; a tap returns the chosen event's id as SELECTED_EVENT_ID.
 */
public class SelectEventActivity extends AppCompatActivity {

    /**
     * Kept so a tapped position can be mapped back to its event.
     */
    ArrayList<EventInfo> events;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);

        events = (ArrayList<EventInfo>) getIntent().getSerializableExtra("events");

        // Names are added in the events' order, so list position i is events.get(i): tapping the
        // third row, position 2, returns events.get(2).id.
        ArrayList<String> names = new ArrayList<>();
        for (EventInfo event : events) {
            names.add(event.name);
        }

        ListView list = (ListView) findViewById(R.id.event_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("SELECTED_EVENT_ID", events.get(position).id);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * Puts the list in the events extra, which onCreate reads back.
     */
    public static Intent intent(Context context, ArrayList<EventInfo> events) {
        Intent intent = new Intent(context, SelectEventActivity.class);
        intent.putExtra("events", events);
        return intent;
    }
}
