/*
 * Picasso target that stores the loaded logo bitmap in the application's logo_image field from a
 * new background thread. Nothing is drawn here, and a failed load keeps the earlier value.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class LogoTarget implements Target {
    private final SpringBoardActivity activity;

    LogoTarget(SpringBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.mainApplication.logo_image = bitmap;
            }
        }).start();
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
