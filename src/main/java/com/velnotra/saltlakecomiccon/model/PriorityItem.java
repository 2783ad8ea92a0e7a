/*
 * Holds one priority item read from a Gson map. Its bookable days are nested as QueueDay objects,
 * each holding QueueTime objects, in the order given.
 */
package com.velnotra.saltlakecomiccon.model;

import java.util.ArrayList;
import java.util.Map;

/**
 * A priority queue item; booked stays null when the answer does not say.
 */
public class PriorityItem {
    public String id;
    public String itemTitle;
    public String time;
    public String time_id;
    public Boolean booked;
    public boolean full;
    public ArrayList<QueueDay> queue_days = new ArrayList<>();

    public PriorityItem(Map<String, Object> m) {
        id = Conv.str(m, "id");
        itemTitle = Conv.str(m, "itemTitle");
        time = Conv.str(m, "time");
        time_id = Conv.str(m, "time_id");
        // Conv.bool keeps null for an absent key, while "1" or "TRUE" gives true and a number
        // gives true when nonzero.
        booked = Conv.bool(m, "booked");
        full = Conv.flag(m, "full");
        for (Map day : Conv.maps(m, "queue_days")) queue_days.add(new QueueDay(day));
    }
}
