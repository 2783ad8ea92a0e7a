/*
 * Holds one purchase read from a Gson map by Conv. Product type and image address default to empty
 * strings, while other absent strings stay null. An absent time slot becomes 0, and an absent or
 * non-true attached flag becomes false.
 */
package com.velnotra.saltlakecomiccon.model;

import java.util.Map;

/**
 * A photo or autograph purchase.
 */
public class EpicProduct {
    public String id;
    public String itemTitle;
    public String startTime;
    public String groupStartTime;
    public String itemProductType;
    public String imageURL;
    public String barCode;
    public String clientEmail;
    public int timeSlot;
    public boolean attached;

    public EpicProduct(Map<String, Object> m) {
        id = Conv.str(m, "id");
        itemTitle = Conv.str(m, "itemTitle");
        startTime = Conv.str(m, "startTime");
        groupStartTime = Conv.str(m, "groupStartTime");
        itemProductType = Conv.str(m, "itemProductType", "");
        imageURL = Conv.str(m, "imageURL", "");
        barCode = Conv.str(m, "barCode");
        clientEmail = Conv.str(m, "clientEmail");
        timeSlot = Conv.num(m, "timeSlot");
        attached = Conv.flag(m, "attached");
    }
}
