package com.velnotra.saltlakecomiccon;

import android.content.Intent;
import android.view.View;

import com.velnotra.saltlakecomiccon.activities.ActivityPassView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PassJobTest extends AppTestBase {

    private static ActivityPassView pass(boolean fast, String key, String value) {
        MainApplication.getInstance().current_event_id = "7075";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPassView.class)
                .putExtra("title", "Autograph Line").putExtra("desc", "Friday 10:00 AM")
                .putExtra("fast_pass", fast).putExtra(key, value);
        return launch(ActivityPassView.class, intent);
    }

    private static int strip(ActivityPassView pass) {
        return shadowOf(pass.view_status.getBackground()).getCreatedFromResId();
    }

    @Test
    public void fastPassStripIsGreenForAValidTimeAndRedForAPastOne() {
        ActivityPassView valid = pass(true, "validate_time", "701");
        ActivityPassView past = pass(true, "validate_time", "702");
        waitFor("both answers", () -> strip(valid) != 0 && strip(past) != 0);
        assertEquals(R.drawable.scangreen, strip(valid));
        assertEquals(R.drawable.scanred, strip(past));
        assertEquals("Back\nAutograph Line\nFriday 10:00 AM\nFast Pass\n", textOf(valid.findViewById(android.R.id.content)));
    }

    @Test
    public void panelPassShowsTheExpiredOverlayUnlessItsTimeIsValid() {
        ActivityPassView past = pass(false, "panel_id", "502");
        waitFor("the expired overlay", () -> past.expire_view.getVisibility() == View.VISIBLE);
        ActivityPassView valid = pass(false, "panel_id", "501");
        valid.expire_view.setVisibility(View.VISIBLE);
        valid.checkTime();
        waitFor("the overlay to hide", () -> valid.expire_view.getVisibility() == View.GONE);
    }
}
