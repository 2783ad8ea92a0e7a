/*
 * Holds one day and its bookable times. Each map in queue_times becomes a QueueTime in order, and
 * an absent list gives none.
 */
package com.velnotra.saltlakecomiccon.model;

import java.util.ArrayList;
import java.util.Map;

public class QueueDay {
    public String day;
    public ArrayList<QueueTime> queue_times = new ArrayList<>();

    public QueueDay(Map<String, Object> m) {
        day = Conv.str(m, "day");
        for (Map time : Conv.maps(m, "queue_times")) queue_times.add(new QueueTime(time));
    }
}
