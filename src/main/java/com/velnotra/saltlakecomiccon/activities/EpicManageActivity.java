/*
 * Loads the signed-in user's purchased items for the current event and shows one of four states: a
 * list of them, a link to the store when there are none, an unverified-email panel with retry and
 * send-verification buttons, or an error message. onCreate inflates the layout, wires a close
 * control and calls getPhotos. getPhotos first resets the panels to a loading state, then sends a
 * Retrofit request whose callback picks the state from the response. The user and event ids are
 * read from the MainApplication singleton at request time, and the retry button calls getPhotos
 * again.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.api.BadgeAPI;
import com.velnotra.saltlakecomiccon.listadapters.EpicAdapter;
import com.velnotra.saltlakecomiccon.model.EpicProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class EpicManageActivity extends AppCompatActivity {

    /**
     * Base URL for both Retrofit services built in this class: the purchase lookup in getPhotos
     * and the confirmation request sent from the verification button.
     */
    private static final String BASE_URL = "https://purchase.ticketing.example";

    private CallbackManager callbackManager;

    public static final int QR_CODE = 2;

    ProgressDialog progressDialog;

    /**
     * Rebuilt from scratch on each non-empty response, so the adapter only ever holds the items
     * from the latest reply.
     */
    ArrayList<EpicProduct> photos;

    /**
     * Shows either a status message or the clientEmail of the first loaded item.
     */
    TextView responseTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_detail);

        callbackManager = CallbackManager.Factory.create();

        // The reload flag lives on the MainApplication singleton, so it is still set after
        // finish() destroys this activity.
        findViewById(R.id.beaconNoticeView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().reload = true;
                finish();
            }
        });

        photos = new ArrayList<EpicProduct>();
        responseTextView = (TextView) findViewById(R.id.venueLocationName);

        // Runs once on creation; later loads come only from the retry button in the unverified
        // branch.
        getPhotos();
    }

    /**
     * Can be called repeatedly: it hides every result panel and shows only the loading view before
     * enqueuing, so each call starts from the same screen state. The callbacks change views
     * directly, which relies on Retrofit delivering enqueue callbacks on the Android main thread.
     */
    public void getPhotos(){
        findViewById(R.id.return_scan_result).setVisibility(View.GONE);
        findViewById(R.id.findOrderButton).setVisibility(View.GONE);
        findViewById(R.id.expanded_menu).setVisibility(View.GONE);
        findViewById(R.id.no_credentials).setVisibility(View.VISIBLE);

        // The Gson converter turns the JSON array in the reply into a List of Map, one Map per
        // item.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        BadgeAPI.ValidateBadge validateBadge = retrofit.create(BadgeAPI.ValidateBadge.class);

        // The ids are read from the singleton at call time, so a retry picks up any change made to
        // them since the last request.
        Call<List<Map>> call = validateBadge.getAllPhotos(
                MainApplication.getInstance().user_id,
                MainApplication.getInstance().current_event_id
        );

        call.enqueue(new Callback<List<Map>>() {
            @Override
            public void onResponse(Response<List<Map>> response, Retrofit retrofit) {
                // The loading view is hidden on every outcome, here and in onFailure.
                findViewById(R.id.no_credentials).setVisibility(View.GONE);
                // A null body, which is also what Retrofit gives for an unsuccessful HTTP status,
                // is treated as an unverified email; an empty list means nothing was purchased.
                if(response.body() != null){
                    if(response.body().size() > 0){
                        findViewById(R.id.findOrderButton).setVisibility(View.VISIBLE);
                        photos = new ArrayList<EpicProduct>();
                        for(int i = 0; i < response.body().size(); i++){
                            // Each raw map is wrapped in an EpicProduct in server order, so a
                            // reply of 3 maps gives 3 list rows.
                            Map photo = response.body().get(i);
                            EpicProduct photoProduct = new EpicProduct(photo);
                            photos.add(photoProduct);
                        }
                        ListView listview = (ListView) findViewById(R.id.findOrderButton);
                        listview.setAdapter(new EpicAdapter(getApplicationContext(), photos, 1, listview));
                        // The size check above guarantees index 0 exists.
                        responseTextView.setText(photos.get(0).clientEmail);
                    } else {
                        responseTextView.setText("No Photos Purchased");
                        findViewById(R.id.return_scan_result).setVisibility(View.VISIBLE);
                        findViewById(R.id.findOrderButton).setVisibility(View.GONE);
                        Button purchaseButton = (Button) findViewById(R.id.result_view);
                        // setOnClickListener replaces any earlier listener, so repeated loads that
                        // land here do not stack handlers.
                        purchaseButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the fixed store page in whichever app handles ACTION_VIEW
                                // for that URL.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.portraits.example/event/2018"));
                                startActivity(browserIntent);
                            }
                        });
                    }
                } else {
                    responseTextView.setText("Email Not Verified");
                    findViewById(R.id.expanded_menu).setVisibility(View.VISIBLE);
                    findViewById(R.id.findOrderButton).setVisibility(View.GONE);
                    Button findOrderButton = (Button) findViewById(R.id.large);
                    Button verificationButton = (Button) findViewById(R.id.small);
                    findOrderButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clearing the text first keeps the old message from showing while
                            // getPhotos reloads.
                            responseTextView.setText("");
                            getPhotos();
                        }
                    });
                    verificationButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is shown at once, independently of the confirmation
                            // request below, whose callbacks do nothing with the reply.
                            AlertDialog alertDialog = new AlertDialog.Builder(
                                    EpicManageActivity.this).create();

                            // Setting Dialog Title
                            alertDialog.setTitle("Success");

                            // Setting Dialog Message
                            alertDialog.setMessage("Your verification email was sent to the email associated with your badge.");

                            // Setting OK Button
                            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            // Showing Alert Message
                            alertDialog.show();
                            Retrofit retrofit = new Retrofit.Builder()
                                    .baseUrl(BASE_URL)
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build();

                            BadgeAPI.ValidateBadge validateBadge = retrofit.create(BadgeAPI.ValidateBadge.class);

                            // The confirmation request is keyed only by user_id, not by the event.
                            Call<List<Map>> call = validateBadge.sendConfirmation(
                                    MainApplication.getInstance().user_id
                            );

                            call.enqueue(new Callback<List<Map>>() {
                                @Override
                                public void onResponse(Response<List<Map>> response, Retrofit retrofit) {

                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });
                        }
                    });

                }
            }

            @Override
            public void onFailure(Throwable t) {
                findViewById(R.id.no_credentials).setVisibility(View.GONE);
                // A network or parsing failure leaves the list hidden and shows only this message.
                responseTextView.setText("Your purchases could not be loaded. Please try again later.");
                findViewById(R.id.findOrderButton).setVisibility(View.GONE);
            }
        });
    }
}
