/*
 * Holds one ad's link and image address, read from a Gson map with empty strings as defaults.
 */
package com.velnotra.saltlakecomiccon.model;

import java.util.Map;

public class Ad {
    public String url = "";
    public String image = "";

    public Ad() {
    }

    public Ad(Map<String, Object> m) {
        url = Conv.str(m, "url", "");
        image = Conv.str(m, "image", "");
    }
}
