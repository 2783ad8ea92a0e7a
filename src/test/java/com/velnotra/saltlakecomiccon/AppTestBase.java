package com.velnotra.saltlakecomiccon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.squareup.picasso.Picasso;
import com.velnotra.saltlakecomiccon.activities.LoadShowData;
import com.velnotra.saltlakecomiccon.activities.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ticketing.TicketingServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the ticketing stand-in, restored to its data file first. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static TicketingServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = TicketingServer.start("stubs/ticketing/ticketing-data.json");
        }
        server.reset();
    }

    @After
    public void signOut() {
        LoginManager.setProfileForTest(null);
    }

    /** MainApplication sets Picasso's process-wide singleton; each test builds a new application. */
    @After
    public void dropPicasso() throws ReflectiveOperationException {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Lets the main looper run until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Stops the stand-in, as when the network is lost; the next test starts it again. */
    protected static void networkDown() {
        server.stop();
        server = null;
    }

    /** Lets the answers under way arrive and run on the main thread. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Picasso hands its images to the main thread in batches after a short delay: lets that time pass. */
    protected static boolean picassoDelivered(ImageView view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return view.getDrawable() instanceof BitmapDrawable;
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app as a user does and lets it fetch event 7075; answers the screen it opens next. */
    protected static Intent openEvent() {
        MainGather splash = launch(MainGather.class);
        LoadShowData loader = launch(LoadShowData.class, nextStarted(splash));
        final Intent[] next = new Intent[1];
        waitFor("the event data", () -> (next[0] = nextStarted(loader)) != null);
        return next[0];
    }

    /** Opens event 7075 and signs in through the Facebook stand-in as "Fan <id>"; answers the springboard's Intent. */
    protected static Intent signIn(String id) {
        LoginActivity login = launch(LoginActivity.class, openEvent());
        LoginManager.setProfileForTest(new JSONObject(Map.of("id", id, "name", "Fan " + id, "first_name", "Fan", "last_name", id, "email", "fan@example.com")));
        login.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return nextStarted(login);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    protected static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static CharSequence messageOf(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getMessage();
    }

    /** All the text a view tree shows, as a user would read it. */
    public static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
