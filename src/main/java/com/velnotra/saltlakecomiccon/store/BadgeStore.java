/*
 * Keeps an in-memory badge list and active id that mirror the stored JSON. The constructor reads
 * both once, and each change writes both back together. One instance serves the application
 * context, and asking with a different application context replaces it with a fresh read from
 * disk.
 */
package com.velnotra.saltlakecomiccon.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnotra.saltlakecomiccon.model.Badge;

import java.util.ArrayList;

/**
 * The badges the user holds and the active one, kept as JSON in SharedPreferences.
 */
public class BadgeStore {

    private static BadgeStore instance;
    private final Context app;
    private final Gson gson = new Gson();
    private final ArrayList<Badge> badges = new ArrayList<>();
    private int activeId;

    private BadgeStore(Context app) {
        this.app = app;
        // Gson rebuilds each Badge from its fields without calling the map constructor. The
        // default "[]" makes a first run start with no badges.
        ArrayList<Badge> saved = gson.fromJson(prefs().getString("badges", "[]"), new TypeToken<ArrayList<Badge>>() {}.getType());
        badges.addAll(saved);
        // -1 means no active badge, so getActiveBadge then finds none unless some badge has id -1.
        activeId = prefs().getInt("active_badge", -1);
    }

    public static BadgeStore getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new BadgeStore(context.getApplicationContext());
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("BadgeStore", Context.MODE_PRIVATE);
    }

    private void save() {
        // commit writes synchronously, so both values are on disk when save returns.
        prefs().edit().putString("badges", gson.toJson(badges)).putInt("active_badge", activeId).commit();
    }

    /**
     * The same list every time, so an adapter can hold it.
     */
    public ArrayList<Badge> getBadges(Context context) {
        return badges;
    }

    public boolean addBadge(Badge badge, Context context) {
        for (Badge held : badges) {
            // Badges are told apart by key, and a new badge whose key matches a held one is
            // refused with false. Held badges with a null key never match.
            if (held.getKey() != null && held.getKey().equals(badge.getKey())) return false;
        }
        badges.add(badge);
        save();
        return true;
    }

    public Badge getActiveBadge(Context context) {
        for (Badge badge : badges) {
            // This is a linear search, and when nothing matches, activeId -1 included, the result
            // is null.
            if (badge.id == activeId) return badge;
        }
        return null;
    }

    public void setActiveBadge(int id, Context context) {
        activeId = id;
        save();
    }

    public void removeBadge(int position, Context context) {
        // remove throws IndexOutOfBoundsException for a bad position. Removing the active badge
        // resets activeId to -1, so no stale id remains.
        if (badges.remove(position).id == activeId) activeId = -1;
        save();
    }
}
