/*
 * Sends one interaction record per call to the server through Retrofit. The call runs
 * asynchronously, its answer is ignored, and a failure is only logged, so callers never learn the
 * outcome.
 */
package com.velnotra.saltlakecomiccon.utils;

import android.util.Log;

import com.velnotra.saltlakecomiccon.api.GoalsAPI;

import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Reports what the user views and does to the server.
 */
public class Tracking {

    private static final String BASE_URL = "https://api.tickets.example";

    public void trackActionWithSection(String event_id, String user_id, String section, String action, String meta) {
        // A new Retrofit client is built on every call, and nothing is kept between calls.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GoalsAPI.TrackInteraction service = retrofit.create(GoalsAPI.TrackInteraction.class);
        // A null user id is sent as "0" and a null meta as "", so the request always carries both
        // values.
        Call<Map<String, Object>> call = service.trackActionWithSection(event_id, user_id == null ? "0" : user_id, section, action, meta == null ? "" : meta);

        call.enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Response<Map<String, Object>> response, Retrofit retrofit) {
            }

            @Override
            public void onFailure(Throwable t) {
                Log.i("TRACKDEBUG", "FAILED TO TRACK - " + t.getMessage());
            }
        });
    }
}
