/*
 * Submits a badge code to the ticketing server and turns the reply into one of three outcomes:
 * badge not found, a new badge ready for activation, or a badge already activated under some
 * email. A non-cancelable progress dialog is shown first, then the Retrofit call runs
 * asynchronously, and every path through onResponse or onFailure closes that dialog. An
 * unactivated badge goes to the activity's incomingBadgeProcess, which offers email or Facebook
 * activation. An activated badge prompts for its email and is added only when the email's hash
 * matches. Typed codes and scanned QR codes both arrive through onClick.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.api.BadgeAPI;
import com.velnotra.saltlakecomiccon.model.Badge;
import com.velnotra.saltlakecomiccon.store.BadgeStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

class BadgeCodeSubmitListener implements DialogInterface.OnClickListener {
    private final SpringBoardActivity activity;
    private final EditText input;

    BadgeCodeSubmitListener(SpringBoardActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The dialog argument is never read, which lets onActivityResult call this with null and a
        // scanned code placed in a fresh EditText.
        String code = input.getText().toString();

        // Not cancelable, so it stays up until onResponse or onFailure calls closeProgressDialog.
        activity.showProgressDialog("Processing", "Please wait...");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://purchase.ticketing.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        BadgeAPI.ValidateBadge validateService =
                retrofit.create(BadgeAPI.ValidateBadge.class);

        // The code is sent exactly as typed, without trimming.
        Call<Map<String, Object>> call = validateService.validateBadge(code);
        call.enqueue(new Callback<Map<String, Object>>() {
            public void onResponse(Response<Map<String, Object>> response,
                                   Retrofit retrofit) {
                Map json = response.body();
                // A reply without a body, such as an error status, goes through onFailure so that
                // the progress dialog still closes and the retry message appears; the return stops
                // the parsing below from running on null.
                if (json == null) {
                    onFailure(new IOException("HTTP " + response.code()));
                    return;
                }

                activity.closeProgressDialog();

                // a "credential" that casts to a list means the badge is unknown
                boolean notFound = true;
                try {
                    ArrayList credential = (ArrayList) json.get("credential");
                } catch(Exception excp) {
                    notFound = false;
                }

                if (notFound) {
                    AlertDialog checkDialog = new AlertDialog.Builder(activity, R.style.Animation_AppCompat_Dialog).create();
                    checkDialog.setTitle("Sorry");
                    checkDialog.setMessage("That badge was not found");
                    checkDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    checkDialog.show();
                    return;
                }

                Boolean profileOn = false;

                // Any non-null profile entry, whatever its contents, marks the badge as already
                // activated.
                if (json.get("profile") != null) {
                    profileOn = true;
                }

                // Expects credential.Product with name, product_file_path and product_file_name,
                // plus key and shortkey at the top level; toString is called on name, key and
                // shortkey, so each must be present.
                Map product = (Map)((Map)json.get("credential")).get("Product");
                Badge badge = new Badge(null);
                badge.setName(product.get("name").toString());
                badge.setKey(json.get("key").toString());
                badge.setShortKey(json.get("shortkey").toString());
                // The image URL is the media folder followed by the product's file path and file
                // name, joined with slashes.
                badge.setimagePath("https://media.cdn.example/media/med/" + product.get("product_file_path") + "/" + product.get("product_file_name"));

                Random r = new Random();
                // nextInt(99900001) yields 0 to 99900000, so the id lies between 99999 and
                // 99999999; for example, a draw of 0 gives 99999.
                badge.id = r.nextInt(99900001) + 99999;

                // Not yet activated: incomingBadgeProcess stores the badge and offers email or
                // Facebook activation.
                if (!profileOn) {
                    activity.incomingBadgeProcess(badge);
                } else {
                    // Kept on the activity so that the OK handler below, activateBadgeCallback and
                    // the badge list all work on this same badge.
                    activity.incomingBadge = badge;

                    // The typed email is hashed before it is compared, so this value has to be in
                    // the same md5 form.
                    final String profileEmail = ((Map)json.get("profile")).get("email").toString();

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Animation_AppCompat_Dialog);
                    builder.setTitle("Badge Activated");
                    builder.setMessage("This badge has already been activated. Please enter the exact email address associated with this badge. If you activated with Facebook, please use the email you use to login to Facebook.");

                    final EditText text = new EditText(activity);
                    text.setTextColor(Color.parseColor("#FFFFFF"));

                    text.setInputType(InputType.TYPE_CLASS_TEXT);
                    builder.setView(text);

                    // Set up the buttons
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String email = text.getText().toString();

                            // Same check as BadgeActivationDialogListener: the typed text is
                            // hashed and must match exactly.
                            if (profileEmail.equals(SpringBoardActivity.md5(email))) {
                                boolean successAdd = BadgeStore.getInstance(activity.getApplicationContext()).addBadge(activity.incomingBadge, activity.getApplicationContext());

                                if (successAdd) {
                                    // The badge is made active only when no other badge is active.
                                    if (BadgeStore.getInstance(activity.getApplicationContext()).getActiveBadge(activity.getApplicationContext()) == null) {
                                        activity.activateBadgeCallback(activity.incomingBadge.id);
                                    }
                                    // Redraws the badge list so the newly stored badge appears.
                                    activity.badge_adapter.notifyDataSetChanged();

                                    AlertDialog successDialog = new AlertDialog.Builder(activity, R.style.Animation_AppCompat_Dialog).create();
                                    successDialog.setTitle("Success!");
                                    successDialog.setMessage("Your badge has been successfully activated!");
                                    successDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    successDialog.show();

                                } else {
                                    AlertDialog multipleBadge = new AlertDialog.Builder(activity, R.style.Animation_AppCompat_Dialog).create();
                                    multipleBadge.setTitle("Duplicate Badge");
                                    multipleBadge.setMessage("This badge is already loaded into the app.");
                                    multipleBadge.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    multipleBadge.show();
                                }
                            } else {
                                AlertDialog checkDialog = new AlertDialog.Builder(activity, R.style.Animation_AppCompat_Dialog).create();
                                checkDialog.setTitle("Sorry");
                                checkDialog.setMessage("That email address does not match our records");
                                checkDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                checkDialog.show();
                            }
                        }
                    });
                    // Cancel leaves incomingBadge set, but nothing is stored.
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Reached on a network error, or from onResponse when the reply has no body; both
                // show the same retry message.
                Log.i("EVENTDEBUG", "FAILED TO VALIDATE BADGE - " + t.getMessage());
                activity.closeProgressDialog();
                AlertDialog checkDialog = new AlertDialog.Builder(activity, R.style.Animation_AppCompat_Dialog).create();
                checkDialog.setTitle("Sorry");
                checkDialog.setMessage("The badge could not be checked. Please try again.");
                checkDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                checkDialog.show();
            }
        });
    }
}
