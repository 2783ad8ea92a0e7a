/*
 * Describes how an event looks and what its springboard offers, built from the style map in the
 * event data. DataStore passes that map in, and EventStyleStore saves the result as JSON. The
 * nested ads and buttons become Ad and DashboardButton objects in list order.
 */
package com.velnotra.saltlakecomiccon.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Map;

public class EventStyle {
    public String name = "";
    public String location;
    public String date;
    public String image_url;
    public String backgroundImage;
    public String facebook_url;
    public String incentive_text;
    public String completion_message;
    public int primaryColor;
    public int backgroundColor;
    public boolean social_on;
    public boolean has_ads;
    public ArrayList<Ad> ads = new ArrayList<>();
    public ArrayList<DashboardButton> buttons = new ArrayList<>();

    /**
     * The no-argument form gives name "" and empty lists. EventStyleStore returns this form when
     * an event has no stored style.
     */
    public EventStyle() {
    }

    public EventStyle(Map<String, Object> m) {
        name = Conv.str(m, "name", "");
        location = Conv.str(m, "location");
        date = Conv.str(m, "date");
        image_url = Conv.str(m, "image_url");
        backgroundImage = Conv.str(m, "backgroundImage");
        facebook_url = Conv.str(m, "facebook_url");
        incentive_text = Conv.str(m, "incentive_text");
        completion_message = Conv.str(m, "completion_message");
        // Colors are parsed from strings such as "#FF0000". An absent color gives 0, which is
        // fully transparent.
        primaryColor = color(Conv.str(m, "primaryColor", ""));
        backgroundColor = color(Conv.str(m, "backgroundColor", ""));
        social_on = Conv.flag(m, "social_on");
        has_ads = Conv.flag(m, "has_ads");
        for (Map ad : Conv.maps(m, "ads")) ads.add(new Ad(ad));
        for (Map button : Conv.maps(m, "buttons")) buttons.add(new DashboardButton(button));
    }

    private static int color(String hex) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so one bad
        // color fails the whole constructor.
        return hex.isEmpty() ? 0 : Color.parseColor(hex);
    }

    public String getName() {
        return name;
    }
}
