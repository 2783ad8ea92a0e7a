/*
 * Checks two application behaviours under Robolectric. First, a notification posted by the
 * application carries the given title and text, and tapping it starts the splash activity. Second,
 * each of three launched screens reports exactly one view event to the server.
 */
package com.velnotra.saltlakecomiccon;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velnotra.saltlakecomiccon.activities.ActivateBadgeActivity;
import com.velnotra.saltlakecomiccon.activities.HowToActivity;
import com.velnotra.saltlakecomiccon.activities.UserSettingsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationAndTrackingJobTest extends AppTestBase {

    @Test
    public void notificationOpensTheApp() throws Exception {
        MainApplication app = MainApplication.getInstance();
        app.showNotification("Panel moved", "Room 4 now");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow manager is looked up by id 1, so showNotification is expected to post under
        // that id.
        Notification n = shadowOf(manager).getNotification(1);
        assertEquals("Panel moved", shadowOf(n).getContentTitle().toString());
        assertEquals("Room 4 now", shadowOf(n).getContentText().toString());
        // Android 8 and later drop a notification without a channel from an app that targets 26 or more
        assertNull(n.getChannelId());
        // Pairs with the channel check: a notification without a channel only shows while the
        // target SDK stays below 26 (O), so raising targetSdkVersion fails this line first.
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O);
        // Firing the content intent records the started activity on the application's shadow,
        // which the next line reads.
        n.contentIntent.send();
        assertEquals(MainGather.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailScreensAndSettingsReportTheirViews() {
        signIn("1001");
        launch(UserSettingsActivity.class);
        launch(HowToActivity.class);
        launch(ActivateBadgeActivity.class, new Intent().putExtra("eventId", "7075").putExtra("customURL", "about:blank"));
        // Waits until exactly three track calls are counted, one per screen, before checking
        // names. ActivateBadgeActivity is expected to report under the CustomView name.
        waitFor("the views tracked", () -> server.count("track") == 3);
        assertEquals(1, server.count("track:user_preferences/view"));
        assertEquals(1, server.count("track:HowToActivity/view"));
        assertEquals(1, server.count("track:CustomView/view"));
    }
}
