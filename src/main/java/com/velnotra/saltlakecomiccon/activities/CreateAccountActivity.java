/*
 * A detail screen titled Create Account, using the shared layout with no text below the title.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class CreateAccountActivity extends DetailViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain("Create Account", null);
    }

    /**
     * Builds the intent that opens this screen, with the event id in the eventId extra.
     */
    public static Intent intent(Context context, String eventId) {
        Intent intent = new Intent(context, CreateAccountActivity.class);
        intent.putExtra("eventId", eventId);
        return intent;
    }
}
