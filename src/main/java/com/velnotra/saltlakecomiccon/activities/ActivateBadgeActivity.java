/*
 * Shows a web page from the URL passed in the intent, under a header colored with the event's
 * primary color and titled with the custom title. When a name is passed, a guest header shows that
 * name and, if a photo URL is given, loads the photo into an image view. The activity closes with
 * RESULT_OK as soon as the web view starts loading one fixed address. The close button and the
 * back action only finish it.
 */
package com.velnotra.saltlakecomiccon.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.activities.detail.CustomViewActivity;
import com.velnotra.saltlakecomiccon.model.EventStyle;
import com.velnotra.saltlakecomiccon.store.EventStyleStore;
import com.velnotra.saltlakecomiccon.views.DetailHeaderView;
import com.squareup.picasso.Picasso;

public class ActivateBadgeActivity extends DetailViewActivity {

    public SpringBoardActivity delegate;
    WebView purchaseWebView;
    private ProgressBar spinner;
    DetailHeaderView detailHeader;
    EventStyle style;
    String customTitle;
    String customURL;
    String event_id;
    String name;
    String email;
    String fb_image_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_fragment);
        event_id = getIntent().getStringExtra("eventId");
        // The style must be loaded here, before the header color is set from it below.
        style = EventStyleStore.getInstance(this).getEventStyleById(event_id);

        detailHeader = (DetailHeaderView)findViewById(R.id.light);
        customTitle = getIntent().getStringExtra("customTitle");
        customURL = getIntent().getStringExtra("customURL");
        name = getIntent().getStringExtra("name");
        email = getIntent().getStringExtra("email");
        fb_image_url = getIntent().getStringExtra("photo");

        ImageView guestName = (ImageView)findViewById(R.id.guestName);
        detailHeader.setBackgroundColor(style.primaryColor);

        setupHeader(customTitle);

        detailHeader.findViewById(R.id.beaconCloseButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // A null or empty name keeps the guest header hidden, so a photo URL without a name shows
        // nothing.
        if(name != null && !name.equals(""))
        {
            findViewById(R.id.guestHeader).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.qrText)).setText(name);
            if(fb_image_url != null)
                Picasso.with(this)
                        .load(fb_image_url)
                        .into(guestName);
        }

        purchaseWebView = (WebView) findViewById(R.id.edit_query);
        // JavaScript and DOM storage are turned on so pages that use scripts and local storage
        // work in the view.
        purchaseWebView.getSettings().setJavaScriptEnabled(true);
        purchaseWebView.getSettings().setDomStorageEnabled(true);
        purchaseWebView.setWebChromeClient(new WebChromeClient());
        purchaseWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // The match is on the exact string, so the same address with a path, a query or no
                // trailing slash does not close the screen.
                if(url.equals("https://www.ticketing.example/"))
                {
                    // Close with a successful result
                    Intent results = new Intent();
                    setResult(RESULT_OK, results);
                    finish();
                }
                else {
                    // Any other address loads normally.
                    super.onPageStarted(view, url, favicon);
                }

            }
        });

        purchaseWebView.loadUrl(customURL);

    }


    private void showLoadingView() {
        spinner.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void backClicked(){
        finish();
    }

    /**
     * Puts the event id, URL and title under the keys eventId, customURL and customTitle. Name,
     * email and photo are left unset.
     */
    public static Intent intent(Context context, String event_id, String customURL, String customTitle){
        Intent intent = new Intent(context, CustomViewActivity.class);
        intent.putExtra("eventId", event_id);
        intent.putExtra("customURL", customURL);
        intent.putExtra("customTitle", customTitle);
        return intent;
    }

    @Override
    public String getTrackingName(){
        return "CustomView";
    }
}
