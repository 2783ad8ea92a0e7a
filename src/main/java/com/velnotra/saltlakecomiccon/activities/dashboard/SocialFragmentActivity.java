/*
 * Loads the page URL that FacebookStore gives into a WebView below a Social header.
 */
package com.velnotra.saltlakecomiccon.activities.dashboard;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.activities.DetailViewActivity;
import com.velnotra.saltlakecomiccon.store.FacebookStore;

/**
 * Shows the event's Facebook page.
 */
public class SocialFragmentActivity extends DetailViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        setupHeader("Social");

        WebView webView = (WebView) findViewById(R.id.social_web);
        // Pages that depend on scripts do not render without this.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of being handed to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(FacebookStore.getInstance(this).getRequestURL());
    }
}
