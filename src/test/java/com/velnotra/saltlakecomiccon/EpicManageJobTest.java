/*
 * Tests of the photo purchase manager for the badge whose key is in user_id. Attach and remove
 * buttons change their label at once, the server state is checked through a separate client, and a
 * failed reply puts the label back. The tests also cover a failed list load, the store link when
 * nothing was bought, and retry and resend for an unverified email. open must run before button()
 * because it sets the manager field.
 */
package com.velnotra.saltlakecomiccon;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.activities.EpicManageActivity;
import com.velnotra.saltlakecomiccon.model.EpicProduct;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EpicManageJobTest extends AppTestBase {

    private EpicManageActivity manager;

    private String open(String badgeKey) {
        openEvent();
        // The manager loads purchases for this key, so it is set before launch.
        MainApplication.getInstance().user_id = badgeKey;
        manager = launch(EpicManageActivity.class);
        waitFor("the purchases", () -> manager.findViewById(R.id.no_credentials).getVisibility() == View.GONE);
        // This text view holds the account email when purchases load, or the status heading
        // otherwise.
        return ((TextView) manager.findViewById(R.id.venueLocationName)).getText().toString();
    }

    private Button button(int position) {
        ListView list = manager.findViewById(R.id.findOrderButton);
        // Reads only rows the ListView has laid out, by their position among its children.
        return list.getChildAt(position).findViewById(R.id.searchBox);
    }

    /**
     * Asks the server which photos are booked for BADGE-ACT-2 in event 7075. IOException is
     * rethrown unchecked so the method can be used inside waitFor lambdas.
     */
    private static List<String> attached() {
        List<String> ids = new ArrayList<>();
        try {
            for (Map m : BadgeSectionJobTest.api().getBookedPhotos("BADGE-ACT-2", "7075").execute().body()) {
                ids.add(String.valueOf(m.get("id")));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return ids;
    }

    @Test
    public void listsPurchasesThatAttachAndRemoveOnTheServer() {
        assertEquals("fan@example.com", open("BADGE-ACT-2"));
        assertEquals(2, ((ListView) manager.findViewById(R.id.findOrderButton)).getAdapter().getCount());
        // At the start, item 801 is attached and item 802 is not.
        assertEquals("REMOVE", button(0).getText().toString());
        assertEquals("ATTACH", button(1).getText().toString());
        button(1).performClick();
        // The label flips as soon as the button is clicked, before the server answers.
        assertEquals("REMOVE", button(1).getText().toString());
        waitFor("the attach", () -> attached().contains("802"));
        button(0).performClick();
        waitFor("the removal", () -> !attached().contains("801"));
        ListView list = manager.findViewById(R.id.findOrderButton);
        // Both model flags must reflect the replies before the labels are read after an idle,
        // because the rows may be redrawn from the model.
        waitFor("the replies", () -> ((EpicProduct) list.getItemAtPosition(1)).attached && !((EpicProduct) list.getItemAtPosition(0)).attached);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ATTACH", button(0).getText().toString());
        assertEquals("REMOVE", button(1).getText().toString());
        button(1).performClick();
        waitFor("the second removal", () -> !attached().contains("802"));
        assertEquals("ATTACH", button(1).getText().toString());
        button(0).performClick();
        waitFor("the second attach", () -> attached().contains("801"));
    }

    @Test
    public void failedAnswersChangeNothingAndAreNotShownAsNoPurchases() {
        open("BADGE-ACT-2");
        server.failWith(500);
        button(1).performClick();
        // The label flips at once and returns to ATTACH when the 500 reply arrives, so a failed
        // call changes nothing.
        assertEquals("REMOVE", button(1).getText().toString());
        waitFor("the failed attach", () -> "ATTACH".equals(button(1).getText().toString()));
        networkDown();
        button(0).performClick();
        waitFor("the failed removal", () -> "REMOVE".equals(button(0).getText().toString()));

        // A fresh launch while the network is still down shows the load-failure message.
        manager = launch(EpicManageActivity.class);
        waitFor("the failed list", () -> manager.findViewById(R.id.no_credentials).getVisibility() == View.GONE);
        assertEquals("Your purchases could not be loaded. Please try again later.", ((TextView) manager.findViewById(R.id.venueLocationName)).getText().toString());
        // The empty-state view stays hidden, so a failure is not taken for "no purchases".
        assertEquals(View.GONE, manager.findViewById(R.id.return_scan_result).getVisibility());
    }

    @Test
    public void noPurchasesOffersTheStore() {
        assertEquals("No Photos Purchased", open("BADGE-EMP-4"));
        // With no purchases, result_view opens the portrait store in a browser view intent.
        manager.findViewById(R.id.result_view).performClick();
        Intent store = nextStarted(manager);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://store.portraits.example/"));
    }

    @Test
    public void unverifiedEmailOffersRetryAndResend() {
        assertEquals("Email Not Verified", open("BADGE-UNV-3"));
        // The large button retries the load: the loading view shows again and the status returns
        // after the reload.
        manager.findViewById(R.id.large).performClick();
        assertEquals(View.VISIBLE, manager.findViewById(R.id.no_credentials).getVisibility());
        waitFor("the retry", () -> "Email Not Verified".equals(((TextView) manager.findViewById(R.id.venueLocationName)).getText().toString()));
        // The small button resends the verification email, confirms it in a dialog, and makes
        // exactly one activation_email request.
        manager.findViewById(R.id.small).performClick();
        AlertDialog sent = latestAlert();
        assertEquals("Your verification email was sent to the email associated with your badge.", messageOf(sent).toString());
        waitFor("the resend", () -> server.count("activation_email") == 1);
    }
}
