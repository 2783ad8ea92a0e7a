/*
 * Shows the notification text from the "alert" extra, blank when it is absent, and closes when OK
 * is tapped.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.R;

/**
 * Shows a notification's text.
 */
public class ShowPushActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);

        ((TextView) findViewById(R.id.push_text)).setText(getIntent().getStringExtra("alert"));

        // Closes without setting a result, returning to whatever screen was below.
        findViewById(R.id.push_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
