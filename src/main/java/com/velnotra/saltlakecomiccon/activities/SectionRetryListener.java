/*
 * Reloads the badge tab named by the application's current_section: 1 loads photos, 2 panels and 3
 * the priority queue, while any other value only shows the two views. The view argument is never
 * read, so onResume can run this with null when the application's reload flag is set.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.view.View;

import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;

class SectionRetryListener implements View.OnClickListener {
    private final SpringBoardActivity activity;

    SectionRetryListener(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Shown again before the request; the callbacks hide no_credentials once a reply arrives.
        activity.findViewById(R.id.blocking).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.no_credentials).setVisibility(View.VISIBLE);

        if (MainApplication.getInstance().current_section == 1) {
            activity.getPhotos();
        }

        if (MainApplication.getInstance().current_section == 2) {
            activity.getPanels();
        }

        if (MainApplication.getInstance().current_section == 3) {
            activity.getEntitlementQueue();
        }
    }
}
