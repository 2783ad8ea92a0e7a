/*
 * Binds EpicProduct entries to rows that show a title, a time description, an optional image and
 * an ATTACH/REMOVE button, and the display_type passed in decides which of these features work.
 * When display_type is 1, the button sends a book or remove request through Retrofit to
 * BadgeAPI.ValidateBadge and changes its label at once. On the reply it updates the item's
 * attached flag and calls notifyDataSetChanged, so getView redraws the row from that flag. When
 * display_type is 9, tapping the row opens ActivityPassView with the item's title, its time text
 * and a QR code URL built from its bar code.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.activities.ActivityPassView;
import com.velnotra.saltlakecomiccon.api.BadgeAPI;
import com.velnotra.saltlakecomiccon.model.EpicProduct;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class EpicAdapter extends ArrayAdapter<EpicProduct> {

    ListView delegate;
    private CallbackManager callbackManager;
    /**
     * Value 1 enables the attach and remove requests, 0 hides the status circle, and 9 hides the
     * circle and makes the row open a pass view; other values get only the shared rendering.
     */
    int display_type;

    public EpicAdapter(Context context, ArrayList<EpicProduct> panel_details, int display_type, ListView wishlist) {

        super(context, 0, panel_details);
        this.display_type = display_type;
        // The ListView hosting these rows.
        this.delegate = wishlist;
        callbackManager = CallbackManager.Factory.create();

    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {


        final EpicProduct event_info = getItem(position);

        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.listrow_question, parent, false);
        }

        final TextView titleText = (TextView)row.findViewById(R.id.searchEditText);
        final TextView descriptionText = (TextView)row.findViewById(R.id.searchCancel);
        final ImageView seriesImage = (ImageView)row.findViewById(R.id.searchContainer);
        final Button attach = (Button)row.findViewById(R.id.searchBox);
        FrameLayout priority_status = (FrameLayout)row.findViewById(R.id.circle_1);


        titleText.setText(event_info.itemTitle);

        Log.i("VENDORDEBUG","time slot:"+event_info.timeSlot+" group start:"+event_info.groupStartTime+" start:"+event_info.startTime);
        // A positive timeSlot rewrites startTime in place on the model. For example, timeSlot 3
        // with groupStartTime "10:00" gives "Group 3 @ 10:00". The text is built from other
        // fields, so binding again gives the same result, and this rewritten text is also what the
        // pass view later receives as its description.
        if(event_info.timeSlot>0)
        {
            event_info.startTime="Group "+event_info.timeSlot+" @ "+event_info.groupStartTime;
        }

        descriptionText.setText(event_info.startTime);
        // equals is called on itemProductType, so that field must be non-null; only the exact
        // value "AUTOGRAPH" hides the filter text.
        if(event_info.itemProductType.equals("AUTOGRAPH"))
        {
            // hide the filterText
            row.findViewById(R.id.filterText).setVisibility(View.GONE);
        } else {
            row.findViewById(R.id.filterText).setVisibility(View.VISIBLE);
        }
        // An empty URL skips the Picasso load and clears a recycled row's image.
        if(!event_info.imageURL.equals("")) {
            Picasso.with(getContext()).load(event_info.imageURL).into(seriesImage);
        } else {
            Picasso.with(getContext()).cancelRequest(seriesImage);
            seriesImage.setImageDrawable(null);
        }

        // The attached flag picks the button's label, background and action, and both branches set
        // a listener, so a recycled row never keeps the action of the item it showed before.
        if (event_info.attached) {

            attach.setText("REMOVE");
            attach.setBackgroundResource(R.drawable.booked_row);
            attach.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (display_type == 1) {
                        // The label changes before the request is sent; a successful reply sets
                        // event_info.attached, and the redraw shows the action the flag then offers.
                        attach.setText("ATTACH");
                        // A new Retrofit client is built on each tap, and its Gson converter turns
                        // the reply body into a list of maps that this code never reads.
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl("https://purchase.ticketvendor.example")
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        BadgeAPI.ValidateBadge service = retrofit.create(BadgeAPI.ValidateBadge.class);
                        Call<List<Map>> call = service.removeEpicProduct(MainApplication.getInstance().user_id,event_info.id);
                        call.enqueue(new Callback<List<Map>>() {
                            @Override
                            public void onResponse(Response<List<Map>> response, Retrofit retrofit) {
                                Log.i("VENDORDEBUG", "RESERVING... ");
                                // A successful remove reply makes attached false. An unsuccessful
                                // HTTP reply keeps it true, so the redraw puts the label back to
                                // REMOVE.
                                event_info.attached = !response.isSuccess();
                                notifyDataSetChanged();

                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Log.i("VENDORDEBUG", "FAILED TO VALIDATE BADGE - " + t.getMessage());
                                // On a network failure the flag is left alone, and the redraw
                                // restores the label that matches the unchanged state.
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });

        } else {
            attach.setText("ATTACH");
            // Each branch sets its own background, so a recycled row that last showed an attached
            // item loses the booked drawable here.
            attach.setBackgroundColor(Color.parseColor("#031C37"));

            attach.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (display_type == 1) {
                        attach.setText("REMOVE");
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl("https://purchase.ticketvendor.example")
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        BadgeAPI.ValidateBadge service = retrofit.create(BadgeAPI.ValidateBadge.class);
                        Call<List<Map>> call = service.bookEpicProduct(MainApplication.getInstance().user_id,event_info.id);
                        call.enqueue(new Callback<List<Map>>() {
                            @Override
                            public void onResponse(Response<List<Map>> response, Retrofit retrofit) {
                                Log.i("VENDORDEBUG", "RESERVING... ");
                                // Only a successful reply marks the product attached; otherwise
                                // the redraw shows ATTACH again.
                                event_info.attached = response.isSuccess();
                                notifyDataSetChanged();

                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Log.i("VENDORDEBUG", "FAILED TO VALIDATE BADGE - " + t.getMessage());
                                notifyDataSetChanged();
                            }
                        });

                    }
                }
            });
        }

        if (display_type == 0) {
            priority_status.setVisibility(View.GONE);
        }
        if (display_type == 9) {
            // In mode 9, every bind clears the application-wide reload flag held by
            // MainApplication.
            MainApplication.getInstance().reload = false;

            priority_status.setVisibility(View.GONE);
            row.findViewById(R.id.monthTitle).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), ActivityPassView.class);
                    i.putExtra("title", event_info.itemTitle);
                    i.putExtra("desc", event_info.startTime);
                    i.putExtra("fast_pass", false);
                    i.putExtra("fast_pass_text", "");
                    // Autograph products get an extra query parameter on the QR URL, while every
                    // other type uses the bare bar-code URL.
                    if("AUTOGRAPH".equals(event_info.itemProductType))
                    {
                        i.putExtra("qr", "https://qr.passvendor.example/qrcode/" + event_info.barCode+"?l=pen");
                    }
                    else
                    {
                        i.putExtra("qr", "https://qr.passvendor.example/qrcode/" + event_info.barCode);
                    }
                    getContext().startActivity(i);
                }

            });
        }
        return row;
    }
}
