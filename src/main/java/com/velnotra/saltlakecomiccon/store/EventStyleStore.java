/*
 * Saves and reads each event's EventStyle as JSON under "style_" plus the event id. Saving is
 * package-private, and DataStore calls it when it stores event data. Every read parses the JSON
 * again, so each call returns a new object and changes to it are not saved.
 */
package com.velnotra.saltlakecomiccon.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.velnotra.saltlakecomiccon.model.EventStyle;

/**
 * The style of each event, kept as JSON in SharedPreferences.
 */
public class EventStyleStore {

    private static EventStyleStore instance;
    private final Context app;
    private final Gson gson = new Gson();

    private EventStyleStore(Context app) {
        this.app = app;
    }

    public static EventStyleStore getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new EventStyleStore(context.getApplicationContext());
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("EventStyleStore", Context.MODE_PRIVATE);
    }

    /**
     * The stored style, or an empty one (name "") when the event has none.
     */
    public EventStyle getEventStyleById(String eventId) {
        String json = prefs().getString("style_" + eventId, null);
        // Gson restores ads and buttons as Ad and DashboardButton objects because the list fields
        // declare those types. A stored style keeps whatever name it was saved with, null
        // included.
        return json == null ? new EventStyle() : gson.fromJson(json, EventStyle.class);
    }

    public EventStyle loadStyleData(Context context, String eventId) {
        return getEventStyleById(eventId);
    }

    void saveStyle(String eventId, EventStyle style) {
        // commit writes synchronously and replaces any earlier style of the same event.
        prefs().edit().putString("style_" + eventId, gson.toJson(style)).commit();
    }
}
