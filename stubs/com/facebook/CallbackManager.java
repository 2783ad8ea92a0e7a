// Stand-in for the Facebook SDK (a sign-in service); it does no network.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // The stand-in's login opens no activity, so no result is ever one of its own.
                    return false;
                }
            };
        }
    }
}
