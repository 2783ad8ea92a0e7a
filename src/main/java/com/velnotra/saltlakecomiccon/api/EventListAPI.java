/*
 * Declares the Retrofit GET calls for the event list and for one event's data; callers such as
 * LoadShowData build their own Retrofit on the same base URL to use them.
 */
package com.velnotra.saltlakecomiccon.api;

import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.http.GET;
import retrofit.http.Path;

public class EventListAPI {

    private static final String BASE_URL = "https://appcache.ticketing.example";

    public interface GatherInterface {
        @GET("/gather/events")
        Call<List<Map<String, Object>>> getEventList();

        /**
         * The id fills the path, so getEventData("42") requests /gather/events/42.
         */
        @GET("/gather/events/{event_id}")
        Call<Map<String, Object>> getEventData(@Path("event_id") String event_id);
    }

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();
}
