/*
 * Tests the springboard, the dashboard shown after sign-in. It checks the header texts and colours
 * from the event, the user bar with points, the sponsor ad and its dependence on the network, and
 * the activities the screen starts by itself on first open. It also checks the screen each grid
 * cell starts. Further tests check that failed points and upgrade answers leave the default look,
 * and that a pending logout ends the session when the screen resumes.
 */
package com.velnotra.saltlakecomiccon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.activities.ShowOnMapActivity;
import com.velnotra.saltlakecomiccon.activities.ShowPushActivity;
import com.velnotra.saltlakecomiccon.activities.SpringBoardActivity;
import com.velnotra.saltlakecomiccon.activities.ToDoActivity;
import com.velnotra.saltlakecomiccon.activities.UserSettingsActivity;
import com.velnotra.saltlakecomiccon.activities.dashboard.*;
import com.velnotra.saltlakecomiccon.utils.Goals;
import com.velnotra.saltlakecomiccon.activities.detail.CustomViewActivity;
import com.velnotra.saltlakecomiccon.activities.detail.PurchaseDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SpringBoardJobTest extends AppTestBase {

    /**
     * One row per grid cell, in grid order: the expected activity, then optionally the extra's
     * name and the value it must carry. One-element rows only check the activity.
     */
    private static final Object[][] OPENS = {{CustomViewActivity.class, "customURL", "https://appcache.ticketing.example/custom"},
            {ScheduleFragmentActivity.class, "selectedCategory", "Gaming"}, {GuestFragmentActivity.class, "selectedGuestCategory", "Comics"},
            {ExhibitFragmentActivity.class, "selectedExhibitCategory", "Artists"}, {ScheduleFragmentActivity.class},
            {SocialFragmentActivity.class}, {FAQFragmentActivity.class}, {GuestFragmentActivity.class}, {ExhibitFragmentActivity.class},
            {ShowOnMapActivity.class}, {PurchaseDetailActivity.class}, {FeaturedGuestFragmentActivity.class}, {ToDoActivity.class},
            {ManageCredentialActivity.class}};

    /**
     * Expects a plain colour background; any other drawable makes the cast throw.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void springboardShowsEventAndUserAndOpensEachButton() {
        Intent intent = signIn("1001");
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a Wi-Fi-only tablet
        // Only Wi-Fi is connected, and with that the ad is expected to show.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<SpringBoardActivity> c = Robolectric.buildActivity(SpringBoardActivity.class, intent).setup();
        SpringBoardActivity board = c.get();
        // The header text also includes the Menu and Search labels of its buttons.
        assertEquals("Comic Con 2018\nConvention Center, Hall A-E\nSeptember 6-8, 2018\nMenu\nSearch\n", textOf(board.findViewById(R.id.top_header)));
        assertEquals(Color.parseColor("#1A237E"), color(board.findViewById(R.id.top_header)));
        assertEquals(Color.parseColor("#101010"), color(board.findViewById(R.id.main_view)));
        assertEquals(Color.parseColor("#1A237E"), color(board.findViewById(R.id.user_bar)));
        ImageView logo = board.findViewById(R.id.header_logo);
        waitFor("the logo", () -> picassoDelivered(logo));
        // "Fan 1001" with "25 Points" depends on the server's answer for user 1001, so the wait
        // covers that request.
        waitFor("the points", () -> textOf(board.findViewById(R.id.user_bar)).equals("Fan 1001\n25 Points\n"));
        assertEquals(View.VISIBLE, board.findViewById(R.id.ad_unit).getVisibility());
        // The ad is loaded as HTML data into the WebView; the check only looks for the sponsor
        // link inside that data.
        assertTrue(shadowOf((WebView) board.findViewById(R.id.ad_unit_view)).getLastLoadDataWithBaseURL().data.contains("href='https://sponsor.example/comics'"));

        // On first open the springboard starts the push message screen and then user settings, in
        // that order.
        Intent push = nextStarted(board);
        assertEquals(ShowPushActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("Badge pickup opens at 9 AM in Hall A.", push.getStringExtra("alert"));
        assertEquals(UserSettingsActivity.class.getName(), nextStarted(board).getComponent().getClassName());
        // Pausing and resuming must not start either of them again.
        c.pause().resume();
        assertNull(nextStarted(board));

        GridView grid = board.findViewById(R.id.dashboard_grid);
        StringBuilder names = new StringBuilder();
        // The grid size must match OPENS so every cell is checked and none is left out.
        assertEquals(OPENS.length, grid.getCount());
        for (int i = 0; i < OPENS.length; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            names.append(textOf(cell));
            // Each click must start exactly one activity; taking it off the queue right away keeps
            // the next cell's check to its own start.
            grid.performItemClick(cell, i, i);
            Intent started = nextStarted(board);
            assertEquals(((Class<?>) OPENS[i][0]).getName(), started.getComponent().getClassName());
            // Rows with more than one element hold the extra's name at index 1 and its expected
            // value at index 2.
            if (OPENS[i].length > 1) assertEquals(OPENS[i][2], started.getStringExtra((String) OPENS[i][1]));
        }
        assertEquals("Parking\nGaming Events\nComic Artists\nArtist Alley\nSchedule\nSocial\nFAQ\nGuests\nExhibitors\nMap\nTickets\n"
                + "Featured Guests\nTo Do\nMy Badges\n", names.toString());
    }

    @Test
    public void errorAnswersForPointsAndUpgradeLeaveTheScreensAsTheyWere() {
        Intent intent = signIn("1001");
        // Makes the server answer 500 so the points and upgrade requests fail.
        server.failWith(500);
        SpringBoardActivity board = Robolectric.buildActivity(SpringBoardActivity.class, intent).setup().get();
        while (nextStarted(board) != null) ;
        board.findViewById(R.id.user_bar).performClick();
        UserSettingsActivity settings = launch(UserSettingsActivity.class, nextStarted(board));
        // Calls the points request again directly while settings is open, so its failed answer can
        // reach that screen before the checks.
        new Goals().getPointsAndCompleted();
        settle();
        // After the failures the upgrade bar keeps the event colour and settings shows No Points.
        assertEquals(Color.parseColor("#1A237E"), color(board.findViewById(R.id.upgrade_bar)));
        assertEquals("No Points", ((TextView) settings.findViewById(R.id.point_view)).getText().toString());
    }

    @Test
    public void newUserHasNoPointsNoAdOfflineAndPendingLogoutCloses() {
        Intent intent = signIn("2002");
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi report disconnected: the offline case the test name refers to.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        ActivityController<SpringBoardActivity> c = Robolectric.buildActivity(SpringBoardActivity.class, intent).setup();
        SpringBoardActivity board = c.get();
        // User 2002 has no points, so the bar shows No Points; with no network the ad stays
        // hidden.
        waitFor("the points", () -> textOf(board.findViewById(R.id.user_bar)).equals("Fan 2002\nNo Points\n"));
        assertEquals(View.GONE, board.findViewById(R.id.ad_unit).getVisibility());

        // A pending logout takes effect on resume: the springboard finishes, the user is cleared
        // and the user bar hides.
        MainApplication.getInstance().pending_logout = true;
        c.pause().resume();
        assertTrue(board.isFinishing());
        assertNull(MainApplication.getInstance().user);
        assertEquals(View.GONE, board.findViewById(R.id.user_bar).getVisibility());
    }
}
