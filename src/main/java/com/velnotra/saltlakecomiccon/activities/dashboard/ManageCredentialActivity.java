package com.velnotra.saltlakecomiccon.activities.dashboard;

import android.os.Bundle;
import android.view.View;

import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.activities.SpringBoardActivity;

/**
 * The badge manager: the springboard opened with its badge list and badge sections shown.
 */
public class ManageCredentialActivity extends SpringBoardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.blocking).setVisibility(View.VISIBLE);
        findViewById(R.id.badge_overlay).setVisibility(View.VISIBLE);
        refreshBadgeView();
    }
}
