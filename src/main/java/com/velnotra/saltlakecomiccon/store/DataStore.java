/*
 * Stores each event's fetched data as JSON under "event_" plus its id, and keeps the goals and
 * schedule tags of the loaded data in memory. saveEventData writes the data, hands its style to
 * EventStyleStore and its notice to EventDataStore, and then applies it. loadMyData rereads the
 * current event's data from disk, which the constructor does once. Both paths end in apply, which
 * also copies the reservation and priority totals into MainApplication.
 */
package com.velnotra.saltlakecomiccon.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.model.EventStyle;
import com.velnotra.saltlakecomiccon.model.Goal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The event data fetched for each event, kept as JSON in SharedPreferences; holds the current event's goals and tags.
 */
public class DataStore {

    /**
     * When set, this id takes precedence over MainApplication's current_event_id in every lookup
     * through eventId().
     */
    public static String currentEventID;

    private static DataStore instance;
    private final Context app;
    private final Gson gson = new Gson();
    private ArrayList<Goal> goals = new ArrayList<>();
    private ArrayList<String> scheduleTags = new ArrayList<>();

    private DataStore(Context app) {
        this.app = app;
        loadMyData(app);
    }

    public static DataStore getInstance(Context context) {
        // A different application context builds a new instance, which rereads the current event's
        // data.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new DataStore(context.getApplicationContext());
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("DataStore", Context.MODE_PRIVATE);
    }

    private static String eventId() {
        return currentEventID != null ? currentEventID : MainApplication.getInstance().current_event_id;
    }

    public boolean hasEventData(Context context, String eventId) {
        return prefs().contains("event_" + eventId);
    }

    /**
     * Stores the event data of eventId, its style and offline notification, and makes it the loaded data.
     */
    public void saveEventData(Context context, String eventId, Map<String, Object> data) {
        prefs().edit().putString("event_" + eventId, gson.toJson(data)).commit();
        // The style entry is cast to a map. When the entry is absent, Conv reads a null map and
        // the style gets all its defaults, while a non-map value throws ClassCastException.
        EventStyleStore.getInstance(context).saveStyle(eventId, new EventStyle((Map<String, Object>) data.get("style")));
        EventDataStore dataStore = EventDataStore.getInstance(context);
        Object text = data.get("offline_notification");
        dataStore.offline_notification_text = text == null ? "" : text.toString();
        // An absent or empty notice leaves the flag false, and any non-empty text sets it true.
        dataStore.offline_notification = !dataStore.offline_notification_text.isEmpty();
        // apply runs last and uses the map passed in, so the in-memory goals and totals become
        // this eventId's, even when it is not the current event.
        apply(data);
    }

    public void loadMyData(Context context) {
        String json = prefs().getString("event_" + eventId(), null);
        // With no stored data, apply receives null, which clears the goals and tags and sets both
        // totals to "0".
        apply(json == null ? null : (Map<String, Object>) gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType()));
    }

    private void apply(Map<String, Object> data) {
        // Fresh lists are built on each call, so lists handed out earlier by getGoals or
        // getScheduleTags keep their old contents.
        goals = new ArrayList<>();
        scheduleTags = new ArrayList<>();
        Object list = data == null ? null : data.get("goals");
        if (list instanceof List) {
            // Each goal entry must be a map, and any other kind fails the cast with
            // ClassCastException.
            for (Object goal : (List) list) goals.add(new Goal((Map<String, Object>) goal));
        }
        list = data == null ? null : data.get("schedule_tags");
        if (list instanceof List) {
            // A Double tag such as 5.0 becomes "5.0" here, whereas Conv.str would give "5".
            for (Object tag : (List) list) scheduleTags.add(String.valueOf(tag));
        }
        MainApplication.getInstance().total_reservations = whole(data == null ? null : data.get("total_reservations"));
        MainApplication.getInstance().total_priority = whole(data == null ? null : data.get("total_priority"));
    }

    private static String whole(Object value) {
        // Numbers and numeric strings are truncated, so 12.0 or "12.7" both give "12". A
        // non-numeric value throws NumberFormatException.
        return value == null ? "0" : String.valueOf((int) Double.parseDouble(value.toString()));
    }

    public ArrayList<Goal> getGoals() {
        return goals;
    }

    public ArrayList<Goal> getScavengerGoals() {
        ArrayList<Goal> scavenger = new ArrayList<>();
        for (Goal goal : goals) {
            // Type 13 marks a scavenger goal. Each call builds a new list.
            if (goal.type == 13) scavenger.add(goal);
        }
        return scavenger;
    }

    public ArrayList<String> getScheduleTags() {
        return scheduleTags;
    }

    public ArrayList<String> getMySchedule() {
        // Saved lists live under a prefix plus the current event id, such as my_schedule_7075.
        // When nothing is stored, the result is an empty list, and this class only reads these
        // keys.
        return savedList("my_schedule_");
    }

    public ArrayList<String> getMyGuests() {
        return savedList("my_guests_");
    }

    public ArrayList<String> getMyExhibits() {
        return savedList("my_exhibits_");
    }

    private ArrayList<String> savedList(String name) {
        return gson.fromJson(prefs().getString(name + eventId(), "[]"), new TypeToken<ArrayList<String>>() {}.getType());
    }
}
