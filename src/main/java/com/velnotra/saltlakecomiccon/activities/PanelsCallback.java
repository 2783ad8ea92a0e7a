/*
 * Receives the reserved-panel list for the panels tab and fills the shared badge data list. Every
 * reply is first checked against the application's current_section, because the user may have
 * switched tabs while the request ran, and a reply for a tab that is no longer selected is
 * dropped. Each entry's Schedule map becomes one ReservationItem in activity.panels, and the list
 * is shown through a PanelAdapter. An empty list, a missing body and a failed call all show the
 * same queueing message in the error box and leave the list empty.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.view.View;

import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.listadapters.PanelAdapter;
import com.velnotra.saltlakecomiccon.model.ReservationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

class PanelsCallback implements Callback<List<Map>>{
    private final SpringBoardActivity activity;

    PanelsCallback(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Response<List<Map>> panelBox,
                              Retrofit retrofit) {

        // 2 is the section number that getPanels records through badgeService before the request.
        if (MainApplication.getInstance().current_section != 2) return;

        // Hides the no_credentials view that badgeService made visible before the request.
        activity.findViewById(R.id.no_credentials).setVisibility(View.GONE);

        if (panelBox.body() != null) {
            // Replaced on each reply, so earlier results never mix with new ones.
            activity.panels = new ArrayList<ReservationItem>();

            for(int i = 0; i < panelBox.body().size(); i++) {
                Map entitlement = panelBox.body().get(i);
                Map schedule = (Map)entitlement.get("Schedule");

                ReservationItem reservation = new ReservationItem(schedule);
                activity.panels.add(reservation);
            }

            PanelAdapter adapter =  new PanelAdapter(activity, activity.panels, 9, null, false);
            activity.badgeDataTable.setAdapter(adapter);

            // The adapter is set first and then cleared, so an empty reply ends with no adapter
            // and the message visible.
            if (panelBox.body().size() < 1) {
                activity.errorBox.setVisibility(View.VISIBLE);
                activity.errorText.setText("You do not have any panels reserved, or they have already taken place. Hit the button below to queue.");
                activity.badgeDataTable.setAdapter(null);
            }
        } else {
            activity.errorBox.setVisibility(View.VISIBLE);
            activity.errorText.setText("You do not have any panels reserved, or they have already taken place. Hit the button below to queue.");
            activity.badgeDataTable.setAdapter(null);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (MainApplication.getInstance().current_section != 2) return;

        activity.findViewById(R.id.no_credentials).setVisibility(View.GONE);
        activity.errorBox.setVisibility(View.VISIBLE);
        activity.errorText.setText("You do not have any panels reserved, or they have already taken place. Hit the button below to queue.");
        activity.badgeDataTable.setAdapter(null);
    }
}
