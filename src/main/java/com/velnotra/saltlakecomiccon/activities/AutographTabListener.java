/*
 * Selects the photos and autographs tab of the badge area. It resets all three tab buttons,
 * highlights the first, starts loading the attached purchases into the shared list, and points the
 * action button at the screen where purchases are attached and managed.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

class AutographTabListener implements View.OnClickListener {
    private final SpringBoardActivity activity;

    AutographTabListener(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.unselectSections();
        activity.b1.setBackgroundColor(Color.parseColor("#6479B8"));
        activity.b1.setTextColor(Color.parseColor("#000000"));
        // getPhotos records section 1, so a later retry or badge refresh reloads this tab.
        activity.getPhotos();
        activity.actionButton.setText("Attach / Manage Autographs & Photos");
        activity.actionButton.setBackgroundColor(Color.parseColor("#08386F"));
        activity.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reserve = new Intent(activity.context, EpicManageActivity.class);
                activity.context.startActivity(reserve);
            }
        });
    }
}
