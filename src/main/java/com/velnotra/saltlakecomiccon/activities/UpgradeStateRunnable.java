/*
 * Applies the upgrade state after onResume requests it. When the application is marked upgraded,
 * the upgrade bar gets the notification background and the circular progress view shows.
 * Otherwise, the bar takes the event's primary color from activity.style and the progress view is
 * hidden.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.view.View;

import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;

class UpgradeStateRunnable implements Runnable {
    private final SpringBoardActivity activity;

    UpgradeStateRunnable(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (MainApplication.getInstance().upgraded) {
            activity.findViewById(R.id.upgrade_bar).setBackgroundResource(R.drawable.notification_bg);
            activity.findViewById(R.id.progress_circular).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.upgrade_bar).setBackgroundColor(activity.style.primaryColor);
            activity.findViewById(R.id.progress_circular).setVisibility(View.GONE);
        }
    }
}
