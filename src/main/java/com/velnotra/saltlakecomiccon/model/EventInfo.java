/*
 * Holds an event id and name read from a Gson map. Being Serializable, it can be passed as an
 * Intent extra.
 */
package com.velnotra.saltlakecomiccon.model;

import java.io.Serializable;
import java.util.Map;

public class EventInfo implements Serializable {
    public String id;
    public String name;

    public EventInfo(Map<String, Object> m) {
        id = Conv.str(m, "id");
        name = Conv.str(m, "name");
    }
}
