package com.velnotra.saltlakecomiccon.store;

import android.content.Context;

/**
 * The notice the event data asks to show once; DataStore sets it when it stores the data.
 */
public class EventDataStore {

    private static EventDataStore instance;
    private final Context app;
    public Boolean offline_notification = false;
    public String offline_notification_text = "";

    private EventDataStore(Context app) {
        this.app = app;
    }

    public static EventDataStore getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new EventDataStore(context.getApplicationContext());
        }
        return instance;
    }
}
