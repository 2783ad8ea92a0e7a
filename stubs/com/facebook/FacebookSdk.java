// Stand-in for the Facebook SDK (a sign-in service); it does no network.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** Nothing to set up: the stand-in holds its state in LoginManager and opens no connection. */
    public static void sdkInitialize(Context context) {
    }
}
