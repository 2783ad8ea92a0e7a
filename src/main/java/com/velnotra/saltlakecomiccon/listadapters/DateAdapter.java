/*
 * Lists QueueDay entries, one text row per day, and passes a tap to the PriorityActivity given at
 * construction by handing it that day's queue_times through selectHour. Rows are reused when the
 * list supplies one, and the click listener is set again on each bind so it refers to the day the
 * row currently shows.
 */
package com.velnotra.saltlakecomiccon.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.activities.detail.PriorityActivity;
import com.velnotra.saltlakecomiccon.model.QueueDay;

import java.util.ArrayList;

public class DateAdapter extends ArrayAdapter<QueueDay> {
    PriorityActivity delegate;
    private CallbackManager callbackManager;
    Boolean is_eligable;
    int display_type;

    public DateAdapter(Context context, ArrayList<QueueDay> priority_items, PriorityActivity activity) {
        super(context, 0, priority_items);
        this.delegate = activity;
        callbackManager = CallbackManager.Factory.create();

    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {


        final QueueDay event_info = getItem(position);


        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.listrow_vendor_stripe, parent, false);
        }

        TextView dateText = (TextView)row.findViewById(R.id.textView_24);
        // The day text is shown exactly as the model holds it, with no formatting.
        dateText.setText(event_info.day);
        // A fresh listener per bind is what keeps a recycled row from selecting the hours of the
        // day it showed earlier.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.selectHour(event_info.queue_times);

            }
        });



        return row;
    }
}
