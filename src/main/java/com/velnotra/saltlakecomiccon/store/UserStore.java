/*
 * Keeps one in-memory User and saves it as JSON under "user_" plus the previous user id, which is
 * stored under a key of its own. Set that id with setPreviousUserID first, because otherwise
 * saveUser and loadUserFromDisk both use the key "user_null". loadUserFromDisk and resetUserData
 * also set or clear MainApplication's user.
 */
package com.velnotra.saltlakecomiccon.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.model.User;

/**
 * The signed-in user, kept as JSON in SharedPreferences under the previous user id.
 */
public class UserStore {

    private static UserStore instance;
    private final Context app;
    private final Gson gson = new Gson();
    /**
     * getUser returns this same object until a load or reset replaces it, so edits made to it are
     * what saveUser writes.
     */
    private User user = new User();

    private UserStore(Context app) {
        this.app = app;
    }

    public static UserStore getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new UserStore(context.getApplicationContext());
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        // Works through the application context of whatever context is given, so the static id
        // methods need no instance.
        return context.getApplicationContext().getSharedPreferences("UserStore", Context.MODE_PRIVATE);
    }

    public User getUser() {
        return user;
    }

    public void saveUser(Context context) {
        // Writes the whole user, token included, with a synchronous commit.
        prefs(context).edit().putString("user_" + getPreviousUserID(context), gson.toJson(user)).commit();
    }

    /**
     * Loads the user stored for the previous user id (an empty user when none) and, when one was stored, signs it in.
     */
    public void loadUserFromDisk(Context context) {
        String json = prefs(context).getString("user_" + getPreviousUserID(context), null);
        // Replacing the field means that objects returned by earlier getUser calls no longer
        // follow the store.
        user = json == null ? new User() : gson.fromJson(json, User.class);
        if (json != null) {
            MainApplication.getInstance().user = user;
        }
    }

    public void resetUserData(Context context) {
        user = new User();
        // Nothing on disk changes here: the stored user and the previous id stay as they are.
        MainApplication.getInstance().user = null;
    }

    public static void setPreviousUserID(String id, Context context) {
        prefs(context).edit().putString("previous_user_id", id).commit();
    }

    public static String getPreviousUserID(Context context) {
        return prefs(context).getString("previous_user_id", null);
    }

    public static void clearPreviousUserID(Context context) {
        prefs(context).edit().remove("previous_user_id").commit();
    }
}
