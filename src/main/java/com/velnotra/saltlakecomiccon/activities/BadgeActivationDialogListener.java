/*
 * Confirms an already-activated badge by checking a typed email against the hash held for it,
 * before adding the badge to the store. The typed text is hashed with the activity's md5 helper
 * and compared with that hash. A match tries to add the activity's pending incomingBadge, while a
 * mismatch or a duplicate each ends in an explanatory dialog. The badge is read from the activity
 * at click time, so incomingBadge must still hold the badge that was validated.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.store.BadgeStore;

class BadgeActivationDialogListener implements DialogInterface.OnClickListener {
    private final SpringBoardActivity activity;
    private final EditText input;
    /**
     * Hash that the md5 of the typed email must equal.
     */
    private final String profileEmail;

    BadgeActivationDialogListener(SpringBoardActivity activity, EditText input, String profileEmail) {
        this.activity = activity;
        this.input = input;
        this.profileEmail = profileEmail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String email = this.input.getText().toString();

        // The comparison is exact, so a trailing space or different letter case in the typed email
        // gives another hash and ends in the "does not match" dialog.
        if (this.profileEmail.equals(SpringBoardActivity.md5(email))) {
            // A false result from addBadge is treated as a duplicate and leads to the duplicate
            // dialog below.
            boolean successAdd = BadgeStore.getInstance(this.activity.getApplicationContext()).addBadge(this.activity.incomingBadge, this.activity.getApplicationContext());

            if (successAdd) {
                // The new badge becomes active only if no badge is active yet; an existing active
                // badge stays active.
                if (BadgeStore.getInstance(this.activity.getApplicationContext()).getActiveBadge(this.activity.getApplicationContext()) == null) {
                    this.activity.activateBadgeCallback(this.activity.incomingBadge.id);
                }
                // Redraws the badge list so the newly added badge appears.
                this.activity.badge_adapter.notifyDataSetChanged();

                AlertDialog successDialog = new AlertDialog.Builder(this.activity, R.style.Animation_AppCompat_Dialog).create();
                successDialog.setTitle("Success!");
                successDialog.setMessage("Your badge has been successfully activated!");
                successDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                successDialog.show();

            } else {
                AlertDialog multipleBadge = new AlertDialog.Builder(this.activity, R.style.Animation_AppCompat_Dialog).create();
                multipleBadge.setTitle("Duplicate Badge");
                multipleBadge.setMessage("This badge is already loaded into the app.");
                multipleBadge.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                multipleBadge.show();
            }
        } else {
            AlertDialog checkDialog = new AlertDialog.Builder(this.activity, R.style.Animation_AppCompat_Dialog).create();
            checkDialog.setTitle("Sorry");
            checkDialog.setMessage("That email address does not match our records");
            checkDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            checkDialog.show();
        }
    }
}
