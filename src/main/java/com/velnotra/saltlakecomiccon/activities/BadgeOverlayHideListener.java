/*
 * Hides the activity's badge overlay when its close control is tapped; GONE also removes the
 * overlay from the layout.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.view.View;

class BadgeOverlayHideListener implements View.OnClickListener {
    private final SpringBoardActivity activity;

    BadgeOverlayHideListener(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.badgeOverlay.setVisibility(View.GONE);
    }
}
