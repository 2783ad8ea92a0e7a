package com.velnotra.saltlakecomiccon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Header bar of the detail screens; its layout holds the title (detail_title) and beaconCloseButton.
 */
public class DetailHeaderView extends LinearLayout {

    public DetailHeaderView(Context context) {
        super(context);
    }

    public DetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
