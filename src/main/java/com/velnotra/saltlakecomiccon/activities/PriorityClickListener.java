/*
 * Action-button handler installed when the priority tab is selected; it opens the priority-queue
 * screen through the activity's stored context, which onCreate sets to the activity itself.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.Intent;
import android.view.View;

import com.velnotra.saltlakecomiccon.activities.detail.PriorityActivity;

class PriorityClickListener implements View.OnClickListener {
    private final SpringBoardActivity activity;

    PriorityClickListener(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent reserve = new Intent(activity.context, PriorityActivity.class);
        activity.context.startActivity(reserve);
    }
}
