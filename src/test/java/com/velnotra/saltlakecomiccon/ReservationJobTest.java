/*
 * Tests the panel reservation list for badge BADGE-ACT-2 against the server. Reserving and
 * cancelling flip a row's button, change the used over allowed count and change what the server
 * reports as booked. The fields hold the opened screen and its list so the helpers can rebuild
 * rows and tap buttons, which means open must run first.
 */
package com.velnotra.saltlakecomiccon;

import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.activities.detail.ReservationActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ReservationJobTest extends AppTestBase {

    private ReservationActivity reservations;
    private ListView list;

    private String count() {
        return ((TextView) reservations.findViewById(R.id.socialIcon)).getText().toString();
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Each tap is expected to replace the list's adapter, so waiting for a new adapter instance
     * marks the server's answer. A tap that keeps the adapter makes this wait time out.
     */
    private void tap(int position) {
        ListAdapter before = list.getAdapter();
        row(position).findViewById(R.id.searchBox).performClick();
        waitFor("the new list", () -> list.getAdapter() != before);
    }

    /**
     * Asks the server for booked panels and appends each Schedule id followed by a space. One
     * booking gives "501 " and none gives an empty string.
     */
    private String booked() throws Exception {
        StringBuilder ids = new StringBuilder();
        for (Map m : BadgeSectionJobTest.api().getBookedPanels("7075", "BADGE-ACT-2").execute().body()) {
            ids.append(((Map) m.get("Schedule")).get("id")).append(' ');
        }
        return ids.toString();
    }

    private void open() {
        openEvent();
        MainApplication.getInstance().user_id = "BADGE-ACT-2";
        reservations = launch(ReservationActivity.class);
        list = reservations.findViewById(R.id.socialButton);
        // The adapter stays null until the panels arrive.
        waitFor("the panels", () -> list.getAdapter() != null);
    }

    @Test
    public void listsPanelsAndReserveAndCancelChangeTheServer() throws Exception {
        open();
        assertEquals("0/2", count());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Spotlight: Comic Artists\nFri 10:00 AM\nRESERVE\n", textOf(row(0)));
        tap(0);
        assertEquals("1/2", count());
        assertEquals("CANCEL", ((Button) row(0).findViewById(R.id.searchBox)).getText().toString());
        assertEquals("501 ", booked());
        tap(0);
        assertEquals("0/2", count());
        assertEquals("", booked());
    }

    @Test
    public void aFullPanelOffersNoReserveAndBookingStopsAtTheAllowance() throws Exception {
        open();
        // circle_1 is gone on row 2, the full panel in this data, and visible on rows that can
        // still be reserved.
        assertEquals(View.GONE, row(2).findViewById(R.id.circle_1).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.circle_1).getVisibility());
        // Rebuilding row 0 over row 2's view checks that recycling restores the visibility the
        // full panel hid.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, row(2), list).findViewById(R.id.circle_1).getVisibility());
        tap(0);
        // Two taps use the whole allowance of two; the full row 2 still offers nothing afterwards.
        tap(1);
        assertEquals("2/2", count());
        assertEquals("CANCEL", ((Button) row(1).findViewById(R.id.searchBox)).getText().toString());
        assertEquals(View.GONE, row(2).findViewById(R.id.circle_1).getVisibility());
        assertEquals("501 502 ", booked());
    }
}
