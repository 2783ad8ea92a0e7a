/*
 * Fetches the current event's products and lists each as its name and points price. The header
 * comes from the store layout, the rows appear only when the request returns, and a failed request
 * is only logged, leaving the list empty.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.api.GoalsAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Lists the products of the event that points can buy.
 */
public class StoreActivity extends DetailViewActivity {

    private static final String BASE_URL = "https://api.tickets.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // Called after setContentView, since the header views it fills belong to that layout.
        setupHeader("Store");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GoalsAPI.GetProduct service = retrofit.create(GoalsAPI.GetProduct.class);
        // Uses the event id held by MainApplication, not an intent extra.
        Call<List<Map<String, Object>>> call = service.getProducts(MainApplication.getInstance().current_event_id);
        call.enqueue(new Callback<List<Map<String, Object>>>() {
            @Override
            public void onResponse(Response<List<Map<String, Object>>> response, Retrofit retrofit) {
                ArrayList<String> rows = new ArrayList<>();
                for (Map<String, Object> product : response.body()) {
                    Object points = product.get("points");
                    // Gson hands JSON numbers as Double
                    if (points instanceof Double) {
                        // A price of 150.0 becomes 150, so the row reads "name - 150 points";
                        // values of other types print as they are, and a missing key prints null.
                        points = ((Double) points).intValue();
                    }
                    rows.add(product.get("name") + " - " + points + " points");
                }
                // The adapter is set once per reply, and rows keep the order the server sent.
                ListView list = (ListView) findViewById(R.id.store_list);
                list.setAdapter(new ArrayAdapter<>(StoreActivity.this, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onFailure(Throwable t) {
                Log.i("STOREDEBUG", "FAILED TO LOAD PRODUCTS - " + t.getMessage());
            }
        });
    }
}
