/*
 * Opens the shared detail layout titled Featured Guests, with an empty text area below the header.
 */
package com.velnotra.saltlakecomiccon.activities.dashboard;

import android.os.Bundle;

import com.velnotra.saltlakecomiccon.activities.DetailViewActivity;

public class FeaturedGuestFragmentActivity extends DetailViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain("Featured Guests", null);
    }
}
