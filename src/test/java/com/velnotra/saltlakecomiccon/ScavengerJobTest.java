/*
 * Tests the scavenger hunt screen. Each scan goes through the scanner activity with a typed code,
 * and its result is delivered back to the hunt screen by hand. The tests check that a found goal
 * is revealed, counted once and reported to the server, and that it is hidden again when the
 * report fails. They also check that the found count only considers goals of this hunt.
 */
package com.velnotra.saltlakecomiccon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.activities.ToDoActivity;
import com.velnotra.saltlakecomiccon.activities.detail.ScanQRActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScavengerJobTest extends AppTestBase {

    /**
     * Clicking star4 asks for a result. The helper launches the scanner with that exact intent,
     * types the code and finishes it. It then passes the result code and intent back through
     * receiveResult and idles the main looper so the hunt screen handles the answer.
     */
    private static void scan(ToDoActivity todo, String code) {
        todo.findViewById(R.id.star4).performClick();
        ShadowActivity.IntentForResult request = shadowOf(todo).getNextStartedActivityForResult();
        ScanQRActivity scanner = launch(ScanQRActivity.class, request.intent);
        ((EditText) scanner.findViewById(R.id.scan_code_text)).setText(code);
        scanner.findViewById(R.id.scan_code_done).performClick();
        shadowOf(todo).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String found(ToDoActivity todo) {
        return ((TextView) todo.findViewById(R.id.complete_button_clicker)).getText().toString();
    }

    private static String goal(ToDoActivity todo, int position) {
        ListView list = todo.findViewById(R.id.status_bar_latest_event_content);
        return textOf(list.getAdapter().getView(position, null, list));
    }

    /**
     * Looks through the dialogs shown so far for an alert titled Congratulations!, so one such
     * alert anywhere earlier counts.
     */
    private static boolean congratulated() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "Congratulations!".equals(String.valueOf(shadowOf(d).getTitle()))) return true;
        }
        return false;
    }

    /**
     * Reads the server's scavenger record for event 7075 and the user over HTTP. IO errors are
     * wrapped as unchecked so the call can run inside a waitFor lambda.
     */
    private static String serverHunt(String user) {
        try (InputStream in = new URL("https://api.tickets.example/consumer_app/get_scavenger_points/7075/" + user).openStream()) {
            return new String(in.readAllBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void scannedGoalIsRevealedCountedOnceAndReported() {
        openEvent();
        MainApplication.getInstance().user_id = "2001";
        ToDoActivity todo = launch(ToDoActivity.class);
        assertEquals("0/3", found(todo));
        assertEquals("???\nKeep Searching..\n", goal(todo, 0));

        // The first scan shows a Found alert and reveals the goal; the second identical scan must
        // leave the count at one.
        scan(todo, "HUNT-DRAGON");
        assertEquals("Found: Hidden Dragon\nNear the main stage", messageOf(latestAlert()).toString());
        assertEquals("Hidden Dragon\nNear the main stage\n", goal(todo, 0));
        scan(todo, "HUNT-DRAGON");
        assertEquals("1/3", found(todo));
        // The server's record is expected to list goal id 4 once the report arrives.
        waitFor("the server's record", () -> serverHunt("2001").contains("{\"id\":\"4\"}"));

        scan(todo, "HUNT-ROBOT");
        // With two of three found there is no congratulation yet; the third scan brings 3/3 and
        // the alert.
        assertFalse(congratulated());
        scan(todo, "HUNT-ROCKET");
        assertEquals("3/3", found(todo));
        assertTrue(congratulated());
    }

    @Test
    public void aGoalTheServerDidNotRecordIsHiddenAgain() {
        openEvent();
        MainApplication.getInstance().user_id = "2001";
        ToDoActivity todo = launch(ToDoActivity.class);
        // Makes the server answer 500 so the report of the scan fails and the goal must be taken
        // back.
        server.failWith(500);
        scan(todo, "HUNT-DRAGON");
        waitFor("the failed report", () -> "0/3".equals(found(todo)));
        assertEquals("???\nKeep Searching..\n", goal(todo, 0));
    }

    @Test
    public void foundCountIgnoresCompletedGoalsOutsideTheHunt() {
        openEvent();
        // Goals 1, 2 and 4 are marked completed but only one of them is a goal of this hunt, so
        // the count is 1/3 with no congratulation.
        MainApplication.getInstance().completed_goals.addAll(Arrays.asList("1", "2", "4"));
        ToDoActivity todo = launch(ToDoActivity.class);
        assertEquals("1/3", found(todo));
        assertFalse(congratulated());
    }
}
