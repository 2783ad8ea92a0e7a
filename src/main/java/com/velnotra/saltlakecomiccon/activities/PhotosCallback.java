/*
 * Receives the attached photo and autograph purchases for the first tab and fills the shared badge
 * data list. A reply is used only while the application's current_section is still 1, so a late
 * answer cannot overwrite another tab. Each map in the body becomes one EpicProduct in
 * activity.photos, shown through an EpicAdapter that also receives the list view. An empty body, a
 * missing body and a failed call all show the same "No purchases attached" message and leave the
 * list empty.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.view.View;

import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.listadapters.EpicAdapter;
import com.velnotra.saltlakecomiccon.model.EpicProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

class PhotosCallback implements Callback<List<Map>>{
    private final SpringBoardActivity activity;

    PhotosCallback(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Response<List<Map>> photosBox,
                           Retrofit retrofit) {
        // Section 1 is recorded by getPhotos before the request, so a reply arriving after a tab
        // switch stops here.
        if (MainApplication.getInstance().current_section != 1) return;

        // Hides the no_credentials view that badgeService showed for the duration of the request.
        activity.findViewById(R.id.no_credentials).setVisibility(View.GONE);

        if (photosBox.body() != null) {
            activity.photos = new ArrayList<EpicProduct>();

            for(int i = 0; i < photosBox.body().size(); i++) {
                Map photo = photosBox.body().get(i);

                EpicProduct product = new EpicProduct(photo);
                activity.photos.add(product);
            }

            EpicAdapter adapter =  new EpicAdapter(activity, activity.photos, 9, activity.badgeDataTable);
            activity.badgeDataTable.setAdapter(adapter);

            // The adapter is installed and then removed again, so zero purchases leaves the list
            // empty with the message shown.
            if (photosBox.body().size() < 1) {
                activity.errorBox.setVisibility(View.VISIBLE);
                activity.errorText.setText("No purchases attached. Hit the button below to attach your photo or autograph purchases.");
                activity.badgeDataTable.setAdapter(null);
            }
        } else {
            activity.errorBox.setVisibility(View.VISIBLE);
            activity.errorText.setText("No purchases attached. Hit the button below to attach your photo or autograph purchases.");
            activity.badgeDataTable.setAdapter(null);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (MainApplication.getInstance().current_section != 1) return;

        activity.findViewById(R.id.no_credentials).setVisibility(View.GONE);
        activity.errorBox.setVisibility(View.VISIBLE);
        activity.errorText.setText("No purchases attached. Hit the button below to attach your photo or autograph purchases.");
        activity.badgeDataTable.setAdapter(null);
    }
}
