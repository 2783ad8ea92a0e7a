/*
 * Shows the text of the "message" extra, blank when it is absent, and closes when OK is tapped,
 * returning to the screen beneath.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.R;

/**
 * Shows a completed goal's message.
 */
public class ConfettiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confetti);

        ((TextView) findViewById(R.id.confetti_text)).setText(getIntent().getStringExtra("message"));

        // finish alone ends the screen; no result is set for the caller.
        findViewById(R.id.confetti_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
