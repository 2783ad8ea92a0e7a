/*
 * Awards event goals on the device and reports them to a points server through Retrofit.
 * processPromoCode matches a typed code against type-9 goals, and processGoalWithType handles the
 * other goal types. On a match, both show ConfettiActivity, add the goal id to
 * MainApplication.completed_goals, raise point_total and save the user through UserStore, then
 * post the award; undoGoal reverses it if the post fails. getPointsAndCompleted and
 * getUpgradeState pull the server's totals and completed ids into the same shared MainApplication
 * fields. Every server reply arrives asynchronously, so callers see the local state change first.
 */
package com.velnotra.saltlakecomiccon.utils;

import android.content.Intent;
import android.util.Log;

import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.activities.ConfettiActivity;
import com.velnotra.saltlakecomiccon.api.GoalsAPI;
import com.velnotra.saltlakecomiccon.model.Goal;
import com.velnotra.saltlakecomiccon.store.DataStore;
import com.velnotra.saltlakecomiccon.store.UserStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class Goals {

    /**
     * Shared base for every Retrofit builder in this class; the request paths come from the
     * GoalsAPI interfaces.
     */
    private static final String BASE_URL = "https://purchase.growtix.com";

    /**
     * Returns true only when code equals, ignoring case, the value of a type-9 goal whose id is
     * not yet in completed_goals. Returns false when no user is signed in, when no such goal is
     * open, or when the code matches none.
     */
    public Boolean processPromoCode(String code) {
        if (MainApplication.getInstance().user == null) {return false;}

        Boolean foundGoal = false;

        Log.i("GROWTIXDEBUG", "COMPLETED GOALS: " + MainApplication.getInstance().completed_goals.toString());

        ArrayList<Goal> activeGoals = DataStore.getInstance(MainApplication.getInstance()).getGoals();
        // This first pass only checks that some type-9 goal is still open, so a user who has
        // finished every promo goal returns early without any code comparison.
        for (int i=0; i < activeGoals.size(); i++) {
            Goal goal = activeGoals.get(i);
            switch (goal.type) {
                case 9:
                    if (!MainApplication.getInstance().completed_goals.contains(String.valueOf(goal.id))) {
                        foundGoal = true;
                    }
                    break;

                default:
                    break;
            }
        }

        if (!foundGoal) {
            return false;
        }

        int points = 0;
        String title = "";
        int goalId = 0;
        Boolean didComplete = false;
        // The second pass compares codes. If several open goals share the same code, the last one
        // in list order wins, since each match overwrites goalId, title and points.
        for (int i=0; i < activeGoals.size(); i++) {
            Goal goal = activeGoals.get(i);
            switch (goal.type) {
                case 9:

                    String value = goal.value;
                    // Both sides are lower-cased, so a code typed as "ABC" matches a goal whose
                    // value is "abc".
                    value = value.toLowerCase();
                    String input = code.toLowerCase();
                    if (value.equals(input) && !MainApplication.getInstance().completed_goals.contains(String.valueOf(goal.id))) {
                        didComplete = true;
                        goalId = goal.id;
                        title = goal.name;
                        points = goal.points;
                    }
                    break;

                default:
                    break;
            }
        }

        if (didComplete) {

            // launch the modal
            Intent intent = new Intent(MainApplication.getInstance(), ConfettiActivity.class);
            intent.putExtra("message", "Goal Complete!\n" + title + "\nYou earned " + points + " points!");
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getInstance().getApplicationContext().startActivity(intent);

            // update our local goals list
            MainApplication.getInstance().completed_goals.add(String.valueOf(goalId));

            // update points locally
            MainApplication.getInstance().point_total += points;
            // Copies the new total and the shared completed list into the stored user and saves
            // it, so the award is kept locally even before the server answers.
            UserStore.getInstance(MainApplication.getInstance()).getUser().points = MainApplication.getInstance().point_total;
            UserStore.getInstance(MainApplication.getInstance()).getUser().completed = MainApplication.getInstance().completed_goals;
            UserStore.getInstance(MainApplication.getInstance()).saveUser(MainApplication.getInstance());

            // A new Retrofit instance is built for each call, with Gson converting the reply.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            String user_id = MainApplication.getInstance().user_id;
            String event_id = MainApplication.getInstance().current_event_id;
            String growtix_key = "SECRET_KEY_PLACEHOLDER";
            // The check value sent as hashed_id is MainApplication.MD5 of the user id, a fixed key
            // string and the user id again. For example, user id "42" gives "42" + key + "42".
            String hash_string = user_id + growtix_key + user_id;
            String hashed_id = MainApplication.getInstance().MD5(hash_string);

            GoalsAPI.AddPoints service = retrofit.create(GoalsAPI.AddPoints.class);
            Call<String> call = service.addPoints(user_id, event_id, hashed_id, String.valueOf(points), String.valueOf(goalId));
            // Final copies let the callback reverse exactly this award, whatever happens to the
            // local variables.
            final int earnedGoal = goalId;
            final int earnedPoints = points;

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Response<String> response, Retrofit retrofit) {
                    // Retrofit reports HTTP error statuses through onResponse, so a non-success
                    // status is routed to onFailure and rolled back the same way as a network
                    // failure.
                    if (!response.isSuccess()) onFailure(new IOException("HTTP " + response.code()));
                }
                @Override
                public void onFailure(Throwable t) {
                    Log.i("GROWTIXDEBUG","FAILED TO ADD POINTS - " + t.getMessage());
                    undoGoal(earnedGoal, earnedPoints);
                }
            });

            // Returns true as soon as the award is recorded locally, before the server has
            // answered; a later failure undoes it without telling the caller.
            return true;
        }

        return false;

    }



    /**
     * Completes at most one open goal whose type equals type, for an action the caller has just
     * performed. Returns silently when no user is signed in or no goal qualifies.
     */
    public void processGoalWithType(int type) {

        if (MainApplication.getInstance().user == null) {return;}

        Boolean foundGoal = false;
        Boolean skipGoal = false;

        ArrayList<Goal> activeGoals = DataStore.getInstance(MainApplication.getInstance()).getGoals();

        int points = 0;
        String title = "";
        int goalId = 0;
        for (int i = 0; i < activeGoals.size(); i++) {

            Goal goal = activeGoals.get(i);

            if (goal.type == type) {
                // skipGoal is reset for each matching goal, so a goal skipped for its count does
                // not block a later goal of the same type.
                skipGoal = false;
                Log.i("GROWTIXDEBUG", MainApplication.getInstance().completed_goals.toString());
                if (!MainApplication.getInstance().completed_goals.contains(String.valueOf(goal.id))) {

                    if (MainApplication.getInstance().completed_goals == null) {
                        MainApplication.getInstance().completed_goals = new ArrayList<String>();
                    }

                    int meta = goal.meta;

                    // goals with a meta value need at least that many saved items
                    if (meta > 0) {
                        if (type == 4) {
                            if (DataStore.getInstance(MainApplication.getInstance()).getMySchedule() != null) {
                                if (DataStore.getInstance(MainApplication.getInstance()).getMySchedule().size() < meta) {
                                    skipGoal = true;
                                }
                            }
                        }

                        if (type == 11) {
                            if (DataStore.getInstance(MainApplication.getInstance()).getMyGuests() != null) {
                                if (DataStore.getInstance(MainApplication.getInstance()).getMyGuests().size() < meta) {
                                    skipGoal = true;
                                }
                            }
                        }
                        if (type == 12) {

                            if (DataStore.getInstance(MainApplication.getInstance()).getMyExhibits() != null) {
                                if (DataStore.getInstance(MainApplication.getInstance()).getMyExhibits().size() < meta) {
                                    skipGoal = true;
                                }
                            }

                        }
                    }

                    // As with promo codes, the last qualifying goal in list order is the one
                    // awarded.
                    if (!skipGoal) {
                        foundGoal = true;
                        goalId = goal.id;
                        title = goal.name;
                        points = goal.points;
                    }

                }
            }
        }

        if (!foundGoal) {
            return;
        }

        Boolean showConfetti = false;
        // Only types 8, 3, 7, 2, 4, 6, 11 and 12 go on to be awarded. Any other type leaves
        // showConfetti false, so nothing is shown, recorded or sent.
        switch(type) {

            case 8:
                showConfetti = true;
                break;
            case 3:
                showConfetti = true;
                break;
            case 7:
                showConfetti = true;
                break;

            case 2:
                showConfetti = true;
                break;

            case 4:
                showConfetti = true;
                break;

            case 6:
                showConfetti = true;
                break;

            case 11:
                showConfetti = true;
                break;

            case 12:
                showConfetti = true;
                break;

            default:
                title = "";
                break;
        }

        // The award runs in the same order as in processPromoCode: show the modal, record the
        // award locally and save it, then post it to the server and undo it on failure.
        if (showConfetti) {
            // launch the modal
            Intent intent = new Intent(MainApplication.getInstance(), ConfettiActivity.class);
            intent.putExtra("message","Goal Complete!\n" + title + "\nYou earned " + points + " points!");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.i("GROWTIXDEBUG", "Attempting to start confetti");
            MainApplication.getInstance().getApplicationContext().startActivity(intent);

            // update our local goals list
            MainApplication.getInstance().completed_goals.add(String.valueOf(goalId));

            // update points locally
            MainApplication.getInstance().point_total += points;
            UserStore.getInstance(MainApplication.getInstance()).getUser().points = MainApplication.getInstance().point_total;
            UserStore.getInstance(MainApplication.getInstance()).getUser().completed = MainApplication.getInstance().completed_goals;
            UserStore.getInstance(MainApplication.getInstance()).saveUser(MainApplication.getInstance());

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            String user_id = MainApplication.getInstance().user_id;
            String event_id = MainApplication.getInstance().current_event_id;
            String growtix_key = "SECRET_KEY_PLACEHOLDER";
            String hash_string = user_id + growtix_key + user_id;
            String hashed_id = MainApplication.getInstance().MD5(hash_string);

            GoalsAPI.AddPoints service = retrofit.create(GoalsAPI.AddPoints.class);
            Call<String> call = service.addPoints(user_id, event_id, hashed_id, String.valueOf(points), String.valueOf(goalId));
            final int earnedGoal = goalId;
            final int earnedPoints = points;

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Response<String> response, Retrofit retrofit) {
                    // A non-success HTTP status is treated like a failure, so the local award is
                    // taken back.
                    if (!response.isSuccess()) onFailure(new IOException("HTTP " + response.code()));
                }
                @Override
                public void onFailure(Throwable t) {
                    Log.i("GROWTIXDEBUG","FAILED TO ADD POINTS - " + t.getMessage());
                    undoGoal(earnedGoal, earnedPoints);
                }
            });

        }
    }


    /**
     * Starts a fetch of the server's balance and completed goal ids and immediately returns the
     * constant "No Points". The fetched values land in MainApplication and UserStore later, in
     * onResponse.
     */
    public String getPointsAndCompleted() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        String user_id = MainApplication.getInstance().user_id;
        String event_id = MainApplication.getInstance().current_event_id;
        String growtix_key = "SECRET_KEY_PLACEHOLDER";
        String hash_string = user_id + growtix_key + user_id;
        String hashed_id = MainApplication.getInstance().MD5(hash_string);

        GoalsAPI.GetPoints service = retrofit.create(GoalsAPI.GetPoints.class);
        Call<Map<String, Object>> call = service.getPoints(user_id, event_id, hashed_id);

        call.enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Response<Map<String, Object>> response, Retrofit retrofit) {
                Map<String, Object> output = response.body();
                // An empty body leaves local state untouched.
                if (output == null) return;
                String points = (String) output.get("balance");
                // A missing "complete" entry is read as no completed goals.
                ArrayList<Map<String, String>> user_goals = output.get("complete") != null ? (ArrayList<Map<String, String>>) output.get("complete") : new ArrayList<Map<String, String>>();

                // The server balance replaces the local point_total rather than being added to it.
                MainApplication.getInstance().point_total = Integer.parseInt(points);

                for (int i=0; i < user_goals.size(); i++) {
                    Map<String, String> user_goal = user_goals.get(i);

                    int id = Integer.parseInt(user_goal.get("id"));
                    // Server ids are merged into the local list, skipping ids already present, so
                    // goals completed only on the device are kept.
                    if (!MainApplication.getInstance().completed_goals.contains(String.valueOf(id))) {
                        MainApplication.getInstance().completed_goals.add(String.valueOf(id));
                    }
                }
                UserStore.getInstance(MainApplication.getInstance().getApplicationContext()).getUser().points = Integer.parseInt(points);
                UserStore.getInstance(MainApplication.getInstance()).getUser().completed = MainApplication.getInstance().completed_goals;
                UserStore.getInstance(MainApplication.getInstance()).saveUser(MainApplication.getInstance());

            }
            @Override
            public void onFailure(Throwable t) {
                Log.i("GROWTIXDEBUG","FAILED TO DOWNLOAD POINT TOTALS - " + t.getMessage());
            }
        });

        return "No Points";
    }

    /**
     * The server did not record a goal completed here: takes back its local completion and points.
     */
    private void undoGoal(int goalId, int points) {
        // Removes the goal id string from the shared list and subtracts its points, then saves the
        // user, reversing the steps of the award.
        MainApplication.getInstance().completed_goals.remove(String.valueOf(goalId));
        MainApplication.getInstance().point_total -= points;
        UserStore.getInstance(MainApplication.getInstance()).getUser().points = MainApplication.getInstance().point_total;
        UserStore.getInstance(MainApplication.getInstance()).getUser().completed = MainApplication.getInstance().completed_goals;
        UserStore.getInstance(MainApplication.getInstance()).saveUser(MainApplication.getInstance());
    }

    /**
     * Asks the server for the upgrade state and completed scavenger goals, then runs whenDone.
     */
    public void getUpgradeState(final Runnable whenDone) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GoalsAPI.GetScavenger service = retrofit.create(GoalsAPI.GetScavenger.class);
        // Unlike the points calls, this request sends only the event and user ids, with no hashed
        // check value.
        Call<Map<String, Object>> call = service.getScavenger(MainApplication.getInstance().current_event_id, MainApplication.getInstance().user_id);

        // UpgradeCallback does the merging, and this subclass runs whenDone after it. whenDone
        // runs after any response, even one with an empty body, but never on failure, because
        // UpgradeCallback's onFailure does nothing.
        call.enqueue(new UpgradeCallback(this) {
            @Override
            public void onResponse(Response<Map<String, Object>> response, Retrofit retrofit) {
                super.onResponse(response, retrofit);
                whenDone.run();
            }
        });
    }
}
