package com.velnotra.saltlakecomiccon;

import android.content.Intent;

import com.velnotra.saltlakecomiccon.activities.LoadShowData;
import com.velnotra.saltlakecomiccon.activities.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartJobTest extends AppTestBase {

    @Test
    public void splashLoadsEventDataThenOpensLogin() {
        MainGather splash = launch(MainGather.class);
        Intent load = nextStarted(splash);
        assertEquals(LoadShowData.class.getName(), load.getComponent().getClassName());

        LoadShowData loader = launch(LoadShowData.class, load);
        final Intent[] next = new Intent[1];
        waitFor("login", () -> (next[0] = nextStarted(loader)) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(LoadShowData.needToLoadData(loader) == false);
    }
}
