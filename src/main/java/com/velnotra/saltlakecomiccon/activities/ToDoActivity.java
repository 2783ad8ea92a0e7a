package com.velnotra.saltlakecomiccon.activities;

import com.velnotra.saltlakecomiccon.activities.detail.ScavengerHuntActivity;

/**
 * The to-do list of the dashboard: the goals list of the scavenger hunt.
 */
public class ToDoActivity extends ScavengerHuntActivity {
}
