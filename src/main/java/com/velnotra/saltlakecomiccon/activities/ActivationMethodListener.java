/*
 * Handles a tap on the add-badge control by asking how the badge should be activated. It builds a
 * cancelable dialog with two paths: typing the badge code, which hands off to the activity's
 * promptCode, or scanning a QR code, which starts the scanner screen for a result. The scanned
 * text comes back through the activity's onActivityResult under the QR_CODE request code, where it
 * is submitted exactly like a typed code.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.activities.detail.ScanQRActivity;
import com.velnotra.saltlakecomiccon.activities.detail.ScavengerHuntActivity;

class ActivationMethodListener implements View.OnClickListener {
    private final SpringBoardActivity activity;
    private final Context context;

    ActivationMethodListener(SpringBoardActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder altDial = new AlertDialog.Builder(context, R.style.Animation_AppCompat_Dialog);

        altDial.setTitle("Activation Method:");

        // Cancelable, so back or an outside tap closes the dialog with neither activation path
        // taken.
        altDial.setCancelable(true);

        altDial.setPositiveButton("Enter Code", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                activity.promptCode();
            }
        });

        altDial.setNegativeButton("Scan QR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Intent scanQR = new Intent(activity.getApplicationContext(), ScanQRActivity.class);
                // The result arrives in SpringBoardActivity.onActivityResult, which matches it
                // against this same QR_CODE request code.
                activity.startActivityForResult(scanQR, ScavengerHuntActivity.QR_CODE);
            }
        });

        AlertDialog altDialog = altDial.create();
        altDialog.show();
    }
}
