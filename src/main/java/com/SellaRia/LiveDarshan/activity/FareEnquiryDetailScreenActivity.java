/*
 * Shows the fare result sent by FareEnquiryActivity: intent extras give the train name and number,
 * the source and destination texts, and the raw JSON reply. The header reads "number - name", and
 * the reply's "fare" array is handed to FareEnquiryAdapter to fill the list. An interstitial ad is
 * requested on open and shown once it loads, and the back arrow returns to FareEnquiryActivity.
 */
package com.SellaRia.LiveDarshan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.adapter.FareEnquiryAdapter;
import com.SellaRia.LiveDarshan.utility.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FareEnquiryDetailScreenActivity extends AppCompatActivity {
    TextView txt_screen_lable;
    Toolbar toolbar;
    TextView txt_train_name;
    TextView txt_src;
    TextView txt_dest;
    ListView listView;
    LinearLayout linear_fare_detail;
    Context context;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Filled from intent extras in getIntentData; null before that, and null afterwards for any
     * extra that is absent.
     */
    String str_train_name = null;
    String str_train_no = null;
    String str_source = null;
    String str_destination = null;
    /**
     * The parsed fare reply; after getIntentData it is never null, since a parse failure puts an
     * empty object here.
     */
    JSONObject jsonObject = null;

    /**
     * Logs the same VIEW_ITEM event as the enquiry screen, with this screen's name.
     */
    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,"FareEnquiryDetailScreenActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,params);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_detail_screen_enquiry);
        context = this;
        // init must run before setAppTheme and the header text below, which use the bound views.
        init();
        showInterstitialAdd();
        setAppTheme();
        // Must run before the fare list is built below, which reads jsonObject. If the extra
        // cannot be parsed, jsonObject is empty and the list stays blank.
        getIntentData();
        toolbar.setTitle("");
        txt_screen_lable.setText("Fare Enquiry");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new FareEnquiryActivity instance, so the form opens without the earlier
                // input.
                Intent intent = new Intent(context, FareEnquiryActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // For example, number "12345" and name "Some Express" show "12345 - Some Express".
        txt_train_name.setText( str_train_no + " - " + str_train_name);
        txt_src.setText(str_source);
        txt_dest.setText(str_destination);

        try {
            // A reply without "fare" throws here and the exception is only printed; an empty array
            // leaves the list without an adapter.
            JSONArray fare_array = jsonObject.getJSONArray("fare");
            if(fare_array.length() > 0) {
                FareEnquiryAdapter fareEnquiryAdapter = new FareEnquiryAdapter(context,fare_array);
                listView.setAdapter(fareEnquiryAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        googleAnalytics();
    }

    /**
     * Requests an interstitial for the unit id in resources; the listener shows it as soon as it
     * loads, and an ad that fails to load is never shown.
     */
    private void showInterstitialAdd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_add_key));
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    private void setAppTheme() {
        String bgImage = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getString("bg_img", "railway");
        Utility.setAppTheme(linear_fare_detail, bgImage);

    }

    /**
     * Keys match those put by FareEnquiryActivity; "seat_availibility_data" carries the fare
     * reply.
     */
    private void getIntentData() {
        str_train_name = getIntent().getStringExtra("train_name");
        str_source = getIntent().getStringExtra("source_name");
        str_destination = getIntent().getStringExtra("destination_name");
        str_train_no = getIntent().getStringExtra("train_no");

        try {
            jsonObject = new JSONObject(getIntent().getStringExtra("seat_availibility_data"));
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
    }

    private void init() {
        linear_fare_detail = (LinearLayout) findViewById(R.id.linear_fare_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        txt_train_name = (TextView) findViewById(R.id.txt_train_name);
        txt_src = (TextView) findViewById(R.id.txt_src);
        txt_dest = (TextView) findViewById(R.id.txt_dest);
        listView = (ListView) findViewById(R.id.lv_classes_avail);
    }
}
