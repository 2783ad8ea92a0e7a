/*
 * Action-button handler installed when the panels tab is selected; it opens the panel reservation
 * screen through the activity's stored context, which onCreate sets to the activity itself.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.Intent;
import android.view.View;

import com.velnotra.saltlakecomiccon.activities.detail.ReservationActivity;

class ReservationClickListener implements View.OnClickListener {
    private final SpringBoardActivity activity;

    ReservationClickListener(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent reserve = new Intent(activity.context, ReservationActivity.class);
        activity.context.startActivity(reserve);
    }
}
