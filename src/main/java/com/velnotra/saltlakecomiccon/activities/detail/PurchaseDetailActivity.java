/*
 * A detail screen titled Purchase, using the shared layout with no text.
 */
package com.velnotra.saltlakecomiccon.activities.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velnotra.saltlakecomiccon.activities.DetailViewActivity;

public class PurchaseDetailActivity extends DetailViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain("Purchase", null);
    }

    /**
     * Builds the intent for this screen, passing the event id in the eventId extra.
     */
    public static Intent intent(Context context, String event_id) {
        Intent intent = new Intent(context, PurchaseDetailActivity.class);
        intent.putExtra("eventId", event_id);
        return intent;
    }
}
