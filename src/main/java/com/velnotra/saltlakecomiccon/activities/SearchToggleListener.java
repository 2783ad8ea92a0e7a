/*
 * Toggles the left drawer on each tap. The sidebar is set up before the drawer opens, so its
 * content is ready, and it is reset when the drawer closes, so the next opening starts from the
 * same state.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.view.Gravity;
import android.view.View;

class SearchToggleListener implements View.OnClickListener {
    private final SpringBoardActivity activity;

    SearchToggleListener(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.drawerLayout.isDrawerOpen(Gravity.LEFT)){
            activity.drawerLayout.closeDrawer(Gravity.LEFT);
            activity.sidebarFragment.reset();
        }
        else{
            activity.sidebarFragment.setup();
            activity.drawerLayout.openDrawer(Gravity.LEFT);
        }
    }
}
