/*
 * Holds one reservable panel read from a Gson map. Unlike in PriorityItem, booked is a plain
 * boolean, so an absent or unreadable value becomes false.
 */
package com.velnotra.saltlakecomiccon.model;

import java.util.Map;

/**
 * A panel that can be reserved.
 */
public class ReservationItem {
    public String id;
    public String itemTitle;
    public String time;
    public String startTime;
    public boolean booked;
    public boolean full;

    public ReservationItem(Map<String, Object> m) {
        id = Conv.str(m, "id");
        itemTitle = Conv.str(m, "itemTitle");
        time = Conv.str(m, "time");
        startTime = Conv.str(m, "startTime");
        booked = Conv.flag(m, "booked");
        full = Conv.flag(m, "full");
    }
}
