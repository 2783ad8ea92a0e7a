/*
 * Confirm handler of the remove-badge dialog. It cancels the dialog, removes the badge at the list
 * position given at construction, redraws the list and reloads the badge view. That reload falls
 * back to the previous user id whenever the store then reports no active badge.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.DialogInterface;

import com.velnotra.saltlakecomiccon.store.BadgeStore;

class RemoveBadgeListener implements DialogInterface.OnClickListener {
    private final SpringBoardActivity activity;
    private final int positionInt;

    RemoveBadgeListener(SpringBoardActivity activity, int positionInt) {
        this.activity = activity;
        this.positionInt = positionInt;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        BadgeStore.getInstance(activity.getApplicationContext()).removeBadge(positionInt, activity.getApplicationContext());
        activity.badge_adapter.notifyDataSetChanged();
        activity.refreshBadgeView();
    }
}
