// Stand-in for the Facebook SDK (a sign-in service); it does no network.
package com.facebook;

public class GraphResponse {

    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    /** null when the request was answered. */
    public FacebookException getError() {
        return error;
    }
}
