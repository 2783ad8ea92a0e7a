/*
 * A detail screen titled Guest, using the shared layout with an empty text area.
 */
package com.velnotra.saltlakecomiccon.activities.detail;

import android.os.Bundle;

import com.velnotra.saltlakecomiccon.activities.DetailViewActivity;

public class GuestDetailActivity extends DetailViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain("Guest", null);
    }
}
