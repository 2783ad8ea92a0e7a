/*
 * Tests of the login screen: guest entry, a Facebook login that is cancelled and then succeeds, a
 * saved user who goes straight on after a restart, and the manual login and create-account
 * screens. idle advances the main looper one second so that posted login callbacks can run before
 * the checks.
 */
package com.velnotra.saltlakecomiccon;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.login.LoginManager;
import com.velnotra.saltlakecomiccon.activities.CreateAccountActivity;
import com.velnotra.saltlakecomiccon.activities.LoginActivity;
import com.velnotra.saltlakecomiccon.activities.ManualLoginActivity;
import com.velnotra.saltlakecomiccon.activities.SpringBoardActivity;
import com.velnotra.saltlakecomiccon.model.User;
import com.velnotra.saltlakecomiccon.store.UserStore;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobTest extends AppTestBase {

    @Test
    public void guestOpensSpringboardWithoutUserBar() {
        LoginActivity login = launch(LoginActivity.class, openEvent());
        // A guest goes on without a user, so the springboard hides the user bar.
        login.findViewById(R.id.guest_login).performClick();
        SpringBoardActivity board = launch(SpringBoardActivity.class, nextStarted(login));
        assertTrue(textOf(board.findViewById(R.id.header_title)).contains("Comic Con 2018"));
        assertEquals(View.GONE, board.findViewById(R.id.user_bar).getVisibility());
        assertTrue(MainApplication.getInstance().guest);
    }

    @Test
    public void facebookCancelStaysThenProfileSavesUserWhoReturnsStraightOn() {
        LoginActivity login = launch(LoginActivity.class, openEvent());
        // With no test profile set, the Facebook login ends without one, so no screen is started
        // and no user is set.
        login.findViewById(R.id.login_button).performClick();
        idle();
        assertNull(nextStarted(login));
        assertNull(MainApplication.getInstance().user);

        // With a profile set, the login succeeds, opens the springboard and saves the user to
        // disk.
        LoginManager.setProfileForTest(new JSONObject(Map.of("id", "fb-42", "name", "Pat Fan", "first_name", "Pat", "last_name", "Fan", "email", "pat@example.com")));
        login.findViewById(R.id.login_button).performClick();
        idle();
        assertEquals(SpringBoardActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The user is reloaded from disk to show that it was persisted, not only kept in memory.
        UserStore.getInstance(login).loadUserFromDisk(login);
        User saved = UserStore.getInstance(login).getUser();
        assertEquals("Pat", saved.firstName);
        assertEquals("pat@example.com", saved.email);
        assertEquals("fb-42", saved.fb_id);

        MainApplication.getInstance().user = null; // as after a restart
        // Launched for event 7075 with a saved user, the login screen starts the springboard once
        // and then finishes itself.
        LoginActivity again = launch(LoginActivity.class, LoginActivity.intent(login, "7075"));
        assertEquals(SpringBoardActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertNull(nextStarted(again));
        assertTrue(again.isFinishing());
        // The user was read back from disk, since the in-memory user had been cleared.
        assertEquals("Pat", MainApplication.getInstance().user.firstName);
    }

    @Test
    public void manualLoginAndCreateAccountOpenTheirScreens() {
        LoginActivity login = launch(LoginActivity.class, openEvent());
        // Each button opens its own screen, whose text contains that screen's title.
        login.findViewById(R.id.manual_login).performClick();
        Intent manual = nextStarted(login);
        assertTrue(textOf(launch(ManualLoginActivity.class, manual).getWindow().getDecorView()).contains("Login"));
        login.findViewById(R.id.create_account).performClick();
        Intent create = nextStarted(login);
        assertTrue(textOf(launch(CreateAccountActivity.class, create).getWindow().getDecorView()).contains("Create Account"));
        // Opening these screens does not mark the session as a guest.
        assertFalse(MainApplication.getInstance().guest);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
