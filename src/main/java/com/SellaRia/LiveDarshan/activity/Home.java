/*
 * Shows the fixed remote index page in a WebView with the label "Home", along with a banner ad and
 * an interstitial ad that is shown once it loads. The page goes through startWebView, which sets a
 * client that opens every link in the same WebView. When loading fails, that client loads the
 * bundled offline page and raises a WiFi settings dialog. Leaving by the toolbar arrow starts
 * MainActivity and finishes, and leaving by back only finishes.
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

public class Home extends AppCompatActivity {

    /**
     * Found once in onCreate; startWebView reads it, so the lookup must come before the first
     * startWebView call.
     */
    private WebView webView;
    private ProgressDialog progress;
    TextView txt_screen_lable;
    Context context;
    InterstitialAd interstitialAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setProgressBarIndeterminateVisibility(true);
        setContentView(R.layout.gold);

        webView = (WebView) findViewById(R.id.webView1);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String myURL="http://www.vitthalrukminimandir.org/English/index.html";
        // The settings that follow are applied after startWebView's, so zoom controls stay enabled
        // even though startWebView disables them.
        startWebView(myURL);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);

        banner();
        showInterstitialAdd();

        context=Home.this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        txt_screen_lable.setText("Home");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new MainActivity is started rather than returning to an existing one, and
                // finish removes this screen from the task.
                Intent intent=new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    private void showInterstitialAdd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_add_key));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the interstitial the moment it has loaded; the isLoaded check keeps show
                // from running on an ad that is not ready.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    @SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
    private void startWebView(String url) {
        // Captured by the client below; the error callback sets its title, message, icon and
        // button only when a load actually fails.
        final AlertDialog alertDialog = new AlertDialog.Builder(Home.this).create();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps every navigation in this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Calling startWebView again installs a new client and loads the offline asset
                // page in place of the failed one.
                startWebView("file:///android_asset/nointernet.html");
                alertDialog.setTitle("Error");
                alertDialog.setMessage("Please make sure you are connected to internet and start again");
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                // Cannot be dismissed by back or outside touch; its one button opens the WiFi
                // settings screen and finishes this activity.
                alertDialog.setCancelable(false);
                alertDialog.setButton("Turn on WiFi", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        finish();

                    }
                });
                alertDialog.show();
            }
        });

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    public void banner() {
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
        adView.loadAd(adRequest);
    }
}
