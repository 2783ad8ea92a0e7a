/*
 * A Gson TypeToken over Object that also keeps a reference to a GuestDetailActivity.
 */
package com.velnotra.saltlakecomiccon.activities.detail;

import com.google.gson.reflect.TypeToken;

class GuestDetailTypeToken extends TypeToken<Object> {
    final GuestDetailActivity activity;

    GuestDetailTypeToken(GuestDetailActivity activity) {
        this.activity = activity;
    }
}
