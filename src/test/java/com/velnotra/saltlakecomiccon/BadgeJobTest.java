/*
 * Robolectric tests of the badge screen, covering adding a badge by typed or scanned code, email
 * or Facebook activation, failed server checks, and picking or removing listed badges. The helpers
 * drive the screen the way a user would: they click a dialog button, then wait for the next real
 * dialog before reading it. Every helper uses the badges field, so each test must call open()
 * first. enterCode and scan both start at the add_badge button and split at its first dialog,
 * where the positive button leads to a text prompt and the negative button leads to the scanner.
 */
package com.velnotra.saltlakecomiccon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.velnotra.saltlakecomiccon.activities.ActivateBadgeActivity;
import com.velnotra.saltlakecomiccon.activities.dashboard.ManageCredentialActivity;
import com.velnotra.saltlakecomiccon.activities.detail.ScanQRActivity;
import com.velnotra.saltlakecomiccon.store.BadgeStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BadgeJobTest extends AppTestBase {

    /**
     * Set by open() and read by every helper below.
     */
    private ManageCredentialActivity badges;

    private void open() {
        openEvent();
        badges = launch(ManageCredentialActivity.class);
    }

    private AlertDialog press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Waiting for a dialog that is neither the pressed one nor a ProgressDialog skips the
        // spinner shown while the server answers; without this the caller would read the old
        // dialog or the spinner.
        waitFor("the next dialog", () -> latestAlert() != dialog && !(latestAlert() instanceof ProgressDialog));
        return latestAlert();
    }

    private AlertDialog enterCode(String code) {
        badges.findViewById(R.id.add_badge).performClick();
        // The first dialog offers a choice, and its positive button opens the code prompt.
        AlertDialog prompt = press(latestAlert(), BUTTON_POSITIVE);
        ((EditText) shadowOf(prompt).getView()).setText(code);
        return press(prompt, BUTTON_POSITIVE);
    }

    private AlertDialog scan(String code) {
        badges.findViewById(R.id.add_badge).performClick();
        // The negative button of the choice dialog takes the scanner path instead of the typed
        // prompt.
        latestAlert().getButton(BUTTON_NEGATIVE).performClick();
        waitFor("the scanner", () -> shadowOf(badges).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scanner = shadowOf(badges).getNextStartedActivityForResult();
        // The scanner is launched with the very intent the badge screen started, so it sees the
        // same extras.
        ScanQRActivity camera = launch(ScanQRActivity.class, scanner.intent);
        ((EditText) camera.findViewById(R.id.scan_code_text)).setText(code);
        camera.findViewById(R.id.scan_code_done).performClick();
        // The current dialog is kept so the wait below can recognise a newer one.
        AlertDialog before = latestAlert();
        // Hands the scanner's result code and intent back to the badge screen, as Android does
        // when the scanner finishes.
        shadowOf(badges).receiveResult(scanner.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        waitFor("the answer", () -> latestAlert() != before && !(latestAlert() instanceof ProgressDialog));
        return latestAlert();
    }

    private AlertDialog answerEmail(AlertDialog ask, String email) {
        ((EditText) shadowOf(ask).getView()).setText(email);
        return press(ask, BUTTON_POSITIVE);
    }

    /** The activation page the badge screen opened for its result (request 1). */
    private Intent activationPage() {
        // A one-element array, because the lambda can only store into an effectively final holder.
        Intent[] page = new Intent[1];
        waitFor("the activation page", () -> {
            // Each poll advances the main looper by 100 ms so that posted work, such as the start
            // of the page, can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.IntentForResult started = shadowOf(badges).getNextStartedActivityForResult();
            // Every started activity is taken off the queue, and only one started with request
            // code 1 is kept; any others are dropped.
            if (started != null && started.requestCode == 1) page[0] = started.intent;
            return page[0] != null;
        });
        assertEquals(ActivateBadgeActivity.class.getName(), page[0].getComponent().getClassName());
        return page[0];
    }

    /**
     * Returns the booth text of each laid-out row, one per line with a trailing newline, for
     * example "3-Day Pass - NEW1\n".
     */
    private String listed() {
        // Idling first lets the adapter lay out its rows. Only children that exist in the ListView
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = badges.findViewById(R.id.badge_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.booth)).getText()).append('\n');
        }
        return names.toString();
    }

    @Test
    public void newBadgeByCodeIsAddedAfterEmailActivation() {
        open();
        AlertDialog how = enterCode("NEW1");
        assertEquals("Activate this badge with your email address or with Facebook.", messageOf(how).toString());
        // The positive button of the "how" dialog chooses email activation, which opens the
        // activation page for a result.
        how.getButton(BUTTON_POSITIVE).performClick();
        Intent page = activationPage();
        assertEquals("Email Activation", page.getStringExtra("customTitle"));
        assertTrue(page.getStringExtra("customURL").endsWith("badge_id=NEW1"));

        // Returning RESULT_OK stands for the page finishing activation. The badge is then added,
        // made active and its key copied into user_id.
        shadowOf(badges).receiveResult(page, Activity.RESULT_OK, new Intent());
        waitFor("the badge list", () -> listed().contains("3-Day Pass - NEW1"));
        assertEquals("BADGE-NEW-1", BadgeStore.getInstance(badges).getActiveBadge(badges).getKey());
        assertEquals("BADGE-NEW-1", MainApplication.getInstance().user_id);
    }

    @Test
    public void codesAreCheckedAgainstTheServer() {
        open();
        // An unknown code is rejected before any email is asked for.
        assertEquals("That badge was not found", messageOf(enterCode("NOPE")).toString());
        // The short code of an activated badge yields a "Badge Activated" dialog that asks for the
        // owner's email.
        AlertDialog ask = scan("ACT2");
        assertEquals("Badge Activated", shadowOf(ask).getTitle().toString());
        assertEquals("That email address does not match our records", messageOf(answerEmail(ask, "other@example.com")).toString());
        // A wrong email leaves the store empty.
        assertTrue(BadgeStore.getInstance(badges).getBadges(badges).isEmpty());

        // The full key is accepted too, and the matching email stores the badge and makes it
        // active.
        assertEquals("Success!", shadowOf(answerEmail(scan("BADGE-ACT-2"), "fan@example.com")).getTitle().toString());
        assertEquals("BADGE-ACT-2", BadgeStore.getInstance(badges).getActiveBadge(badges).getKey());
        // Entering the short code of the same badge again is reported as a duplicate, and the
        // count below stays at 1.
        assertEquals("Duplicate Badge", shadowOf(answerEmail(enterCode("ACT2"), "fan@example.com")).getTitle().toString());
        assertEquals(1, BadgeStore.getInstance(badges).getBadges(badges).size());
    }

    @Test
    public void aCheckThatFailsSaysSo() {
        open();
        // A 500 reply and a dead network lead to the same retry message.
        server.failWith(500);
        assertEquals("The badge could not be checked. Please try again.", messageOf(enterCode("NEW1")).toString());
        networkDown();
        assertEquals("The badge could not be checked. Please try again.", messageOf(enterCode("NEW1")).toString());
    }

    @Test
    public void facebookActivationOpensThePageWithTheProfileEmail() throws Exception {
        open();
        LoginManager.setProfileForTest(new JSONObject("{id:'42',name:'Fan One',first_name:'Fan',last_name:'One',email:'fan@example.com'}"));
        // The neutral button chooses Facebook activation, which uses the email from the test
        // profile.
        enterCode("NEW1").getButton(BUTTON_NEUTRAL).performClick();
        Intent page = activationPage();
        assertEquals("Facebook Activation", page.getStringExtra("customTitle"));
        // The profile email is URL-encoded ("@" becomes "%40") and comes just before badge_id.
        assertTrue(page.getStringExtra("customURL").endsWith("&email=fan%40example.com&badge_id=NEW1"));
    }

    @Test
    public void listedBadgesCanBeActivatedAndRemovedAfterAConfirm() {
        BadgeSectionJobTest.hold(1, "BADGE-ACT-2", "ACT2", "VIP Pass");
        BadgeSectionJobTest.hold(2, "BADGE-NEW-1", "NEW1", "3-Day Pass");
        open();
        // Rows follow the order in which the badges were added.
        assertEquals("VIP Pass - ACT2\n3-Day Pass - NEW1\n", listed());
        assertEquals("BADGE-NEW-1", MainApplication.getInstance().user_id);
        ListView list = badges.findViewById(R.id.badge_list);
        // Tapping this view on a row makes that badge active and moves user_id to its key.
        list.getChildAt(0).findViewById(R.id.activity_chooser_view_content).performClick();
        assertEquals("BADGE-ACT-2", BadgeStore.getInstance(badges).getActiveBadge(badges).getKey());
        assertEquals("BADGE-ACT-2", MainApplication.getInstance().user_id);

        // Tapping eventLabel asks for a confirmation before removing the badge.
        list.getChildAt(0).findViewById(R.id.eventLabel).performClick();
        AlertDialog confirm = latestAlert();
        assertEquals("Remove this badge from the app?", messageOf(confirm).toString());
        // The negative answer keeps both badges.
        confirm.getButton(BUTTON_NEGATIVE).performClick();
        assertEquals(2, BadgeStore.getInstance(badges).getBadges(badges).size());
        list.getChildAt(0).findViewById(R.id.eventLabel).performClick();
        latestAlert().getButton(BUTTON_POSITIVE).performClick();
        waitFor("the removal", () -> listed().equals("3-Day Pass - NEW1\n"));
        // Removing the active badge leaves no active badge at all.
        assertNull(BadgeStore.getInstance(badges).getActiveBadge(badges));
        // With no active badge, each section tab finishes loading without attaching an adapter to
        // the data table.
        for (int tab : new int[]{R.id.section_photos, R.id.section_panels, R.id.section_priority}) {
            badges.findViewById(tab).performClick();
            waitFor("the section", () -> badges.findViewById(R.id.no_credentials).getVisibility() == View.GONE);
            assertNull(((ListView) badges.findViewById(R.id.badge_data_table)).getAdapter());
        }
    }
}
