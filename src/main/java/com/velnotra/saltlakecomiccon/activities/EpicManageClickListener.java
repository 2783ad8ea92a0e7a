/*
 * Default handler of the badge area's action button, opening the purchase management screen; the
 * tab listeners replace it when a tab is selected.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.Intent;
import android.view.View;

class EpicManageClickListener implements View.OnClickListener {
    private final SpringBoardActivity activity;

    EpicManageClickListener(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent reserve = new Intent(activity.context, EpicManageActivity.class);
        activity.context.startActivity(reserve);
    }
}
