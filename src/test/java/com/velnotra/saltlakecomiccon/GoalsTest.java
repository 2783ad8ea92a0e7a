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
    public void scheduleGoalNeedsItsMetaCountThenCountsOnceOnTheServer() {
        signIn("2002");
        MainApplication app = MainApplication.getInstance();
        SharedPreferences saved = app.getSharedPreferences("DataStore", Context.MODE_PRIVATE);
        Goals goals = new Goals();
        for (String schedule : new String[]{"[]", "[\"501\"]"}) {
            saved.edit().putString("my_schedule_7075", schedule).commit();
            goals.processGoalWithType(4);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, app.point_total);
        saved.edit().putString("my_schedule_7075", "[\"501\",\"502\"]").commit();
        goals.processGoalWithType(4);
        Intent confetti = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfettiActivity.class.getName(), confetti.getComponent().getClassName());
        assertEquals("Goal Complete!\nPlan your weekend\nYou earned 20 points!", confetti.getStringExtra("message"));
        goals.processGoalWithType(4);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(20, app.point_total);
        assertEquals(List.of("2"), app.completed_goals);

        app.point_total = 0;
        waitFor("the server's points", () -> {
            if (app.point_total == 0) goals.getPointsAndCompleted();
            return app.point_total == 20;
        });
        assertEquals(List.of("2"), app.completed_goals);
        assertEquals(20, UserStore.getInstance(app).getUser().points);
    }

    @Test
    public void upgradeBarShowsOnceEveryHiddenItemIsFound() throws Exception {
        ActivityController<SpringBoardActivity> c = Robolectric.buildActivity(SpringBoardActivity.class, signIn("1001")).setup();
        View bar = c.get().findViewById(R.id.upgrade_bar);
        View upgraded = c.get().findViewById(R.id.progress_circular);
        waitFor("the upgrade state", () -> ((ColorDrawable) bar.getBackground()).getColor() == Color.parseColor("#1A237E"));
        assertEquals(View.GONE, upgraded.getVisibility());

        GoalsAPI.AddScavenger hunt = new Retrofit.Builder().baseUrl("https://api.tickets.example")
                .addConverterFactory(GsonConverterFactory.create()).build().create(GoalsAPI.AddScavenger.class);
        for (String goal : new String[]{"5", "6"}) hunt.addScavenger("7075", "1001", goal).execute();
        c.pause().resume();
        waitFor("the upgrade", () -> upgraded.getVisibility() == View.VISIBLE);
        assertFalse(bar.getBackground() instanceof ColorDrawable);
        assertTrue(MainApplication.getInstance().completed_goals.containsAll(List.of("2", "4", "5", "6")));
    }
}
