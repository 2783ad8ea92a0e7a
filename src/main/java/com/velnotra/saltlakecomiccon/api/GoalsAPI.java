/*
 * Groups one Retrofit GET interface per points or scavenger request, all resolved against the same
 * base URL, with every argument placed in a URL path segment. ScavengerHuntActivity builds its own
 * Retrofit instance and creates AddScavenger from it to report each newly found goal.
 */
package com.velnotra.saltlakecomiccon.api;

import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.http.GET;
import retrofit.http.Path;

public class GoalsAPI {

    private static final String BASE_URL = "https://api.tickets.example";


    public interface TrackInteraction {
        /**
         * The platform segment is fixed as Android, and the section, action and meta all travel as
         * path segments.
         */
        @GET("/consumer_app/track/{event_id}/{user_id}/Android/{section}/{action}/{meta}")
        Call<Map<String, Object>> trackActionWithSection(@Path("event_id") String event_id, @Path("user_id") String user_id, @Path("section") String section, @Path("action") String action, @Path("meta") String meta);

    }

    public interface GetPoints {
        @GET("/consumer_app/get_points/{user_id}/{event_id}/{key}")
        Call<Map<String, Object>> getPoints(@Path("user_id") String user_id, @Path("event_id") String event_id, @Path("key") String key);
    }

    public interface AddPoints {
        /**
         * points is passed as text and placed in the URL like the other segments, and the reply is
         * read as a String.
         */
        @GET("/consumer_app/add_points/{user_id}/{event_id}/{key}/{points}/{task}")
        Call<String> addPoints(@Path("user_id") String user_id, @Path("event_id") String event_id, @Path("key") String key, @Path("points") String points, @Path("task") String task);
    }

    public interface GetProduct {
        @GET("/point_affiliates/get_affiliate_products/{event_id}")
        Call<List<Map<String, Object>>> getProducts(@Path("event_id") String event_id);
    }

    public interface GetScavenger {
        @GET("/consumer_app/get_scavenger_points/{event_id}/{user_id}")
        Call<Map<String, Object>> getScavenger(@Path("event_id") String event_id, @Path("user_id") String user_id);
    }

    public interface AddScavenger {
        /**
         * task carries the goal id as text; ScavengerHuntActivity rolls the goal back when this
         * call fails or returns a non-success status.
         */
        @GET("/consumer_app/track_scavenger/{event_id}/{user_id}/{task}")
        Call<String> addScavenger(@Path("event_id") String event_id, @Path("user_id") String user_id, @Path("task") String task);
    }

    /**
     * Built for each GoalsAPI object with the Gson converter.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();
}
