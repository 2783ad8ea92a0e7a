package com.velnotra.saltlakecomiccon.activities.detail;

import com.velnotra.saltlakecomiccon.activities.ActivateBadgeActivity;

/**
 * The custom web page of a dashboard button; ActivateBadgeActivity.intent builds its intent.
 */
public class CustomViewActivity extends ActivateBadgeActivity {
}
