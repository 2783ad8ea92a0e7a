/*
 * Tests the app start. Opening an event loads its data and leads to login, and a stored event lets
 * the splash go straight to login. A failed load shows a message and a retry button, and retrying
 * starts another attempt without leaving the loader.
 */
package com.velnotra.saltlakecomiccon;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.activities.LoadShowData;
import com.velnotra.saltlakecomiccon.activities.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class StartJobTest extends AppTestBase {

    @Test
    public void splashLoadsEventDataThenOpensLogin() {
        Intent next = openEvent();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // After a load, needToLoadData reports nothing left to fetch, so the second test's splash
        // skips the loader.
        assertFalse(LoadShowData.needToLoadData(MainApplication.getInstance()));
    }

    @Test
    public void storedEventOpensLoginWithoutFetching() {
        openEvent();
        MainGather splash = launch(MainGather.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void failedFetchSaysSoAndRetryFetchesAgain() {
        // Event 9999 is expected to fail to load, so the first attempt ends in the failure state.
        LoadShowData loader = launch(LoadShowData.class, LoadShowData.intent(MainApplication.getInstance(), "9999"));
        TextView status = loader.findViewById(R.id.load_status);
        View retry = loader.findViewById(R.id.load_retry);
        waitFor("the failure", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals("The event data could not be loaded.", status.getText().toString());

        // A retry resets the message and hides the button at once, before the second answer
        // arrives.
        retry.performClick();
        assertEquals("Loading event data...", status.getText().toString());
        assertEquals(View.GONE, retry.getVisibility());
        waitFor("the second failure", () -> retry.getVisibility() == View.VISIBLE);
        // After the second failure nothing is started and the loader stays open.
        assertNull(nextStarted(loader));
        assertFalse(loader.isFinishing());
    }
}
