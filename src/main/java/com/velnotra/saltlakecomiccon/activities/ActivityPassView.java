/*
 * Shows a pass built from intent extras: a title, a description, footer text and a QR image loaded
 * from a URL. After setup, checkTime asks the purchase service whether the pass is valid now, and
 * the fast_pass flag picks one of two paths. A fast pass sends its validate time and the current
 * event id, then colors the status box green when the body is exactly "1" and red for any other
 * body or a failed call. Any other pass sends its panel id and the event id, then hides the expiry
 * overlay when the body is "1", shows it for any other body, and leaves it unchanged on failure.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.api.BadgeAPI;
import com.squareup.picasso.Picasso;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class ActivityPassView extends AppCompatActivity
{
    private static final String BASE_URL = "https://purchase.ticketing.example";

    public String title;
    public String description;
    public String qr;
    public Boolean fast_pass;
    public String fast_pass_text;
    public String panel_id;
    public String validate_time;

    public LinearLayout view_status;
    public FrameLayout expire_view;
    private CallbackManager callbackManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            description = extras.getString("desc");
            qr = extras.getString("qr");
            fast_pass_text = extras.getString("fast_pass_text");
            fast_pass = extras.getBoolean("fast_pass");
            validate_time = extras.getString("validate_time");
            panel_id = extras.getString("panel_id");
        }
        View btn_back = findViewById(R.id.beaconNoticeView);
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        callbackManager = CallbackManager.Factory.create();
        TextView scan_title = (TextView)findViewById(R.id.screen);
        TextView desc = (TextView)findViewById(R.id.scheduleName);
        TextView footer_text = (TextView)findViewById(R.id.scrollIndicatorDown);
        ImageView qr_image = (ImageView)findViewById(R.id.search_voice_btn);
        view_status = (LinearLayout)findViewById(R.id.box_count);
        expire_view = (FrameLayout)findViewById(R.id.guestContainer);

        scan_title.setText(title);
        desc.setText(description);
        footer_text.setText(fast_pass_text);

        // Only fast passes show the status box; its color is set later by the validation response.
        if(fast_pass)
            view_status.setVisibility(View.VISIBLE);

        Picasso.with(this)
                .load(qr)
                .into(qr_image);

        // Runs after the views are bound, because both callbacks write to view_status or
        // expire_view.
        checkTime();

    }
    public void checkTime() {
        if(fast_pass) {
            // This section is shown only on the fast-pass path.
            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            BadgeAPI.ValidateBadge service = retrofit.create(BadgeAPI.ValidateBadge.class);

            // The event id is read from the application singleton when the call is made, so it is
            // whatever event was last stored there.
            Call<String> call = service.validateTime(validate_time, MainApplication.getInstance().current_event_id);
            call.enqueue(new Callback<String>() {
                             @Override
                             public void onResponse(Response<String> response, Retrofit retrofit) {
                                 // A null body leaves the box's color unchanged.
                                 if (response.body() != null) {
                                     Log.i("APPDEBUG","RESPONSE: " + response.body());

                                     // Only the exact text "1" counts as valid; "0", " 1" or any
                                     // other text shows red.
                                     if(response.body().equals("1"))
                                         view_status.setBackgroundResource(R.drawable.scangreen);
                                     else
                                         view_status.setBackgroundResource(R.drawable.scanred);
                                 }
                             }

                             @Override
                             public void onFailure(Throwable t) {
                                 // an unchecked pass shows as not valid
                                 view_status.setBackgroundResource(R.drawable.scanred);
                             }
                         }
            );
        }
        else{
            Log.i("APPDEBUG","https://purchase.ticketing.example/RFID/validatePanelTime/"+panel_id+"/"+MainApplication.getInstance().current_event_id);
            // A new Retrofit client is built on each checkTime call, as on the fast-pass path,
            // with the same base URL.
            Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(BASE_URL)
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();

            BadgeAPI.ValidateBadge service = retrofit.create(BadgeAPI.ValidateBadge.class);

            Call<String> call = service.validatePanelTime(panel_id, MainApplication.getInstance().current_event_id);
            call.enqueue(new Callback<String>() {
                 @Override
                 public void onResponse(Response<String> response, Retrofit retrofit) {
                     Log.i("APPDEBUG","URL: " + response.raw().request().url().toString());
                     // A null body leaves the overlay's visibility as it was.
                     if (response.body() != null) {
                         Log.i("APPDEBUG","STRING" + response.body());

                         // Only "1" hides the expiry overlay; any other body makes it visible.
                         if(response.body().equals("1"))
                             expire_view.setVisibility(View.GONE);
                         else
                             expire_view.setVisibility(View.VISIBLE);
                     }
                 }

                 @Override
                 public void onFailure(Throwable t) {
                     // On failure only the error message is logged, and the overlay keeps its
                     // visibility from the layout.
                     Log.i("APPDEBUG", "URL: " + t.getMessage());
                 }
             }
            );
        }
    }
}
