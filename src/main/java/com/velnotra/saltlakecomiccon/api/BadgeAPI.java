/*
 * Declares Retrofit request interfaces for badge (RFID) endpoints under one base URL, covering
 * badge lookup, activation email, fast pass panels, queue entitlements, photos, time checks and
 * products attached to a badge. Each method is a GET whose String arguments fill named path
 * segments, so every id travels in the URL. The argument order follows the path order: most
 * endpoints put the event id before the rfid, while the photo, product and activation paths put
 * the rfid first.
 */
package com.velnotra.saltlakecomiccon.api;

import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.http.GET;
import retrofit.http.Path;

public class BadgeAPI {

    private static final String BASE_URL = "https://api.tickets.example";

    /**
     * Retrofit turns each annotated method into a Call that a caller gets from retrofit.create and
     * runs with execute or enqueue. validateBadge decodes a JSON object into a map, the two
     * validate methods read the body as a String, and the rest decode a JSON array into a list of
     * maps.
     */
    public interface ValidateBadge {
        @GET("/RFID/mobile_list_products_short/{rfid}")
        Call<Map<String, Object>> validateBadge(@Path("rfid") String rfid);

        @GET("/RFID/send_activation_email/{rfid}")
        Call<List<Map>> sendConfirmation(@Path("rfid") String rfid);

        @GET("/mobile/getFastPassPanels/{event_id}/{rfid}")
        Call<List<Map>> getAllPanels(@Path("event_id") String event_id, @Path("rfid") String rfid);

        @GET("/mobile/checkFastPassEligibility/{event_id}/{panel_id}/{rfid}")
        Call<List<Map>> bookPanel(@Path("event_id") String event_id, @Path("panel_id") String panel_id, @Path("rfid") String rfid);

        @GET("/mobile/toggleFastPass/{event_id}/{panel_id}/{rfid}")
        Call<List<Map>> unbookPanel(@Path("event_id") String event_id, @Path("panel_id") String panel_id, @Path("rfid") String rfid);

        @GET("/mobile/checkFastPassUsage/{event_id}/{rfid}")
        Call<List<Map>> getBookedPanels(@Path("event_id") String event_id, @Path("rfid") String rfid);

        @GET("/mobile/getEntitlementItems/{event_id}/{rfid}")
        Call<List<Map>> getPriorityQueue(@Path("event_id") String event_id, @Path("rfid") String rfid);

        @GET("/mobile/checkQueueEligibility/{event_id}/{panel_id}/{rfid}/{time_id}")
        Call<List<Map>> bookQueue(@Path("event_id") String event_id, @Path("panel_id") String panel_id, @Path("rfid") String rfid, @Path("time_id") String time_id);

        @GET("/mobile/checkQueueUsage/{event_id}/{rfid}")
        Call<List<Map>> getBookedPriorityQueue(@Path("event_id") String event_id, @Path("rfid") String rfid);

        @GET("/RFID/app_get_photos/{rfid}/{event_id}")
        Call<List<Map>> getAllPhotos(@Path("rfid") String rfid, @Path("event_id") String event_id);

        /**
         * Differs from getAllPhotos only by the fixed trailing segment 1.
         */
        @GET("/RFID/app_get_photos/{rfid}/{event_id}/1")
        Call<List<Map>> getBookedPhotos(@Path("rfid") String rfid, @Path("event_id") String event_id);

        @GET("/RFID/validateTime/{time}/{event_id}")
        Call<String> validateTime(@Path("time") String time, @Path("event_id") String event_id);

        @GET("/RFID/validatePanelTime/{panel_id}/{event_id}")
        Call<String> validatePanelTime(@Path("panel_id") String panel_id, @Path("event_id") String event_id);

        @GET("/RFID/attach_op_to_badge/{rfid}/{event_id}")
        Call<List<Map>> bookEpicProduct(@Path("rfid") String rfid, @Path("event_id") String event_id);

        @GET("/RFID/remove_op_from_badge/{rfid}/{event_id}")
        Call<List<Map>> removeEpicProduct(@Path("rfid") String rfid, @Path("event_id") String event_id);
    }

    /**
     * Each BadgeAPI object builds its own Retrofit instance with the Gson converter, so response
     * bodies are parsed into maps, lists and strings.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();
}
