/*
 * Saves one address in SharedPreferences and reads it back. Each call opens the preferences again,
 * so the value holds across instances and restarts.
 */
package com.velnotra.saltlakecomiccon.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The address of the event's Facebook page.
 */
public class FacebookStore {

    private static FacebookStore instance;
    private final Context app;

    private FacebookStore(Context app) {
        this.app = app;
    }

    public static FacebookStore getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new FacebookStore(context.getApplicationContext());
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("FacebookStore", Context.MODE_PRIVATE);
    }

    public void setRequestURL(String url) {
        // commit writes synchronously, and passing null removes the key.
        prefs().edit().putString("request_url", url).commit();
    }

    public String getRequestURL() {
        // Gives null until an address has been set.
        return prefs().getString("request_url", null);
    }
}
