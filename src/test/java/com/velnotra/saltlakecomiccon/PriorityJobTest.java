/*
 * Walks through reserving a priority slot. The screen shows used over allowed reservations, and a
 * row's button opens a day list and then a time list in the same picker. Choosing a time books the
 * slot and updates the rows.
 */
package com.velnotra.saltlakecomiccon;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.activities.detail.PriorityActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PriorityJobTest extends AppTestBase {

    /**
     * Builds a fresh row view for the position without a recycled view.
     */
    private static View row(PriorityActivity screen, int list, int position) {
        ListView view = screen.findViewById(list);
        return view.getAdapter().getView(position, null, view);
    }

    @Test
    public void reservingADayAndTimeBooksItUpToTheAllowance() {
        openEvent();
        MainApplication.getInstance().user_id = "BADGE-ACT-2";
        PriorityActivity screen = launch(PriorityActivity.class);
        TextView count = screen.findViewById(R.id.scrollIndicatorUp);
        // 0/1 means no booking out of an allowance of one for BADGE-ACT-2; the wait ends once the
        // list has loaded.
        waitFor("the priority list", () -> "0/1".contentEquals(count.getText()));
        assertTrue(textOf(row(screen, R.id.schedule_rating, 1)).contains("Photo Line: Guest Star B\nRESERVE"));

        row(screen, R.id.schedule_rating, 0).findViewById(R.id.searchBox).performClick();
        // The same encode_view list first offers days and, once a day is tapped, the times of that
        // day.
        View day = row(screen, R.id.encode_view, 0);
        assertEquals("Friday\n", textOf(day));
        day.performClick();
        View time = row(screen, R.id.encode_view, 0);
        assertEquals("10:00 AM\n", textOf(time));
        time.performClick();
        waitFor("the booking", () -> "1/1".contentEquals(count.getText()));

        assertEquals("Autograph Line: Guest Star A\n10:00 AM\n", textOf(row(screen, R.id.schedule_rating, 0)));
        // With the single allowed booking used, the second row no longer offers RESERVE.
        assertFalse(textOf(row(screen, R.id.schedule_rating, 1)).contains("RESERVE"));
        ListView ratings = screen.findViewById(R.id.schedule_rating);
        // Passes row 0 as convertView to check that a recycled view for row 1 gets no title
        // background left over from row 0.
        assertNull(ratings.getAdapter().getView(1, row(screen, R.id.schedule_rating, 0), ratings).findViewById(R.id.monthTitle).getBackground());
    }
}
