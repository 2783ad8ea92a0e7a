/*
 * Cancel handler of the badge code prompt built in promptCode; it closes the prompt without
 * reading or submitting the typed code.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.DialogInterface;

class DismissPromptListener implements DialogInterface.OnClickListener {
    private final SpringBoardActivity activity;

    DismissPromptListener(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
