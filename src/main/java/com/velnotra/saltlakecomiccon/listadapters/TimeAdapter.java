/*
 * Shows one row per QueueTime with its label. A tap books that time for this adapter's panel, the
 * current event and the current user, and when the call returns, successfully or not, asks the
 * PriorityActivity to reload its queue.
 */
package com.velnotra.saltlakecomiccon.listadapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.activities.detail.PriorityActivity;
import com.velnotra.saltlakecomiccon.api.BadgeAPI;
import com.velnotra.saltlakecomiccon.model.QueueTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Lists the queue times of a day. Tapping a row books that time for the panel, then reloads the
 * priority list.
 */
public class TimeAdapter extends ArrayAdapter<QueueTime> {
    /**
     * The screen told to reload after each booking attempt.
     */
    PriorityActivity delegate;
    String panel;

    public TimeAdapter(Context context, ArrayList<QueueTime> times, PriorityActivity activity, String panel) {
        super(context, 0, times);
        this.delegate = activity;
        this.panel = panel;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        // Final so the click listener below books this row's own time.
        final QueueTime time = getItem(position);

        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.listrow_vendor_stripe, parent, false);
        }

        TextView timeText = (TextView) row.findViewById(R.id.textView_24);
        timeText.setText(time.label);
        // Set on every getView, replacing the listener of a reused row, so a tap always books the
        // time now shown in it.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Retrofit client is built on each tap, on its own base URL.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://purchase.ticketvendor.example")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                BadgeAPI.ValidateBadge service = retrofit.create(BadgeAPI.ValidateBadge.class);
                // Sends the event, panel, user and time ids in that order.
                Call<List<Map>> call = service.bookQueue(MainApplication.getInstance().current_event_id, panel, MainApplication.getInstance().user_id, time.time_id);
                call.enqueue(new Callback<List<Map>>() {
                    @Override
                    public void onResponse(Response<List<Map>> response, Retrofit retrofit) {
                        // The reply body is not read; any response leads to a reload.
                        delegate.getPriorityQueue();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.i("VENDORDEBUG", "FAILED TO BOOK TIME - " + t.getMessage());
                        // A failed call reloads too, so the list is refreshed either way.
                        delegate.getPriorityQueue();
                    }
                });
            }
        });

        return row;
    }
}
