package com.velnotra.saltlakecomiccon.model;

import java.util.Map;

/**
 * A springboard button: type "0" opens the section named by icon_id, types "1" to "4" use custom_url or custom_category.
 */
public class DashboardButton {
    public String name;
    public String type;
    public String icon_id = "";
    public String custom_url;
    public String custom_category;

    public DashboardButton() {
    }

    public DashboardButton(Map<String, Object> m) {
        name = Conv.str(m, "name");
        type = Conv.str(m, "type");
        icon_id = Conv.str(m, "icon_id", "");
        custom_url = Conv.str(m, "custom_url");
        custom_category = Conv.str(m, "custom_category");
    }
}
