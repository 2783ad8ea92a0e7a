/*
 * Holds one bookable time's label and id. Its toString gives the label, so widgets that print
 * items through toString, such as ArrayAdapter, show the label.
 */
package com.velnotra.saltlakecomiccon.model;

import java.util.Map;

public class QueueTime {
    public String label;
    public String time_id;

    public QueueTime(Map<String, Object> m) {
        label = Conv.str(m, "label");
        time_id = Conv.str(m, "time_id");
    }

    @Override
    public String toString() {
        return label;
    }
}
