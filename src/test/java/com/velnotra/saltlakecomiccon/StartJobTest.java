package com.velnotra.saltlakecomiccon;

import android.content.Intent;

import com.velnotra.saltlakecomiccon.activities.LoadShowData;
import com.velnotra.saltlakecomiccon.activities.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class StartJobTest extends AppTestBase {

    @Test
    public void splashLoadsEventDataThenOpensLogin() {
        Intent next = openEvent();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(LoadShowData.needToLoadData(MainApplication.getInstance()));
    }
}
