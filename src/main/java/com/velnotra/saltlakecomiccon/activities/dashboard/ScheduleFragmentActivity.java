/*
 * Opens the shared detail layout titled Schedule, showing the selectedCategory extra as its text,
 * blank when absent.
 */
package com.velnotra.saltlakecomiccon.activities.dashboard;

import android.os.Bundle;

import com.velnotra.saltlakecomiccon.activities.DetailViewActivity;

public class ScheduleFragmentActivity extends DetailViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain("Schedule", getIntent().getStringExtra("selectedCategory"));
    }
}
