/*
 * Holds one goal of the event, read by Conv. Numeric fields default to 0, and value and qr default
 * to empty strings. DataStore builds these goals from the event data and treats type 13 as a
 * scavenger goal.
 */
package com.velnotra.saltlakecomiccon.model;

import java.util.Map;

public class Goal {
    public int id;
    public int type;
    public int points;
    public int meta;
    public String name;
    public String description;
    public String value = "";
    public String qr = "";
    public String img;

    public Goal() {
    }

    public Goal(Map<String, Object> m) {
        id = Conv.num(m, "id");
        type = Conv.num(m, "type");
        points = Conv.num(m, "points");
        meta = Conv.num(m, "meta");
        name = Conv.str(m, "name");
        description = Conv.str(m, "description");
        value = Conv.str(m, "value", "");
        qr = Conv.str(m, "qr", "");
        img = Conv.str(m, "img");
    }
}
