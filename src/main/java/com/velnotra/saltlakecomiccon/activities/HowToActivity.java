/*
 * Opens the shared detail layout titled How To, with an empty text area.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.os.Bundle;

public class HowToActivity extends DetailViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain("How To", null);
    }
}
