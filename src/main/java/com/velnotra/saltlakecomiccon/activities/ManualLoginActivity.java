/*
 * A detail screen titled Login, using the shared layout with no text.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ManualLoginActivity extends DetailViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain("Login", null);
    }

    /**
     * Builds the intent for this screen, putting the event id in the eventId extra.
     */
    public static Intent intent(Context context, String eventId) {
        Intent intent = new Intent(context, ManualLoginActivity.class);
        intent.putExtra("eventId", eventId);
        return intent;
    }
}
