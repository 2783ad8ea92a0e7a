package com.velnotra.saltlakecomiccon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.velnotra.saltlakecomiccon.model.User;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class that will perform application wide functions.
 * This class is started up when the application starts.
 */
public class MainApplication extends MultiDexApplication {

    private String android_id;

    public String current_event_id = "158";
    public Boolean pending_logout = false;

    public List completed_goals;
    public Boolean guest = false;
    public int point_total;
    public String user_id;
    public String event_name;
    public Bitmap logo_image;
    public User user;
    public int current_section;
    public Boolean upgraded = false;
    public Boolean reload = false;
    public String total_reservations = "0", total_priority = "0";

    private Boolean locationPermissions = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }
    /**
     * Singleton instance
     */
    static MainApplication myMainRef;
       /**
        * Returns null until onCreate has set the reference.
        */
       public static MainApplication getInstance() {
        return myMainRef;
    }


    /**
     * Computes the MD5 digest of a string as lowercase hex.
     * @param s string to be digested
     * @return hex digest, or null if MD5 is unavailable
     */
    public String MD5(String s)
    {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes in that
            // encoding.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String, each byte padded to two digits
            StringBuffer hexString = new StringBuffer();
            // OR-ing 0x100 forces three hex digits so substring(1,3) keeps a leading zero; byte
            // 0x0A gives "10a", then "0a".
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString((0xFF & messageDigest[i]) | 0x100).substring(1,3));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so getInstance works as early as possible.
        myMainRef = this;

        super.onCreate();



        Log.d("APPPUSHTOKEN", "Firebase Token available: " + (FirebaseInstanceId.getInstance().getToken() != null));


        Picasso.Builder builder = new Picasso.Builder(this);
        // Integer.MAX_VALUE is the disk cache size in bytes, so the image cache is in effect
        // unbounded.
        builder.downloader(new OkHttpDownloader(this, Integer.MAX_VALUE));
        Picasso built = builder.build();
        built.setIndicatorsEnabled(false);
        built.setLoggingEnabled(true);
        // Picasso accepts a singleton only once, and only before Picasso.with is first called;
        // otherwise it throws IllegalStateException.
        Picasso.setSingletonInstance(built);

        completed_goals = new ArrayList();

        enablePermissions();
    }
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 200 is handled; other codes are ignored.
            case 200: {
                Log.i("Permissions","CHECKING FOR PERMISSIONS");

                // Only the first grant result is read.
                locationPermissions = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                enablePermissions();
                break;
            }
        }
    }
    public void enablePermissions(){
    }


    // The method call to post a notification and open the associated view.
    public void showNotification(String title, String text) {
        Intent intent = new Intent(this, MainGather.class);
        // SINGLE_TOP reuses MainGather when it is already on top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request code
        // 0.
        PendingIntent pendingIntent = PendingIntent.getActivities(this, 0, new Intent[]{intent}, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification n  = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent).build();
        n.defaults |= Notification.DEFAULT_SOUND;

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The fixed id 1 makes each new notification replace the previous one.
        notificationManager.notify(1, n);
    }

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        GLOBAL_TRACKER,
    }


}
