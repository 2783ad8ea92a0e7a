/*
 * Button handler that closes its dialog with dismiss, so any cancel listener on that dialog does
 * not run.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    private final SpringBoardActivity activity;

    DismissDialogListener(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
