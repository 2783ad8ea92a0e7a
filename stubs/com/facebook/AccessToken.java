// Stand-in for the Facebook SDK (a sign-in service); it does no network.
package com.facebook;

import org.json.JSONObject;

/** The token of one sign-in: it carries the profile that signed in, which the me-request answers. */
public class AccessToken {

    final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }
}
