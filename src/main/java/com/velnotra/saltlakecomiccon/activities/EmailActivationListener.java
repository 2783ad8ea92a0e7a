/*
 * Email path of the activation dialog. It closes the dialog and opens the activation web screen
 * for the pending badge, which is named in the URL by its short key. The screen is started with
 * request code 1, and an OK result makes onActivityResult add the badge and refresh the view.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.DialogInterface;
import android.content.Intent;

class EmailActivationListener implements DialogInterface.OnClickListener {
    private final SpringBoardActivity activity;

    EmailActivationListener(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        Intent intent = new Intent(activity.getApplicationContext(), ActivateBadgeActivity.class);
        intent.putExtra("customTitle", "Email Activation");
        intent.putExtra("customURL", "https://purchase.ticketing.example/RFID/activate_badge?android=true&badge_id=" + activity.incomingBadge.getShortKey());
        intent.putExtra("eventId", activity.event_id);
        activity.startActivityForResult(intent, 1);
    }
}
