/*
 * Cancels its dialog, then simulates a tap on the activity's menu button, which closes the left
 * drawer when it is open and opens it otherwise.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.DialogInterface;

class CancelMenuClickListener implements DialogInterface.OnClickListener {
    private final SpringBoardActivity activity;

    CancelMenuClickListener(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        activity.menuToggle.performClick();
    }
}
