/*
 * Picasso target that shows a loaded bitmap in the guests button image, making that view visible
 * first. The update is posted with runOnUiThread so that the view is changed on the main thread. A
 * failed load leaves the view as it was, including its visibility.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.velnotra.saltlakecomiccon.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class GuestsImageTarget implements Target {
    private final SpringBoardActivity activity;

    GuestsImageTarget(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView bgImage = (ImageView) activity.findViewById(R.id.button_guests);
                bgImage.setVisibility(View.VISIBLE);
                bgImage.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        //nothing
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        //nothing
    }
}
