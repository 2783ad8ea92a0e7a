/*
 * Opens the shared detail layout titled Map, with an empty text area.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.os.Bundle;

public class ShowOnMapActivity extends DetailViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain("Map", null);
    }
}
