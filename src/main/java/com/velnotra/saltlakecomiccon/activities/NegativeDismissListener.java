/*
 * Cancel handler of the remove-badge confirmation in deleteBadgeCallback; it closes the dialog and
 * leaves the badge store unchanged.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.DialogInterface;

class NegativeDismissListener implements DialogInterface.OnClickListener {
    private final SpringBoardActivity activity;

    NegativeDismissListener(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
