/*
 * Receives the priority-queue reservations for the third tab and fills the shared badge data list.
 * A reply is used only while the application's current_section is still 3, so one that arrives
 * after the user switched tabs is ignored. Each entry's Schedule map becomes one PriorityItem in
 * activity.prioritypanels, displayed through a PriorityAdapter. An empty list, a missing body and
 * a failed call all show the same priority-queue message in the error box and leave the list
 * without an adapter.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.view.View;

import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.listadapters.PriorityAdapter;
import com.velnotra.saltlakecomiccon.model.PriorityItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

class PriorityCallback implements Callback<List<Map>> {
    private final SpringBoardActivity activity;

    PriorityCallback(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Response<List<Map>> panelBox,
                              Retrofit retrofit) {

        // Section 3 is recorded by getEntitlementQueue before the request.
        if (MainApplication.getInstance().current_section != 3) return;

        // Hides the no_credentials view that badgeService made visible while the request was
        // running.
        activity.findViewById(R.id.no_credentials).setVisibility(View.GONE);

        if (panelBox.body() != null) {
            activity.prioritypanels = new ArrayList<PriorityItem>();

            for(int i = 0; i < panelBox.body().size(); i++) {
                Map entitlement = panelBox.body().get(i);
                Map schedule = (Map)entitlement.get("Schedule");

                PriorityItem reservation = new PriorityItem(schedule);
                activity.prioritypanels.add(reservation);
            }

            PriorityAdapter adapter =  new PriorityAdapter(activity, activity.prioritypanels, 9, null, false);
            activity.badgeDataTable.setAdapter(adapter);

            // With zero entries, the newly set adapter is removed again and the message takes its
            // place.
            if (panelBox.body().size() < 1) {
                activity.errorBox.setVisibility(View.VISIBLE);
                activity.errorText.setText("You currently do not have any priority queueing reservations. Hit the button below to select some.");
                activity.badgeDataTable.setAdapter(null);
            }
        } else {
            activity.errorBox.setVisibility(View.VISIBLE);
            activity.errorText.setText("You currently do not have any priority queueing reservations. Hit the button below to select some.");
            activity.badgeDataTable.setAdapter(null);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (MainApplication.getInstance().current_section != 3) return;

        activity.findViewById(R.id.no_credentials).setVisibility(View.GONE);
        activity.errorBox.setVisibility(View.VISIBLE);
        activity.errorText.setText("You currently do not have any priority queueing reservations. Hit the button below to select some.");
        activity.badgeDataTable.setAdapter(null);
    }
}
