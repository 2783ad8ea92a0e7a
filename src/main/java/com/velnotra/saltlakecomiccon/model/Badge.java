/*
 * Holds one badge read from a Gson map by Conv. Absent strings stay null and an absent id becomes
 * 0. BadgeStore saves these objects as JSON, compares them by key to refuse duplicates, and picks
 * the active one by id.
 */
package com.velnotra.saltlakecomiccon.model;

import java.util.Map;

public class Badge {
    public int id;
    public String name;
    public String key;
    public String shortKey;
    public String imagePath;

    public Badge(Map<String, Object> m) {
        // Conv.num truncates, so an id of 3.0 or 3.7 both give 3.
        id = Conv.num(m, "id");
        name = Conv.str(m, "name");
        key = Conv.str(m, "key");
        shortKey = Conv.str(m, "shortKey");
        imagePath = Conv.str(m, "imagePath");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getShortKey() {
        return shortKey;
    }

    public void setShortKey(String shortKey) {
        this.shortKey = shortKey;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setimagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
