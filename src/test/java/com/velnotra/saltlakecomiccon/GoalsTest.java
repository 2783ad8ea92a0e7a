/*
 * Tests of the goal logic: when the points of each goal type are awarded, how they are recorded
 * locally, and whether the server keeps them. Schedule goals (type 4) fire when the saved schedule
 * reaches a goal's meta count; each fires once, starts the confetti screen, adds points and
 * records the goal id. A post that fails takes the points back, and the springboard switches to
 * its upgraded look once the scavenger items are found.
 */
package com.velnotra.saltlakecomiccon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.velnotra.saltlakecomiccon.activities.ConfettiActivity;
import com.velnotra.saltlakecomiccon.activities.SpringBoardActivity;
import com.velnotra.saltlakecomiccon.api.GoalsAPI;
import com.velnotra.saltlakecomiccon.store.UserStore;
import com.velnotra.saltlakecomiccon.utils.Goals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GoalsTest extends AppTestBase {

    @Test
    public void eachScheduleGoalNeedsItsMetaCountThenCountsOnceOnTheServer() {
        // Signs in as user 2002 for event 7075, the event whose key the schedule entry below uses.
        signIn("2002");
        MainApplication app = MainApplication.getInstance();
        SharedPreferences saved = app.getSharedPreferences("DataStore", Context.MODE_PRIVATE);
        Goals goals = new Goals();
        // goals of type 4 in the data, in order: meta 2 (20 points), meta 1 (5 points), meta 3 (40 points)
        String[][] steps = {{"[]", null}, {"[\"501\"]", "Pick an event\nYou earned 5"}, {"[\"501\",\"502\"]", "Plan your weekend\nYou earned 20"}};
        for (String[] step : steps) {
            // commit() writes synchronously, so processGoalWithType reads the new schedule.
            saved.edit().putString("my_schedule_7075", step[0]).commit();
            goals.processGoalWithType(4);
            Intent confetti = shadowOf(app).getNextStartedActivity();
            // Comparing values that may be null lets one assert cover both the "no confetti" and
            // the "confetti" case.
            assertEquals(step[1] == null ? null : ConfettiActivity.class.getName(), confetti == null ? null : confetti.getComponent().getClassName());
            assertEquals(step[1] == null ? null : "Goal Complete!\n" + step[1] + " points!", confetti == null ? null : confetti.getStringExtra("message"));
        }
        // Running again with the same two entries fires nothing, because both goals are already
        // complete.
        goals.processGoalWithType(4);
        assertNull(shadowOf(app).getNextStartedActivity());
        // 5 + 20 = 25 points. Meta 3 (40 points) would need more entries than the schedule has.
        assertEquals(25, app.point_total);
        assertEquals(List.of("7", "2"), app.completed_goals);

        // The local total is cleared so that reaching 25 again proves the server recorded both
        // goals.
        app.point_total = 0;
        waitFor("the server's points", () -> {
            // Fetches again until the server's total has arrived.
            if (app.point_total != 25) goals.getPointsAndCompleted();
            return app.point_total == 25;
        });
        assertEquals(List.of("7", "2"), app.completed_goals);
        assertEquals(25, UserStore.getInstance(app).getUser().points);
    }

    @Test
    public void aGoalWhosePointsTheServerDidNotRecordIsTakenBack() {
        signIn("2002");
        MainApplication app = MainApplication.getInstance();
        int before = app.point_total;
        networkDown();
        // Goal type 2 adds 10 points and records goal id "1" at once, before its post fails.
        new Goals().processGoalWithType(2);
        assertEquals(before + 10, app.point_total);
        // Once the post fails, both the points and the goal id are removed.
        waitFor("the failed post", () -> app.point_total == before && !app.completed_goals.contains("1"));
        assertEquals(before, UserStore.getInstance(app).getUser().points);
    }

    @Test
    public void upgradeBarShowsOnceEveryHiddenItemIsFound() throws Exception {
        // signIn returns the intent used to build the springboard for user 1001.
        ActivityController<SpringBoardActivity> c = Robolectric.buildActivity(SpringBoardActivity.class, signIn("1001")).setup();
        View bar = c.get().findViewById(R.id.upgrade_bar);
        View upgraded = c.get().findViewById(R.id.progress_circular);
        // Before the upgrade, the bar has this solid colour and the upgraded view is hidden.
        waitFor("the upgrade state", () -> ((ColorDrawable) bar.getBackground()).getColor() == Color.parseColor("#1A237E"));
        assertEquals(View.GONE, upgraded.getVisibility());

        GoalsAPI.AddScavenger hunt = new Retrofit.Builder().baseUrl("https://api.tickets.example")
                .addConverterFactory(GsonConverterFactory.create()).build().create(GoalsAPI.AddScavenger.class);
        // Records scavenger goals 5 and 6 on the server directly. With 2 and 4 already found, as
        // the last assert shows, this completes the set.
        for (String goal : new String[]{"5", "6"}) hunt.addScavenger("7075", "1001", goal).execute();
        // Pausing and resuming makes the springboard load the goal state again.
        c.pause().resume();
        waitFor("the upgrade", () -> upgraded.getVisibility() == View.VISIBLE);
        // Once upgraded, the bar is no longer drawn with a solid colour.
        assertFalse(bar.getBackground() instanceof ColorDrawable);
        assertTrue(MainApplication.getInstance().completed_goals.containsAll(List.of("2", "4", "5", "6")));
    }
}
