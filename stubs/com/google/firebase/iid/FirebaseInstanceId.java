// Stand-in for Firebase (a push service); it does no network.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    public static FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** No push server issues a token, so there is none. */
    public String getToken() {
        return null;
    }
}
