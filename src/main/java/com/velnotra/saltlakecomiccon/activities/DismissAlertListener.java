/*
 * Button handler that only dismisses its dialog; unlike cancel, dismiss does not run the dialog's
 * cancel listener.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.DialogInterface;

class DismissAlertListener implements DialogInterface.OnClickListener {
    private final SpringBoardActivity activity;

    DismissAlertListener(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
