/*
 * Shows one fixed web page in a WebView, under a toolbar titled "places", with a banner ad and an
 * interstitial ad. startWebView sets a client that opens link taps in the same WebView. If a page
 * fails to load, that client switches to a bundled offline page and offers the Wi-Fi settings in a
 * dialog. The toolbar listener reads context, which is assigned later in onCreate but before any
 * click can happen.
 */
package com.SellaRia.LiveDarshan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Mann2 extends AppCompatActivity {
    private WebView webView;
    TextView txt_screen_lable;
    Context context;
    /**
     * Field so the load listener can refer back to the same ad it was attached to.
     */
    InterstitialAd interstitialAd;
    private ProgressDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setProgressBarIndeterminateVisibility(true);
        this.setContentView(R.layout.gold);
        webView = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        startWebView("http://www.vitthalrukminimandir.org/English/places.html");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Applied after startWebView set built-in zoom off, so the final state is zoom controls
        // on.
        webSettings.setBuiltInZoomControls(true);
        banner();
        showInterstitialAdd();
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        txt_screen_lable.setText("places");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow starts MainActivity and finishes this screen, unlike the back key,
                // which only finishes.
                Intent toHomeScreen = new Intent(context, MainActivity.class);
                startActivity(toHomeScreen);
                finish();
            }
        });
    }
    /**
     * Requests an interstitial and shows it from the load callback, whenever that fires during the
     * screen's life.
     */
    private void showInterstitialAdd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_add_key));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }


    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "InlinedApi"})
    private void startWebView(String url) {
        // Created fresh on each startWebView call and closed over by that call's error handler.
        final AlertDialog alertDialog = new AlertDialog.Builder(Mann2.this).create();

        webView.setWebViewClient(new WebViewClient() {

            //If you will not use this method url links are opeen in new brower not in webview
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true marks the navigation as handled here, after loading the URL into
                // the same view.
                return true;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Re-entering startWebView replaces the client and dialog for the offline page.
                // The dialog configured below belongs to the failed load.
                startWebView("file:///android_asset/nointernet.html");
                alertDialog.setTitle("Error");
                alertDialog.setMessage("Please make sure you are connected to internet and start again");
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setCancelable(false);
                alertDialog.setButton("Turn on WiFi", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        // After the settings screen opens, this activity is finished, so retrying
                        // needs a fresh launch.
                        finish();
                    }
                });
                alertDialog.show();
            }
        });


        // Hardware acceleration is flagged on the window before the first load.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }


    @Override
    public void onBackPressed() {
        // Finishes without starting MainActivity, unlike the toolbar arrow.
        this.finish();
    }

    public void banner() {
        // Looked up on each call and loaded once per onCreate.
        AdView mAdview = (AdView) findViewById(R.id.adView);
        AdRequest bannerRequest = new AdRequest.Builder().addTestDevice("").build();
        mAdview.loadAd(bannerRequest);

    }
}
