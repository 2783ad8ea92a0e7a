package com.velnotra.saltlakecomiccon.activities;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.utils.Tracking;

/**
 * Base of the detail screens: a header with a title and a close button, and a tracked view.
 */
public class DetailViewActivity extends AppCompatActivity {

    public void setupHeader(String title) {
        ((TextView) findViewById(R.id.detail_title)).setText(title);
        findViewById(R.id.beaconCloseButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backClicked();
            }
        });
    }

    /**
     * Shows the shared detail layout with a title and, when given, a text.
     */
    protected void showPlain(String title, String text) {
        setContentView(R.layout.activity_detail);
        setupHeader(title);
        ((TextView) findViewById(R.id.detail_text)).setText(text);
    }

    public void backClicked() {
        finish();
    }

    public String getTrackingName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication mainApplication = MainApplication.getInstance();
        new Tracking().trackActionWithSection(mainApplication.current_event_id, mainApplication.user_id, getTrackingName(), "view", "");
    }
}
