/*
 * Checks that the badge activation page shows the title from its Intent and loads the given
 * address in its web view. It then checks that the page stays open when another page of the site
 * starts loading, and closes with RESULT_OK only once the site's home page starts.
 */
package com.velnotra.saltlakecomiccon;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnotra.saltlakecomiccon.activities.ActivateBadgeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivationPageJobTest extends AppTestBase {

    @Test
    public void reachingTheCompletionAddressClosesWithOk() {
        String url = "https://purchase.ticketing.example/RFID/activate_badge?android=true&badge_id=NEW1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivateBadgeActivity.class)
                .putExtra("customTitle", "Email Activation").putExtra("customURL", url).putExtra("eventId", "7075");
        ActivateBadgeActivity page = launch(ActivateBadgeActivity.class, intent);
        // The title only has to appear somewhere in the visible text of the screen, not in one
        // particular view.
        assertTrue(textOf(page.findViewById(android.R.id.content)).contains("Email Activation"));
        WebView web = page.findViewById(R.id.edit_query);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Calling onPageStarted on the client directly stands for a navigation, with no page
        // actually loaded.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "https://www.ticketing.example/account", null);
        assertFalse(page.isFinishing());
        client.onPageStarted(web, "https://www.ticketing.example/", null);
        // Once isFinishing turns true, finish has been called, and the result code checked next
        // must be RESULT_OK.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
