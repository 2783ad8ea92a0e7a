/*
 * Tests the springboard's side drawer after a guest login. The menu and search buttons toggle the
 * drawer, whose list shows a header row and every section. Typing filters the list, and a tapped
 * section opens its screen with the category extra. Closing the drawer by any of the tested means
 * clears the search and restores the full list.
 */
package com.velnotra.saltlakecomiccon;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velnotra.saltlakecomiccon.activities.LoginActivity;
import com.velnotra.saltlakecomiccon.activities.SpringBoardActivity;
import com.velnotra.saltlakecomiccon.activities.dashboard.ScheduleFragmentActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SidebarJobTest extends AppTestBase {

    /**
     * Joins each row's text in order, building every row fresh from the adapter.
     */
    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(textOf(list.getAdapter().getView(i, null, list)));
        }
        return text.toString();
    }

    /**
     * Twenty steps of 50 ms give the slide one simulated second to finish before the drawer's
     * state is checked.
     */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 20; i++) { // Robolectric draws no frames: step the drawer's slide as drawing does
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerListsFiltersAndOpensSections() {
        LoginActivity login = launch(LoginActivity.class, openEvent());
        login.findViewById(R.id.guest_login).performClick();
        SpringBoardActivity board = launch(SpringBoardActivity.class, nextStarted(login));
        // Taking the notice off the queue lets later nextStarted calls see only what the drawer
        // starts.
        nextStarted(board); // the event's offline notice
        DrawerLayout drawer = board.findViewById(R.id.drawerLayout);
        ListView list = board.findViewById(R.id.sidebar_list);
        EditText search = board.findViewById(R.id.sidebar_search);

        board.findViewById(R.id.menu_button).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals("Comic Con 2018\nParking\nGaming Events\nComic Artists\nArtist Alley\nSchedule\nSocial\nFAQ\nGuests\nExhibitors\nMap\n"
                + "Tickets\nFeatured Guests\nTo Do\nMy Badges\n", rows(list));
        // Row 0 is the event header; clicking it starts nothing.
        list.performItemClick(null, 0, 0);
        assertNull(nextStarted(board));

        search.setText("gam");
        // The filter ignores case ("gam" finds Gaming Events) and keeps the header row.
        assertEquals("Comic Con 2018\nGaming Events\n", rows(list));
        // Position 1 of the filtered list is Gaming Events, which opens the schedule filtered to
        // Gaming.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent opened = nextStarted(board);
        assertEquals(ScheduleFragmentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Gaming", opened.getStringExtra("selectedCategory"));

        board.findViewById(R.id.menu_button).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals("", search.getText().toString());
        // spring_search also toggles the drawer: open, closed, open.
        for (boolean open : new boolean[]{true, false, true}) {
            board.findViewById(R.id.spring_search).performClick();
            settle(drawer);
            assertEquals(open, drawer.isDrawerOpen(Gravity.LEFT));
        }
        // 15 rows are the header plus the 14 sections.
        assertEquals(15, list.getAdapter().getCount());
        search.setText("guests");
        assertEquals("Comic Con 2018\nGuests\nFeatured Guests\n", rows(list));
        drawer.closeDrawer(Gravity.LEFT); // as a tap beside the drawer does
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals("", search.getText().toString());
        assertEquals(15, list.getAdapter().getCount());
    }
}
