/*
 * Binds ReservationItem entries to rows with a title, a time and a RESERVE/CANCEL button. It shows
 * or hides a status circle and a post-actions frame according to display_type, the eligibility
 * flag and whether the item is full. With display_type 1, a tap flips the button to the opposite
 * label and colour, removes its listener and sends a book or unbook request through Retrofit. On
 * any reply or failure, ReservationActivity.getPanels is called, so the list the activity reloads
 * decides the final state. With display_type 9, tapping a row opens ActivityPassView with a QR URL
 * built from the current user id.
 */
package com.velnotra.saltlakecomiccon.listadapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.activities.ActivityPassView;
import com.velnotra.saltlakecomiccon.activities.detail.ReservationActivity;
import com.velnotra.saltlakecomiccon.api.BadgeAPI;
import com.velnotra.saltlakecomiccon.model.ReservationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class PanelAdapter extends ArrayAdapter<ReservationItem> {

    ReservationActivity delegate;
    private CallbackManager callbackManager;
    /**
     * Set once at construction; when false, unbooked rows hide the status circle.
     */
    Boolean is_eligable;
    /**
     * Value 1 allows reserving and cancelling and hides post actions. Value 0 hides the circle, 2
     * and 9 hide both the circle and post actions, and 9 also makes a row tap open a pass view.
     */
    int display_type;

    public PanelAdapter(Context context, ArrayList<ReservationItem> priority_items, int display_type, ReservationActivity activity, Boolean is_eligable) {
        super(context, 0, priority_items);
        this.display_type = display_type;
        this.delegate = activity;
        this.is_eligable = is_eligable;
        callbackManager = CallbackManager.Factory.create();

    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {


        final ReservationItem event_info = getItem(position);

        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.listrow_question, parent, false);
        }

        final TextView titleText = (TextView)row.findViewById(R.id.searchEditText);
        final TextView descriptionText = (TextView)row.findViewById(R.id.searchCancel);
        final Button attach = (Button)row.findViewById(R.id.searchBox);
        FrameLayout priority_status = (FrameLayout)row.findViewById(R.id.circle_1);
        FrameLayout post_actions = (FrameLayout)row.findViewById(R.id.media_actions);
        // a recycled row may come with the circle hidden
        priority_status.setVisibility(View.VISIBLE);

        titleText.setText(event_info.itemTitle);

        descriptionText.setText(event_info.time);

        // The booked flag chooses between the RESERVE and CANCEL styles and between booking and
        // unbooking on tap.
        if (!event_info.booked) {
            attach.setText("RESERVE");
            attach.setBackgroundColor(Color.parseColor("#031C37"));
            if (!is_eligable){
                priority_status.setVisibility(View.GONE);
            }
            attach.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (display_type == 1) {
                        attach.setText("CANCEL");
                        attach.setBackgroundColor(Color.parseColor("#951004"));
                        // Removing the listener stops a second request from being sent while this
                        // one is pending; the next bind of this row sets a fresh listener.
                        attach.setOnClickListener(null);
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl("https://purchase.ticketvendor.example")
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        BadgeAPI.ValidateBadge service = retrofit.create(BadgeAPI.ValidateBadge.class);
                        // The arguments are the current event id, the panel id and the user id;
                        // all but the panel id come from the MainApplication singleton.
                        Call<List<Map>> call = service.bookPanel(MainApplication.getInstance().current_event_id, event_info.id,MainApplication.getInstance().user_id);
                        call.enqueue(new Callback<List<Map>>() {
                            @Override
                            public void onResponse(Response<List<Map>> response, Retrofit retrofit) {
                                Log.i("VENDORDEBUG", "RESERVING... ");
                                // getPanels runs on both success and failure, so the activity is
                                // called back whatever the outcome.
                                delegate.getPanels();

                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Log.i("VENDORDEBUG", "FAILED TO VALIDATE BADGE - " + t.getMessage());
                                delegate.getPanels();

                            }
                        });
                    }
                }
            });

        } else {
            attach.setText("CANCEL");
            attach.setBackgroundColor(Color.parseColor("#951004"));

            // This mirrors the reserve path: the label flips to RESERVE at once, and both the
            // reply and a failure lead to a reload through getPanels.
            attach.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (display_type == 1) {
                        attach.setText("RESERVE");
                        attach.setBackgroundColor(Color.parseColor("#031C37"));
                        attach.setOnClickListener(null);
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl("https://purchase.ticketvendor.example")
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        BadgeAPI.ValidateBadge service = retrofit.create(BadgeAPI.ValidateBadge.class);
                        Call<List<Map>> call = service.unbookPanel(MainApplication.getInstance().current_event_id, event_info.id,MainApplication.getInstance().user_id);
                        call.enqueue(new Callback<List<Map>>() {
                            @Override
                            public void onResponse(Response<List<Map>> response, Retrofit retrofit) {
                                Log.i("VENDORDEBUG", "RESERVING... ");
                                delegate.getPanels();

                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Log.i("VENDORDEBUG", "FAILED TO VALIDATE BADGE - " + t.getMessage());
                                delegate.getPanels();

                            }
                        });

                    }
                }
            });
        }

        // These mode checks run after the booked branch and can only hide views, so they override
        // its visibility choices; for example, an eligible unbooked item in mode 0 still hides the
        // circle.
        if (display_type == 0) {
            priority_status.setVisibility(View.GONE);
        }
        if (display_type == 1) {
            post_actions.setVisibility(View.GONE);
        }
        if (display_type == 2) {
            priority_status.setVisibility(View.GONE);
            post_actions.setVisibility(View.GONE);

        }
        if (display_type == 9) {
            priority_status.setVisibility(View.GONE);
            post_actions.setVisibility(View.GONE);
            // In mode 9, every bind clears the application-wide reload flag held by
            // MainApplication.
            MainApplication.getInstance().reload = false;
            row.findViewById(R.id.monthTitle).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), ActivityPassView.class);
                    i.putExtra("title", event_info.itemTitle);
                    i.putExtra("desc", event_info.time);
                    i.putExtra("fast_pass", false);
                    // Here desc carries time and fast_pass_text carries startTime, with fast_pass
                    // false, and the panel id travels along for the pass view.
                    i.putExtra("fast_pass_text", event_info.startTime);
                    i.putExtra("panel_id", event_info.id);
                    i.putExtra("qr", "https://purchase.ticketvendor.example/SMS/generate_qr/" + MainApplication.getInstance().user_id);
                    getContext().startActivity(i);
                }

            });
        }


        // This check runs last, so a full panel hides the circle whatever the mode or eligibility.
        if (event_info.full) {
            priority_status.setVisibility(View.GONE);
        }

        return row;
    }
}
