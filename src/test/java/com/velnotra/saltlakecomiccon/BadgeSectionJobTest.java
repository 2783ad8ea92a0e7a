/*
 * Tests of the data sections on the credential screen (photos by default, then panels and priority
 * queueing) for whichever badge is active. They cover listed items that open a pass, the empty
 * messages, the manager button of each section, and reloading after a retry or after returning
 * from a manager. The server state is changed directly through the api() client before or while
 * the screen runs. open returns the activity controller so that a test can move the screen through
 * its lifecycle.
 */
package com.velnotra.saltlakecomiccon;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.activities.ActivityPassView;
import com.velnotra.saltlakecomiccon.activities.EpicManageActivity;
import com.velnotra.saltlakecomiccon.activities.dashboard.ManageCredentialActivity;
import com.velnotra.saltlakecomiccon.activities.detail.PriorityActivity;
import com.velnotra.saltlakecomiccon.activities.detail.ReservationActivity;
import com.velnotra.saltlakecomiccon.api.BadgeAPI;
import com.velnotra.saltlakecomiccon.model.Badge;
import com.velnotra.saltlakecomiccon.store.BadgeStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BadgeSectionJobTest extends AppTestBase {

    private ManageCredentialActivity board;

    /** Puts a badge in the store and makes it the active one. */
    static void hold(int id, String key, String shortKey, String name) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", id);
        m.put("key", key);
        m.put("shortKey", shortKey);
        m.put("name", name);
        BadgeStore store = BadgeStore.getInstance(MainApplication.getInstance());
        store.addBadge(new Badge(m), MainApplication.getInstance());
        store.setActiveBadge(id, MainApplication.getInstance());
    }

    /**
     * A Retrofit client for the badge API against the test host, used to book or query items
     * without going through the UI.
     */
    static BadgeAPI.ValidateBadge api() {
        return new Retrofit.Builder().baseUrl("https://purchase.ticketing.example")
                .addConverterFactory(GsonConverterFactory.create()).build().create(BadgeAPI.ValidateBadge.class);
    }

    private ActivityController<ManageCredentialActivity> open(String key) {
        // Seeds badge id 4 as active before the screen is built, so the first section loads for
        // that key.
        hold(4, key, key, "Pass");
        openEvent();
        // setup() takes the activity through create, start and resume.
        ActivityController<ManageCredentialActivity> c = Robolectric.buildActivity(ManageCredentialActivity.class).setup();
        board = c.get();
        return c;
    }

    /** Taps a section tab (0: none) and answers what the section shows once loaded. */
    private String show(int tab) {
        // A tab of 0 means staying on the current section, for example to read it again after a
        // reload.
        if (tab != 0) board.findViewById(tab).performClick();
        waitFor("the section", () -> board.findViewById(R.id.no_credentials).getVisibility() == View.GONE);
        ListView table = board.findViewById(R.id.badge_data_table);
        // A section with nothing to list has no adapter and shows its message in error_text, which
        // is returned instead of a pass title.
        if (table.getAdapter() == null) return ((TextView) board.findViewById(R.id.error_text)).getText().toString();
        assertEquals(1, table.getAdapter().getCount());
        // The row is built straight from the adapter, so the check does not depend on the ListView
        // having laid out children.
        View row = table.getAdapter().getView(0, null, table);
        row.findViewById(R.id.monthTitle).performClick();
        Intent pass = nextStarted(board);
        assertEquals(ActivityPassView.class.getName(), pass.getComponent().getClassName());
        return pass.getStringExtra("title");
    }

    private String manager() {
        // action_button opens the manager of whichever section is shown.
        board.findViewById(R.id.action_button).performClick();
        return nextStarted(board).getComponent().getClassName();
    }

    @Test
    public void sectionsListWhatTheActiveBadgeHoldsAndOpenItsPass() throws Exception {
        // Books panel 501 and a queue slot (601 with 701) for the badge before the screen opens,
        // so the panel and priority sections each have one item.
        api().bookPanel("7075", "501", "BADGE-ACT-2").execute();
        api().bookQueue("7075", "601", "BADGE-ACT-2", "701").execute();
        open("BADGE-ACT-2");
        // The default section lists photos, and its one item opens a pass with this title.
        assertEquals("Autograph: Guest Star A", show(0));
        assertEquals("Spotlight: Comic Artists", show(R.id.section_panels));
        assertEquals("Autograph Line: Guest Star A", show(R.id.section_priority));
    }

    @Test
    public void sectionsSayWhenThereIsNoneAndOpenTheirManagers() {
        // This badge holds nothing, so each section shows its empty message and its own manager.
        open("BADGE-EMP-4");
        assertTrue(show(0).startsWith("No purchases attached."));
        assertEquals(EpicManageActivity.class.getName(), manager());
        assertTrue(show(R.id.section_panels).startsWith("You do not have any panels reserved"));
        assertEquals(ReservationActivity.class.getName(), manager());
        assertTrue(show(R.id.section_priority).startsWith("You currently do not have any priority queueing"));
        assertEquals(PriorityActivity.class.getName(), manager());
    }

    @Test
    public void retryAndReturningFromTheManagerReloadTheSection() {
        ActivityController<ManageCredentialActivity> c = open("BADGE-ACT-2");
        show(0);
        assertTrue(show(R.id.section_panels).startsWith("You do not have any panels"));
        // Opens the panel reservation manager. The board is then paused and stopped, as it would
        // be behind the manager.
        board.findViewById(R.id.action_button).performClick();
        c.pause().stop();
        ReservationActivity manager = launch(ReservationActivity.class, nextStarted(board));
        ListView panels = manager.findViewById(R.id.socialButton);
        waitFor("the panels", () -> panels.getAdapter() != null);
        panels.getAdapter().getView(0, null, panels).findViewById(R.id.searchBox).performClick();
        // Booking the first panel raises the counter to "1/2".
        waitFor("the booking", () -> "1/2".equals(((TextView) manager.findViewById(R.id.socialIcon)).getText().toString()));

        // Retry reloads the section still shown (panels), which now lists the booked panel.
        board.findViewById(R.id.error_retry).performClick();
        assertEquals("Spotlight: Comic Artists", show(0));

        // Tapping the same row again cancels the booking, and the counter returns to "0/2".
        panels.getAdapter().getView(0, null, panels).findViewById(R.id.searchBox).performClick();
        waitFor("the cancel", () -> "0/2".equals(((TextView) manager.findViewById(R.id.socialIcon)).getText().toString()));
        manager.findViewById(R.id.beaconNoticeView).performClick();
        // Coming back to the board through restart and resume reloads the section, which is empty
        // again.
        c.restart().resume();
        assertTrue(show(0).startsWith("You do not have any panels"));
    }
}
