/*
 * Shows the address given in the "URL" extra in a full-screen WebView and reports one analytics
 * screen view.
 */
package com.belvetec;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Shows the page that the String extra "URL" names, filling the screen.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links clicked in the page load inside this view instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("URL"));

        // Each creation sends one screen hit under this fixed name.
        Tracker tracker = ((Belvetec) getApplication()).getDefaultTracker();
        tracker.setScreenName("com.belvetec.WebViewActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
