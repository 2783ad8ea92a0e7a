/*
 * Tests the user settings screen reached from the springboard for user 1001. It covers saving
 * chosen genres, the no-network alert, promo codes that complete a goal once, opening without a
 * loaded user, and the how-to, store and logout actions. open builds the springboard, drains what
 * it starts by itself, opens settings from the user bar and waits for the 25 points. The
 * springboard controller stays in a field so the logout test can resume it afterwards.
 */
package com.velnotra.saltlakecomiccon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.activities.ConfettiActivity;
import com.velnotra.saltlakecomiccon.activities.HowToActivity;
import com.velnotra.saltlakecomiccon.activities.LoginActivity;
import com.velnotra.saltlakecomiccon.activities.SpringBoardActivity;
import com.velnotra.saltlakecomiccon.activities.StoreActivity;
import com.velnotra.saltlakecomiccon.activities.UserSettingsActivity;
import com.velnotra.saltlakecomiccon.store.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UserSettingsJobTest extends AppTestBase {

    private ActivityController<SpringBoardActivity> springboard;

    private UserSettingsActivity open() {
        springboard = Robolectric.buildActivity(SpringBoardActivity.class, signIn("1001")).setup();
        SpringBoardActivity board = springboard.get();
        while (nextStarted(board) != null) ;
        board.findViewById(R.id.user_bar).performClick();
        UserSettingsActivity settings = launch(UserSettingsActivity.class, nextStarted(board));
        waitFor("the points", () -> "25 Points".equals(((TextView) settings.findViewById(R.id.point_view)).getText().toString()));
        return settings;
    }

    /**
     * Joins every row's text in order, building each row fresh from the adapter.
     */
    private static String rows(AbsListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) text.append(textOf(list.getAdapter().getView(i, null, list)));
        return text.toString();
    }

    /**
     * The promo button shows an alert whose view is the code field. The helper types the code,
     * presses the positive button and idles the main looper so the answer is handled before any
     * check.
     */
    private static void promo(UserSettingsActivity settings, String code) {
        settings.findViewById(R.id.promo).performClick();
        AlertDialog prompt = latestAlert();
        ((EditText) shadowOf(prompt).getView()).setText(code);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveSendsGenresCompletesGoalAndCloses() {
        UserSettingsActivity settings = open();
        assertEquals("Fan 1001", ((TextView) settings.findViewById(R.id.genre_name)).getText().toString());
        AbsListView grid = settings.findViewById(R.id.genre_grid);
        // Taps Gaming once and Comics twice, so Comics is toggled back off and only Gaming stays
        // checked, as the next line shows.
        for (int position : new int[]{1, 0, 0}) grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        assertEquals("Comics\n\u2713 Gaming\nCosplay\nFilm & TV\n", rows(grid));

        settings.findViewById(R.id.save_genres).performClick();
        // The screen finishes only after the save is answered, so this wait covers the request.
        waitFor("the save", settings::isFinishing);
        assertEquals(List.of("Gaming"), server.genres("1001"));
        Intent confetti = nextStarted(settings);
        assertEquals(ConfettiActivity.class.getName(), confetti.getComponent().getClassName());
        // Saving preferences completes a goal worth 10 points, raising the total from 25 to 35.
        assertEquals("Goal Complete!\nSet your preferences\nYou earned 10 points!", confetti.getStringExtra("message"));
        assertEquals(35, MainApplication.getInstance().point_total);
    }

    @Test
    public void saveWithoutNetworkSaysSo() {
        UserSettingsActivity settings = open();
        // With no active network, the save must stop at the alert without a savePrefs request or a
        // started screen.
        shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        settings.findViewById(R.id.save_genres).performClick();
        assertEquals("No Internet Connection", shadowOf(latestAlert()).getTitle());
        assertEquals("Please check your network and try again.", messageOf(latestAlert()));
        // Idles the looper so any work the click posted runs before the request count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.count("savePrefs"));
        assertNull(nextStarted(settings));
    }

    @Test
    public void promoCodeOfAGoalCompletesItOnce() {
        UserSettingsActivity settings = open();
        promo(settings, "SUPERHERO");
        assertEquals("Sorry", shadowOf(latestAlert()).getTitle());
        assertEquals("That promo code is not valid or has been used.", messageOf(latestAlert()));

        // heroes2018 completes the Secret code goal worth 50 points, taking the total from 25 to
        // 75.
        promo(settings, "heroes2018");
        assertEquals("Promo Code", shadowOf(latestAlert()).getTitle());
        Intent confetti = nextStarted(settings);
        assertEquals(ConfettiActivity.class.getName(), confetti.getComponent().getClassName());
        assertEquals("Goal Complete!\nSecret code\nYou earned 50 points!", confetti.getStringExtra("message"));
        assertEquals(75, MainApplication.getInstance().point_total);

        // The same code again in capitals is refused, and the total stays at 75.
        promo(settings, "HEROES2018");
        assertEquals("Sorry", shadowOf(latestAlert()).getTitle());
        assertEquals(75, MainApplication.getInstance().point_total);
    }

    @Test
    public void opensWithoutALoadedUser() {
        openEvent();
        // With the user cleared, the screen must still open and show No Points.
        MainApplication.getInstance().user = null;
        UserSettingsActivity settings = launch(UserSettingsActivity.class);
        assertEquals("No Points", ((TextView) settings.findViewById(R.id.point_view)).getText().toString());
    }

    @Test
    public void howToStoreAndLogOut() {
        UserSettingsActivity settings = open();
        settings.findViewById(R.id.how_to).performClick();
        assertEquals(HowToActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        settings.findViewById(R.id.store).performClick();
        Intent storeIntent = nextStarted(settings);
        assertEquals(StoreActivity.class.getName(), storeIntent.getComponent().getClassName());
        StoreActivity store = launch(StoreActivity.class, storeIntent);
        AbsListView list = store.findViewById(R.id.store_list);
        waitFor("the products", () -> list.getAdapter() != null);
        assertEquals("Exclusive Poster - 100 points\nConvention Lanyard - 50 points\nVIP Upgrade - 500 points\n", rows(list));

        settings.findViewById(R.id.genre_logout).performClick();
        // Logout finishes settings at once and clears both the user and the stored previous user
        // id.
        assertTrue(settings.isFinishing());
        assertNull(MainApplication.getInstance().user);
        assertNull(UserStore.getPreviousUserID(settings));
        // Resuming the springboard after logout finishes it too.
        springboard.pause().resume();
        assertTrue(springboard.get().isFinishing());

        MainGather splash = launch(MainGather.class); // the next start of the app
        Intent login = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // With no previous user stored, the login screen starts nothing by itself.
        assertNull(nextStarted(launch(LoginActivity.class, login)));
    }
}
