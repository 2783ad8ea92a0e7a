/*
 * Tests choosing an event from the splash screen. The select button is tapped before the event
 * list has arrived; the app shows a toast, opens the selector once it can, and returns the second
 * event as the result. The splash then starts LoadShowData with the event id, and that screen
 * leads to the springboard titled with the event. The started helper drains the splash's queued
 * intents until one targets the requested class.
 */
package com.velnotra.saltlakecomiccon;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.activities.LoadShowData;
import com.velnotra.saltlakecomiccon.activities.SelectEventActivity;
import com.velnotra.saltlakecomiccon.activities.SpringBoardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class EventChoiceJobTest extends AppTestBase {

    @Test
    public void tapBeforeListArrivesWaitsThenTapOpensChosenEvent() {
        // tapped as the splash opens, before the list has arrived
        ActivityController<MainGather> shown = Robolectric.buildActivity(MainGather.class).create();
        MainGather splash = shown.get();
        splash.findViewById(R.id.select_event_button).performClick();
        shown.start().resume().visible();
        assertEquals("Loading event list, please wait...", ShadowToast.getTextOfLatestToast());
        Intent choose = started(splash, SelectEventActivity.class);

        SelectEventActivity select = launch(SelectEventActivity.class, choose);
        ListView list = select.findViewById(R.id.event_list);
        // Lays out the list rows so their text can be read and an item clicked.
        shadowOf(list).populateItems();
        assertEquals("Comic Con 2018\nSpring Expo 2019\n", textOf(list));
        // Position 1 is "Spring Expo 2019", whose id 7076 is checked below.
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // as Android runs it: the splash stops under the list, restarts, gets the result, then resumes
        while (nextStarted(splash) != null) ;
        shown.pause().stop().restart();
        shadowOf(splash).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        shown.resume();
        Intent load = nextStarted(splash);
        assertEquals("7076", load.getStringExtra("eventId"));
        // The result starts exactly one activity.
        assertNull(nextStarted(splash));
        Intent next = started(launch(LoadShowData.class, load), SpringBoardActivity.class);
        assertEquals("7076", next.getStringExtra("eventId"));
        assertEquals("Spring Expo 2019", ((TextView) launch(SpringBoardActivity.class, next).findViewById(R.id.header_title)).getText().toString());
        // Once the data has loaded, the splash no longer needs to load it.
        assertFalse(LoadShowData.needToLoadData(splash));

        // With the list present, a tap opens the selector directly.
        splash.findViewById(R.id.select_event_button).performClick();
        assertEquals(SelectEventActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    /**
     * Intents of other classes are taken off the queue and lost while searching.
     */
    private static Intent started(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            for (Intent i = nextStarted(from); i != null; i = nextStarted(from)) {
                if (i.getComponent().getClassName().equals(type.getName())) {
                    // Stores the match and returns true in one expression, which ends the wait.
                    return (found[0] = i) != null;
                }
            }
            return false;
        });
        return found[0];
    }
}
