/*
 * Cancel handler of the badge activation dialog; cancelling closes the dialog and also runs any
 * cancel listener registered on it.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    private final SpringBoardActivity activity;

    CancelDialogListener(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
