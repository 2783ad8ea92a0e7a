/*
 * Binds PriorityItem entries to rows and lets the PriorityActivity pick a time for an item that is
 * neither booked nor full. In display_type 1, the RESERVE button passes the item's queue_days and
 * id to selectTime. Every bind first resets the circle, the row background and the button
 * listener. It then applies the full or booked state, eligibility and display_type in that order,
 * and each later step can only hide the circle or mark the row booked. In display_type 9, a row
 * tap opens ActivityPassView as a fast pass carrying the item's time id and a QR URL for the user.
 */
package com.velnotra.saltlakecomiccon.listadapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.activities.ActivityPassView;
import com.velnotra.saltlakecomiccon.activities.detail.PriorityActivity;
import com.velnotra.saltlakecomiccon.model.PriorityItem;

import java.util.ArrayList;

public class PriorityAdapter extends ArrayAdapter<PriorityItem> {
    PriorityActivity delegate;
    private CallbackManager callbackManager;
    Boolean is_eligable;
    int display_type;

    public PriorityAdapter(Context context, ArrayList<PriorityItem> priority_items, int display_type, PriorityActivity activity, Boolean is_eligable) {
        super(context, 0, priority_items);
        this.display_type = display_type;
        this.delegate = activity;
        this.is_eligable = is_eligable;
        callbackManager = CallbackManager.Factory.create();

    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {


        final PriorityItem event_info = getItem(position);

        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.listrow_question, parent, false);
        }

        final TextView titleText = (TextView)row.findViewById(R.id.searchEditText);
        final TextView descriptionText = (TextView)row.findViewById(R.id.searchCancel);
        final Button attach = (Button)row.findViewById(R.id.searchBox);
        FrameLayout priority_status = (FrameLayout)row.findViewById(R.id.circle_1);
        FrameLayout post_actions = (FrameLayout)row.findViewById(R.id.media_actions);

        titleText.setText(event_info.itemTitle);

        descriptionText.setText(event_info.time);
        // turn off post actions
        post_actions.setVisibility(View.GONE);
        // a recycled row may come hidden, styled as booked or with another item's listener
        priority_status.setVisibility(View.VISIBLE);
        row.findViewById(R.id.monthTitle).setBackgroundResource(0);
        attach.setOnClickListener(null);
        // A full item hides the circle and gets no button listener, since the reset above already
        // cleared it.
        if(event_info.full){
            priority_status.setVisibility(View.GONE);
        } else{
            // A null booked value takes the else branch, so it is styled as booked and its circle
            // is hidden.
            if (event_info.booked != null && !event_info.booked) {
                attach.setText("RESERVE");
                attach.setBackgroundResource(R.drawable.booked_row);
                attach.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (display_type == 1) {
                            attach.setText("RESERVE");
                            delegate.selectTime(event_info.queue_days, event_info.id);
                        }
                    }
                });
            }
            else{
                LinearLayout layout = (LinearLayout)row.findViewById(R.id.monthTitle);
                layout.setBackgroundResource(R.drawable.booked_row);
                priority_status.setVisibility(View.GONE);
            }
        }

        // is_eligable is unboxed here, so it must be non-null; when false, it hides the circle
        // even for items that can be reserved.
        if(!is_eligable){
            priority_status.setVisibility(View.GONE);
        }

        if (display_type == 0) {
            priority_status.setVisibility(View.GONE);
        }
        if (display_type == 2) {
            priority_status.setVisibility(View.GONE);
            post_actions.setVisibility(View.GONE);
        }
        // Mode 3 gives every row the booked background, whatever the item's own booked flag says.
        if (display_type == 3) {
            LinearLayout layout = (LinearLayout)row.findViewById(R.id.monthTitle);
            layout.setBackgroundResource(R.drawable.booked_row);
            priority_status.setVisibility(View.GONE);
        }

        if (display_type == 9) {
            LinearLayout layout = (LinearLayout)row.findViewById(R.id.monthTitle);
            layout.setBackgroundResource(R.drawable.booked_row);
            priority_status.setVisibility(View.GONE);
            MainApplication.getInstance().reload = false;
            row.findViewById(R.id.monthTitle).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), ActivityPassView.class);
                    i.putExtra("title", event_info.itemTitle);
                    i.putExtra("desc", event_info.time);
                    i.putExtra("fast_pass", true);
                    i.putExtra("fast_pass_text", event_info.time);
                    // The same time_id is sent under two extra keys, and time is used as both the
                    // description and the fast pass text.
                    i.putExtra("time_id", event_info.time_id);
                    i.putExtra("validate_time", event_info.time_id);
                    i.putExtra("qr", "https://purchase.ticketvendor.example/SMS/generate_qr/" + MainApplication.getInstance().user_id);
                    getContext().startActivity(i);
                }
            });
        }

        return row;
    }
}
