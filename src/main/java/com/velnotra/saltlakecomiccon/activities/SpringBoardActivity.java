/*
 * Main dashboard of an event: it draws the header, colors, ads and icon grid from the stored
 * EventStyle, and hosts a badge area whose three tabs list purchases, reserved panels and
 * priority-queue reservations. onCreate builds the drawer, sidebar and badge widgets once, while
 * onResume reloads style and user data and rebuilds the view each time the screen returns. Badge
 * activation runs as a chain of dialogs and screens that share the pending badge in incomingBadge
 * and ends in onActivityResult. The listeners and callbacks of this package read and write its
 * package-private fields directly.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.activities.dashboard.ExhibitFragmentActivity;
import com.velnotra.saltlakecomiccon.activities.dashboard.FAQFragmentActivity;
import com.velnotra.saltlakecomiccon.activities.dashboard.FeaturedGuestFragmentActivity;
import com.velnotra.saltlakecomiccon.activities.dashboard.GuestFragmentActivity;
import com.velnotra.saltlakecomiccon.activities.dashboard.ManageCredentialActivity;
import com.velnotra.saltlakecomiccon.activities.dashboard.ScheduleFragmentActivity;
import com.velnotra.saltlakecomiccon.activities.dashboard.SocialFragmentActivity;
import com.velnotra.saltlakecomiccon.activities.detail.CustomViewActivity;
import com.velnotra.saltlakecomiccon.activities.detail.PurchaseDetailActivity;
import com.velnotra.saltlakecomiccon.activities.detail.ScavengerHuntActivity;
import com.velnotra.saltlakecomiccon.api.BadgeAPI;
import com.velnotra.saltlakecomiccon.api.GoalsAPI;
import com.velnotra.saltlakecomiccon.fragments.dashboard.SidebarFragment;
import com.velnotra.saltlakecomiccon.listadapters.BadgeListAdapter;
import com.velnotra.saltlakecomiccon.listadapters.DashboardIconAdapter;
import com.velnotra.saltlakecomiccon.model.Ad;
import com.velnotra.saltlakecomiccon.model.Badge;
import com.velnotra.saltlakecomiccon.model.EpicProduct;
import com.velnotra.saltlakecomiccon.model.EventStyle;
import com.velnotra.saltlakecomiccon.model.PriorityItem;
import com.velnotra.saltlakecomiccon.model.ReservationItem;
import com.velnotra.saltlakecomiccon.store.BadgeStore;
import com.velnotra.saltlakecomiccon.store.DataStore;
import com.velnotra.saltlakecomiccon.store.EventDataStore;
import com.velnotra.saltlakecomiccon.store.EventStyleStore;
import com.velnotra.saltlakecomiccon.store.FacebookStore;
import com.velnotra.saltlakecomiccon.store.UserStore;
import com.velnotra.saltlakecomiccon.utils.Goals;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class SpringBoardActivity extends AppCompatActivity implements DrawerLayout.DrawerListener, AdapterView.OnItemClickListener {

    /**
     * Root of the ticketing service used for points and for the badge tab requests.
     */
    private final static String BASE_URL = "https://purchase.ticketing.example";
    DrawerLayout drawerLayout;

    GridView dashboardGrid;

    SidebarFragment sidebarFragment;

    TextView point_total;

    MainApplication mainApplication;
    /**
     * Event whose style, points and badges are shown; it is taken from the application's
     * current_event_id in onCreate.
     */
    String event_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = PreferenceManager.getDefaultSharedPreferences(this);

        // On a fresh start the sidebar fragment is created and added. After recreation, the
        // fragment manager has already restored it, so it is looked up instead, which avoids
        // adding a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            sidebarFragment = new SidebarFragment();
            transaction.add(R.id.menuFrame, sidebarFragment).commit();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            for (Fragment fragment : fm.getFragments()) {
                // find the sidebar fragment
                if (fragment instanceof SidebarFragment) {
                    sidebarFragment = (SidebarFragment) fragment;
                }
            }
        }

        // Kept so that listeners in this package can start screens through the activity.
        context = this;

        mainApplication = (MainApplication) getApplication();
        event_id = mainApplication.current_event_id;

        setContentView(R.layout.activity_springboard);
        point_total = (TextView) findViewById(R.id.user_points);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed, so swiping cannot open the drawer; only the openDrawer calls of the menu
        // and search buttons do.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
            }

            @Override
            public void onDrawerOpened(View view) {
            }

            @Override
            public void onDrawerClosed(View view) {
                // Whichever way the drawer closes, the keyboard opened for the sidebar search box
                // is hidden and the sidebar is reset.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(sidebarFragment.searchBox.getWindowToken(), 0);
                sidebarFragment.reset();
            }

            @Override
            public void onDrawerStateChanged(int i) {
            }
        });

        dashboardGrid = (GridView) findViewById(R.id.dashboard_grid);
        // Must follow setContentView, because it looks up the badge views in the inflated layout.
        setUpBadgeSection();
    }

    /**
     * Null until onResume loads it; setUpView, onItemClick and UpgradeStateRunnable all read it
     * afterwards.
     */
    EventStyle style;

    Context context;

    @Override
    public void onResume() {
        super.onResume();

        // Initialized on every resume, before the LoginManager calls below and in the activation
        // dialog.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Points, goals and upgrade state are fetched only when a user id is known.
        if (mainApplication.user_id != null) {
            loadUserPointsAndGoals();
            new Goals().getUpgradeState(new UpgradeStateRunnable(this));
        }

        // The flag is cleared before use, so the tab reload that acts like a retry tap runs once
        // per setting.
        if (mainApplication.reload) {
            mainApplication.reload = false;
            new SectionRetryListener(this).onClick(null);
        }

        DataStore.getInstance(context).loadMyData(context);

        style = EventStyleStore.getInstance(context).loadStyleData(context, event_id);

        // A pending logout clears the Facebook session and the user data, then closes the screen;
        // finish does not return from this method, so the remaining steps still run once.
        if (mainApplication.pending_logout == true) {
            LoginManager.getInstance().logOut();
            mainApplication.pending_logout = false;
            mainApplication.user = null;
            mainApplication.guest = true;
            UserStore.getInstance(this).resetUserData(this);
            finish();
        }

        // The preference defaults to true and is written false before the settings screen starts,
        // so that screen opens automatically only on the first resume with a signed-in user.
        if (settings.getBoolean(LOAD_PREFS, true) == true && mainApplication.user != null) {
            settings.edit().putBoolean(LOAD_PREFS, false).commit();
            startActivity(UserSettingsActivity.intent(this, event_id));
        }

        if (style.has_ads) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // a device without a mobile radio (or without Wi-Fi) has no info for that network type
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // The ad shows only while mobile or Wi-Fi reports CONNECTED. If neither is connected
            // and neither reports DISCONNECTED, for example both CONNECTING, the ad unit keeps its
            // current visibility.
            if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                    (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
                findViewById(R.id.ad_unit).setVisibility(View.VISIBLE);

                int ad_count = style.ads.size();

                if (ad_count > 0) {
                    Random r = new Random();
                    // nextInt(ad_count) yields 0 to ad_count - 1; with 3 ads, index 0, 1 or 2 is
                    // drawn with equal chance on each resume.
                    int adIndex = r.nextInt(ad_count);

                    Ad adToShow = style.ads.get(adIndex);

                    // An ad needs both a link and an image; an empty value in either hides the
                    // unit.
                    if (!"".equals(adToShow.url) && !"".equals(adToShow.image)) {
                        WebView adView = (WebView) findViewById(R.id.ad_unit_view);
                        adView.getSettings().setJavaScriptEnabled(true);
                        // The image is wrapped in the ad's link, with body margins removed and the
                        // image scaled to the full width of the view.
                        String customHTML = "<style>body { margin:0px; padding:0px; } img { width:100%; } </style><a href='" + adToShow.url + "'><img src='" + adToShow.image + "'></a>";
                        adView.loadDataWithBaseURL(null, customHTML, "text/html", "UTF-8", "");
                    } else {
                        findViewById(R.id.ad_unit).setVisibility(View.GONE);
                    }

                } else {
                    findViewById((R.id.ad_unit)).setVisibility(View.GONE);
                }


            } else if ((mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED) ||
                    (wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED)) {
                findViewById((R.id.ad_unit)).setVisibility(View.GONE);
            }

        } else {
            findViewById((R.id.ad_unit)).setVisibility(View.GONE);
        }

        // Consumed once: the flag is cleared first, and a separate screen shows the text only when
        // the text is not empty.
        if (EventDataStore.getInstance(context).offline_notification == true) {
            EventDataStore.getInstance(context).offline_notification = false;
            if (!"".equals(EventDataStore.getInstance(context).offline_notification_text)) {
                Intent push = new Intent(context, ShowPushActivity.class);
                push.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                push.putExtra("alert", EventDataStore.getInstance(context).offline_notification_text);
                context.startActivity(push);
            }
        }

        if (mainApplication.user != null) {
            findViewById(R.id.user_bar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.user_bar).setVisibility(View.GONE);
        }

        // Runs last so that the style loaded above is the one drawn.
        setUpView(this);
    }

    /**
     * Fetches the user's point balance and completed goals, then stores them both in the
     * application object and in the saved user record; each call builds its own Retrofit instance.
     */
    private void loadUserPointsAndGoals() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GoalsAPI.GetPoints points =
                retrofit.create(GoalsAPI.GetPoints.class);

        String user_id = MainApplication.getInstance().user_id;

        String key = MainApplication.getInstance().MD5(user_id + "SECRET_KEY_PLACEHOLDER" + user_id);

        Call<Map<String, Object>> call = points.getPoints(user_id, event_id, key);
        call.enqueue(new Callback<Map<String, Object>>() {
            public void onResponse(Response<Map<String, Object>> pointbox,
                                   Retrofit retrofit) {
                Map json = pointbox.body();
                // A reply without a body leaves points and goals unchanged.
                if (json == null) return;
                // A missing balance counts as "0"; a present balance is cast to String, so it must
                // arrive as a JSON string before Integer.parseInt reads it.
                String pointsTotal = "0";
                if (json.get("balance") != null) {
                    pointsTotal = (String) json.get("balance");
                }
                ArrayList completeGoals = json.get("complete") != null ? (ArrayList) json.get("complete") : new ArrayList();

                MainApplication.getInstance().point_total = Integer.parseInt(pointsTotal);

                // For example, a balance of 250 shows "250 Points", while 0 or below shows "No
                // Points".
                if (MainApplication.getInstance().point_total > 0) {
                    point_total.setText(MainApplication.getInstance().point_total + " Points");
                } else {
                    point_total.setText("No Points");
                }

                // Replaced on each reply rather than appended to.
                MainApplication.getInstance().completed_goals = new ArrayList<String>();

                for(int i=0; i < completeGoals.size(); i++) {
                    Map cg = (Map) completeGoals.get(i);
                    String id = (String) cg.get("id");
                    // Parsing and printing again normalizes ids, so "007" is stored as "7"; each
                    // id must arrive as a numeric string.
                    int intId = Integer.parseInt(id);
                    MainApplication.getInstance().completed_goals.add(String.valueOf(intId));
                }

                // The saved user record gets the same balance and goal list, so they persist
                // beyond the application object.
                UserStore.getInstance(MainApplication.getInstance().getApplicationContext()).getUser().points = Integer.parseInt(pointsTotal);
                UserStore.getInstance(MainApplication.getInstance()).getUser().completed = MainApplication.getInstance().completed_goals;
                UserStore.getInstance(MainApplication.getInstance()).saveUser(MainApplication.getInstance());
            }

            @Override
            public void onFailure(Throwable t) {
                Log.i("EVENTDEBUG", "FAILED TO DOWNLOAD POINT TOTALS - " + t.getMessage());
            }
        });
    }

    /**
     * Rebuilds the dashboard from style on every resume: the grid icons, user bar, header text and
     * logo, drawer buttons, colors and background image, and finally the grid's tap handler.
     */
    private void setUpView(final Context context) {
        if (this.style != null) {
            FacebookStore.getInstance(this).setRequestURL(this.style.facebook_url);
        } else {
            finish();
        }

        // A style with an empty name also closes the screen.
        if ("".equals(style.getName())) {
            finish();
        }

        // Copied so that other screens can read the event name from the application.
        mainApplication.event_name = this.style.name;

        DashboardIconAdapter adapter =  new DashboardIconAdapter(this, this.style.buttons, this.style);
        dashboardGrid.setAdapter(adapter);

        if (mainApplication.user != null) {
            findViewById(R.id.user_bar);
            TextView userName = (TextView) findViewById(R.id.user_name);
            // The bar is colored with the event's primary color and opens the user settings when
            // tapped.
            userName.setText(mainApplication.user.firstName + " " + mainApplication.user.lastName);
            View userbar = findViewById(R.id.user_bar);
            userbar.setBackgroundColor(this.style.primaryColor);
            userbar.setVisibility(View.VISIBLE);
            findViewById(R.id.user_bar).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(UserSettingsActivity.intent(getApplicationContext(), event_id));
                }
            });

            // Users with a Facebook id get their small Facebook profile picture through
            // userImageTarget; everyone else gets the bundled profile drawable.
            if (mainApplication.user.fb_id != null) {
                Picasso.with(this).load("http://graph.facebook.com/" + mainApplication.user.fb_id + "/picture?type=small").into(userImageTarget);
            } else {
                ImageView userImage = (ImageView) findViewById(R.id.user_image);
                userImage.setImageResource(R.drawable.profile);
            }
        } else {
            findViewById(R.id.user_bar).setVisibility(View.GONE);
        }

        TextView hTitle = (TextView) findViewById(R.id.header_title);
        hTitle.setText(this.style.name);

        TextView hLocation = (TextView) findViewById(R.id.header_location);
        hLocation.setText(this.style.location);

        TextView hDates = (TextView) findViewById(R.id.header_dates);
        hDates.setText(this.style.date);

        ImageView headerLogo = (ImageView) findViewById(R.id.header_logo);

        if (this.style.image_url == null) {
            // Cancelling any pending load stops an earlier request from filling the header after
            // it has been cleared.
            Picasso.with(getBaseContext()).cancelRequest(headerLogo);
            headerLogo.setImageResource(android.R.color.transparent);
        } else {
            // Cleared before loading, so the previous logo does not remain visible while the new
            // one downloads.
            headerLogo.setImageResource(android.R.color.transparent);
            Picasso.with(getBaseContext())
                    .load("http://appcache.cdn.example/attachments/media/small" + this.style.image_url)
                    .into(headerLogo);
            // A second load of the same logo goes to logoTarget, which stores the bitmap in the
            // application.
            Picasso.with(getApplicationContext()).load("http://appcache.cdn.example/attachments/media/small" + this.style.image_url).into(logoTarget);
        }

        // The menu and search buttons both toggle the same left drawer.
        findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawerLayout.isDrawerOpen(Gravity.LEFT)){
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    sidebarFragment.reset();
                }
                else{
                    sidebarFragment.setup();
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        findViewById(R.id.spring_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawerLayout.isDrawerOpen(Gravity.LEFT)){
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    sidebarFragment.reset();
                }
                else{
                    sidebarFragment.setup();
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        findViewById(R.id.top_header).setBackgroundColor(this.style.primaryColor);
        findViewById(R.id.main_view).setBackgroundColor(this.style.backgroundColor);

        // the background image is only loaded on devices with at least 32 MB of heap
        if (this.style.backgroundImage != null && !"".equals(this.style.backgroundImage) && (Runtime.getRuntime().maxMemory()/1048576) >= 32) {
            // Only the first "https:" is replaced with "http:"; with maxMemory at 64 MB, 67108864
            // / 1048576 = 64, which passes the 32 MB test.
            Picasso.with(this).load(this.style.backgroundImage.replaceFirst("https:","http:")).into(backgroundTarget);
        }

        // The activity receives grid taps through its own onItemClick.
        dashboardGrid.setOnItemClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same eventId key that intent() uses.
        outState.putString("eventId", this.event_id);
    }

    /**
     * Stores the loaded logo in the application's logo_image from a new thread; failures are
     * ignored.
     */
    private Target logoTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mainApplication.logo_image = bitmap;
                }
            }).start();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Makes bgImage visible and fills it with the loaded background, posted to the main thread.
     */
    final Target backgroundTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageView bgImage = (ImageView) findViewById(R.id.bgImage);
                    bgImage.setVisibility(View.VISIBLE);
                    bgImage.setImageBitmap(bitmap);
                }
            });
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Puts the loaded Facebook picture into the user_image view, posted to the main thread.
     */
    final Target userImageTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageView bgImage = (ImageView) findViewById(R.id.user_image);
                    bgImage.setImageBitmap(bitmap);
                }
            });
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Builds the Intent that opens this screen, with the event id in the eventId extra.
     */
    public static Intent intent(Context context, String event_id) {
        Intent intent = new Intent(context, SpringBoardActivity.class);
        intent.putExtra("eventId", event_id);
        return intent;
    }

    /**
     * Drawer events are handled by the listener registered in onCreate; these interface methods do
     * nothing.
     */
    @Override
    public void onDrawerStateChanged(int newState){

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset){

    }

    @Override
    public void onDrawerOpened(View drawerView){

    }

    @Override
    public void onDrawerClosed(View drawerView){

    }

    /**
     * Routes a grid tap using the tapped button's data: a positive numeric type selects one of
     * four configurable screens, and any other case picks a fixed screen from icon_id.
     */
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        int int_type = 0;
        // The type is parsed as an integer, so a non-numeric type throws; a null, zero or negative
        // type falls through to the icon_id branch.
        if (this.style.buttons.get(position).type != null && Integer.parseInt(this.style.buttons.get(position).type) > 0) {
            // The text itself must match, so "5" or "01" pass the check above but match no case,
            // leaving int_type at 0 so nothing opens.
            switch (this.style.buttons.get(position).type) {
                case "1":
                    int_type = 1;
                    break;
                case "2":
                    int_type = 2;
                    break;
                case "3":
                    int_type = 3;
                    break;
                case "4":
                    int_type = 4;
                    break;
            }

            switch (int_type) { 
                case 1: //custom
                    // Opens a web view with the button's custom URL and its name as the title.
                    startActivity(CustomViewActivity.intent(this, event_id, this.style.buttons.get(position).custom_url, this.style.buttons.get(position).name));
                    break;
                case 2: //schedule
                    Intent scheduleIntent = new Intent (this, ScheduleFragmentActivity.class);
                    scheduleIntent.putExtra("selectedCategory", this.style.buttons.get(position).custom_category);
                    startActivity(scheduleIntent);
                    break;
                case 3: //guests
                    Intent guestIntent = new Intent (this, GuestFragmentActivity.class);
                    guestIntent.putExtra("selectedGuestCategory", this.style.buttons.get(position).custom_category);
                    startActivity(guestIntent);
                    break;
                case 4: //exhibit
                    Intent exhibitIntent = new Intent (this, ExhibitFragmentActivity.class);
                    exhibitIntent.putExtra("selectedExhibitCategory", this.style.buttons.get(position).custom_category);
                    startActivity(exhibitIntent);
                    break;
            }
        } else {
            // icon_id values "1" to "10" each open one built-in screen, and any other value opens
            // nothing.
            switch (this.style.buttons.get(position).icon_id) {
                case "1":
                    startActivity(new Intent(this, ScheduleFragmentActivity.class));
                    break;
                case "2":
                    startActivity(new Intent(this, SocialFragmentActivity.class));
                    break;
                case "3":
                    startActivity(new Intent(this, FAQFragmentActivity.class));
                    break;
                case "4":
                    startActivity(new Intent(this, GuestFragmentActivity.class));
                    break;
                case "5":
                    startActivity(new Intent(this, ExhibitFragmentActivity.class));
                    break;
                case "6":
                    startActivity(new Intent(this, ShowOnMapActivity.class));
                    break;
                case "7":
                    startActivity(PurchaseDetailActivity.intent(this, event_id));
                    break;
                case "8":
                    startActivity(new Intent(this, FeaturedGuestFragmentActivity.class));
                    break;
                case "9":
                    startActivity(new Intent(this, ToDoActivity.class));
                    break;
                case "10":
                    startActivity(new Intent(this, ManageCredentialActivity.class));
                    break;
            }
        }
    }

    public static final String PREFS_NAME = "GTPREFS";
    /**
     * Preference key of the one-time flag that opens the user settings screen.
     */
    private static final String LOAD_PREFS = "LOAD_PREFS";
    private SharedPreferences settings;

    /**
     * Hidden by BadgeOverlayHideListener.
     */
    View badgeOverlay;
    /**
     * The menu button; CancelMenuClickListener clicks it to toggle the drawer.
     */
    View menuToggle;
    /**
     * Tab buttons for photos, panels and the priority queue; refreshBadgeView clicks one of them
     * to reload its tab.
     */
    Button b1;
    Button b2;
    Button b3;
    /**
     * Its listener is swapped each time a tab is selected.
     */
    Button actionButton;
    /**
     * One list shared by all three tabs; whichever callback answers for the current section sets
     * or clears its adapter.
     */
    ListView badgeDataTable;
    View errorBox;
    TextView errorText;
    /**
     * Rebuilt from each successful reply of its tab.
     */
    ArrayList<EpicProduct> photos;
    ArrayList<ReservationItem> panels;
    ArrayList<PriorityItem> prioritypanels;
    BadgeListAdapter badge_adapter;
    /**
     * Badge waiting to be activated, shared by the code check, email and Facebook activation, and
     * onActivityResult.
     */
    Badge incomingBadge;
    /**
     * Facebook profile values copied by FacebookLoginCallback and passed to the activation screen.
     */
    String fb_name;
    String fb_first_name;
    String fb_last_name;
    String fb_email;
    String fb_photo;
    /**
     * Only the most recently shown dialog, which closeProgressDialog dismisses.
     */
    ProgressDialog progressDialog;
    /**
     * Receives Facebook login results forwarded from onActivityResult.
     */
    CallbackManager callbackManager;

    /**
     * Wires the badge area once, from onCreate.
     */
    private void setUpBadgeSection() {
        callbackManager = CallbackManager.Factory.create();
        findViewById(R.id.scavenger_view).setVisibility(View.GONE);

        badgeOverlay = findViewById(R.id.badge_overlay);
        findViewById(R.id.badge_overlay_close).setOnClickListener(new BadgeOverlayHideListener(this));
        findViewById(R.id.blocking_close).setOnClickListener(new BlockingHideListener(this));
        findViewById(R.id.add_badge).setOnClickListener(new ActivationMethodListener(this, this));
        menuToggle = findViewById(R.id.menu_button);

        // The list adapter is built over the badges returned by BadgeStore.
        badge_adapter = new BadgeListAdapter(this, BadgeStore.getInstance(this).getBadges(this));
        badge_adapter.delegate = this;
        ((ListView) findViewById(R.id.badge_list)).setAdapter(badge_adapter);

        badgeDataTable = (ListView) findViewById(R.id.badge_data_table);
        errorBox = findViewById(R.id.error_box);
        errorText = (TextView) findViewById(R.id.error_text);
        findViewById(R.id.error_retry).setOnClickListener(new SectionRetryListener(this));
        actionButton = (Button) findViewById(R.id.action_button);
        // Default action before any tab is selected.
        actionButton.setOnClickListener(new EpicManageClickListener(this));

        b1 = (Button) findViewById(R.id.section_photos);
        b2 = (Button) findViewById(R.id.section_panels);
        b3 = (Button) findViewById(R.id.section_priority);
        b1.setOnClickListener(new AutographTabListener(this));
        // Panels tab; unlike the photos tab, it leaves the action button's background color as it
        // was last set.
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectSections();
                b2.setBackgroundColor(Color.parseColor("#6479B8"));
                b2.setTextColor(Color.parseColor("#000000"));
                getPanels();
                actionButton.setText("Reserve / Manage Panels");
                actionButton.setOnClickListener(new ReservationClickListener(SpringBoardActivity.this));
            }
        });
        // Priority tab; it likewise leaves the action button's background color unchanged.
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectSections();
                b3.setBackgroundColor(Color.parseColor("#6479B8"));
                b3.setTextColor(Color.parseColor("#000000"));
                getEntitlementQueue();
                actionButton.setText("Reserve / Manage Priority Queue");
                actionButton.setOnClickListener(new PriorityClickListener(SpringBoardActivity.this));
            }
        });
    }

    void unselectSections() {
        // Resets all three tab buttons to white text on the default blue before one of them is
        // highlighted.
        for (Button b : new Button[]{b1, b2, b3}) {
            b.setBackgroundColor(Color.parseColor("#08386F"));
            b.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Records the section before the request, so that callbacks can drop late replies meant for
     * another tab. It hides the error box and shows no_credentials until a reply arrives.
     */
    private BadgeAPI.ValidateBadge badgeService(int section) {
        mainApplication.current_section = section;
        errorBox.setVisibility(View.GONE);
        findViewById(R.id.no_credentials).setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(BadgeAPI.ValidateBadge.class);
    }

    public void getPhotos() {
        // The argument order differs per endpoint: photos take the user id first, while panels and
        // the priority queue take the event id first.
        badgeService(1).getBookedPhotos(mainApplication.user_id, event_id).enqueue(new PhotosCallback(this));
    }

    public void getPanels() {
        badgeService(2).getBookedPanels(event_id, mainApplication.user_id).enqueue(new PanelsCallback(this));
    }

    public void getEntitlementQueue() {
        badgeService(3).getBookedPriorityQueue(event_id, mainApplication.user_id).enqueue(new PriorityCallback(this));
    }

    /**
     * Makes the badge with this id active, then reloads the badge view under its key.
     */
    public void activateBadgeCallback(int id) {
        BadgeStore.getInstance(this).setActiveBadge(id, this);
        refreshBadgeView();
    }

    /**
     * Asks for confirmation; only Remove deletes the badge at this list position.
     */
    public void deleteBadgeCallback(int position) {
        new AlertDialog.Builder(this, R.style.Animation_AppCompat_Dialog)
                .setTitle("Remove Badge")
                .setMessage("Remove this badge from the app?")
                .setPositiveButton("Remove", new RemoveBadgeListener(this, position))
                .setNegativeButton("Cancel", new NegativeDismissListener(this))
                .show();
    }

    /**
     * Shows the badges and loads the active badge's current section with its key as the user id;
     * with no active badge the user id is the signed-in user's again.
     */
    public void refreshBadgeView() {
        badge_adapter.notifyDataSetChanged();
        Badge active = BadgeStore.getInstance(this).getActiveBadge(this);
        if (active == null) {
            // With no active badge, the user id falls back to the one UserStore returns for the
            // previous user, and the list is cleared without a request.
            mainApplication.user_id = UserStore.getPreviousUserID(this);
            errorBox.setVisibility(View.GONE);
            badgeDataTable.setAdapter(null);
            return;
        }
        mainApplication.user_id = active.getKey();
        // performClick runs the tab's own listener, so the tab is highlighted and reloaded with
        // the new user id; section 1 or any other value selects the photos tab.
        if (mainApplication.current_section == 2) {
            b2.performClick();
        } else if (mainApplication.current_section == 3) {
            b3.performClick();
        } else {
            b1.performClick();
        }
    }

    void promptCode() {
        // The same EditText is handed to BadgeCodeSubmitListener, which reads its text only when
        // OK is tapped.
        EditText input = new EditText(this);
        new AlertDialog.Builder(this, R.style.Animation_AppCompat_Dialog)
                .setTitle("Badge Code")
                .setMessage("Please enter the code on your badge")
                .setView(input)
                .setPositiveButton("OK", new BadgeCodeSubmitListener(this, input))
                .setNegativeButton("Cancel", new DismissPromptListener(this))
                .show();
    }

    void incomingBadgeProcess(Badge badge) {
        // Stored before the dialog opens, because the email and Facebook paths both read it later.
        incomingBadge = badge;
        new AlertDialog.Builder(this, R.style.Animation_AppCompat_Dialog)
                .setTitle("Activate Badge")
                .setMessage("Activate this badge with your email address or with Facebook.")
                .setPositiveButton("Email", new EmailActivationListener(this))
                .setNeutralButton("Facebook", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The callback is registered on each tap; its results arrive through
                        // callbackManager in onActivityResult.
                        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(SpringBoardActivity.this));
                        LoginManager.getInstance().logInWithReadPermissions(SpringBoardActivity.this, Arrays.asList("email", "public_profile"));
                    }
                })
                .setNegativeButton("Cancel", new CancelDialogListener(this))
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, and the Facebook callback manager acts only on its own
        // request codes.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from the activation web screen. Because of the &&, the active badge is
        // checked only after addBadge succeeds, and the badge is activated only if none is active.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (BadgeStore.getInstance(this).addBadge(incomingBadge, this)
                    && BadgeStore.getInstance(this).getActiveBadge(this) == null) {
                activateBadgeCallback(incomingBadge.id);
            }
            // The view is refreshed whether or not the badge was added.
            refreshBadgeView();
        }
        if (requestCode == ScavengerHuntActivity.QR_CODE && resultCode == RESULT_OK) {
            EditText scanned = new EditText(this);
            scanned.setText(data.getStringExtra("QR"));
            // The scanned text runs through the same submit path as a typed code; the null dialog
            // is never read there.
            new BadgeCodeSubmitListener(this, scanned).onClick(null, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * Hash helper used for the email checks; it defers to the application's MD5.
     */
    static String md5(String s) {
        return MainApplication.getInstance().MD5(s);
    }

    public void showProgressDialog(String title, String message) {
        // Each call replaces the field, so an earlier dialog still showing is no longer reachable
        // through closeProgressDialog.
        progressDialog = new ProgressDialog(this, R.style.Animation_AppCompat_Dialog);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        // Needs a preceding showProgressDialog, since the field is null until the first one.
        progressDialog.dismiss();
    }
}
