/*
 * Hides the blocking view when its close control is tapped; SectionRetryListener makes the same
 * view visible again on every reload.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.view.View;

import com.velnotra.saltlakecomiccon.R;

class BlockingHideListener implements View.OnClickListener {
    private final SpringBoardActivity activity;

    BlockingHideListener(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.blocking).setVisibility(View.GONE);
    }
}
