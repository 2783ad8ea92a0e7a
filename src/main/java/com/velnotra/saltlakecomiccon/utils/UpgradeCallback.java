/*
 * Handles the reply to the scavenger request made by Goals.getUpgradeState. It merges the server's
 * completed goal ids into MainApplication.completed_goals, sets MainApplication.upgraded from the
 * reply's "upgraded" value, and saves the completed list to the stored user. Failures are ignored
 * and leave local state as it was.
 */
package com.velnotra.saltlakecomiccon.utils;

import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.store.UserStore;

import java.util.ArrayList;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

class UpgradeCallback implements Callback<Map<String, Object>> {

    final Goals goals;

    UpgradeCallback(Goals goals) {
        this.goals = goals;
    }

    @Override
    public void onResponse(Response<Map<String, Object>> response, Retrofit retrofit) {
        Map<String, Object> output = response.body();
        if (output == null) return;
        Boolean upgraded = (Boolean) output.get("upgraded");
        // A missing "complete" entry is read as an empty list; new ids are appended and ids
        // already present are left alone.
        ArrayList<Map<String, String>> user_goals = output.get("complete") != null ? (ArrayList<Map<String, String>>) output.get("complete") : new ArrayList<Map<String, String>>();

        for (int i=0; i < user_goals.size(); i++) {
            Map<String, String> user_goal = user_goals.get(i);
            int id = Integer.parseInt(user_goal.get("id"));
            if (!MainApplication.getInstance().completed_goals.contains(String.valueOf(id))) {
                MainApplication.getInstance().completed_goals.add(String.valueOf(id));
            }
        }

        if (upgraded) {
            MainApplication.getInstance().upgraded = true;
        } else {
            MainApplication.getInstance().upgraded  = false;
        }

        // Only the completed list is written to the stored user; this reply does not change
        // points.
        UserStore.getInstance(MainApplication.getInstance()).getUser().completed = MainApplication.getInstance().completed_goals;
        UserStore.getInstance(MainApplication.getInstance()).saveUser(MainApplication.getInstance());
    }

    @Override
    public void onFailure(Throwable t) {

    }
}
