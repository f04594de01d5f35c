/*
 * Shows seat availability for one train. onCreate reads the train name, end stations and an
 * availability JSON from the launching intent, binds the views, applies the saved background and
 * fills a list through SeatAvailibilityAdapter. getIntentData runs before the views are filled,
 * and inItUi runs before setAppTheme and setListners because those read fields that the earlier
 * calls assign. The toolbar back arrow rebuilds the previous screen from intent extras. The book
 * button opens an in-app web page only when a connection is available, and an interstitial ad is
 * requested on every creation and shown as soon as it loads.
 */
package com.SellaRia.LiveDarshan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.adapter.SeatAvailibilityAdapter;
import com.SellaRia.LiveDarshan.utility.Utility;
import com.androidquery.AQuery;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeatAvailibilityDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    Toolbar toolbar;
    TextView txt_screen_lable, txt_train_name, txt_src_dest, txt_status, txt_date;

    ListView lv_classes_avail;
    String str_train_no, str_train_name, str_train_source, str_train_destination;
    JSONArray jsonArray;
    JSONObject jsonObject;

    CoordinatorLayout coordinateLayout_seat_avail_details;
    LinearLayout linear_bg_seat_avail_detail;
    AQuery aQuery;
    Button btn_book;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Logs a view-item event to Firebase Analytics with this activity's name as the item, so each
     * onCreate counts one screen view.
     */
    private void googleAnalytics() {

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "SeatAvailibilityDetailsActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_availibility_details);
        context = this;

        // Must run before the setText calls below, which read the strings it stores; the text
        // views they write to only exist after inItUi.
        getIntentData();
        googleAnalytics();
        inItUi();


        showInterstitialAdd();
        setAppTheme();
        setListners();

        txt_train_name.setText(str_train_name);
        // A missing extra is concatenated as the text "null", e.g. an absent destination shows as
        // "X - null".
        txt_src_dest.setText(str_train_source + " - " + str_train_destination);

        toolbar.setTitle("");
        txt_screen_lable.setText("Seat Availibility");

        setSupportActionBar(toolbar);


        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The boolean extra picks where back leads: true returns to
                // SeatAvailabilityActivity, while false, which is also the default when the extra
                // is absent, returns to TrainRoutesDetailsActivity.
                if (getIntent().getBooleanExtra("which_activity", false))
                {
                    Intent intent=new Intent(context,SeatAvailabilityActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    Intent intent = new Intent(context, TrainRoutesDetailsActivity.class);
                    try {
                        // The route data is parsed and serialised again, so it is passed on only
                        // if it is valid JSON; if parsing throws, the catch only logs, and no new
                        // activity starts and this one does not finish.
                        intent.putExtra("train_route_data", new JSONObject(getIntent().getStringExtra("train_route_data")).toString());
                        intent.putExtra("source_destination",getIntent().getStringExtra("source_destination"));
                        intent.putExtra("date",getIntent().getStringExtra("date"));
                        startActivity(intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });


        // If getIntentData could not parse the availability data, jsonArray is still null here,
        // and the adapter receives that null.
        lv_classes_avail.setAdapter(new SeatAvailibilityAdapter(
                context, jsonArray));
    }

    private void setListners() {
        btn_book.setOnClickListener(this);
    }

    /**
     * Creates a new interstitial on each call, and the listener shows it as soon as it loads, so
     * the ad can appear after the user has started using the screen.
     */
    private void showInterstitialAdd() {
        final InterstitialAd interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_add_key));
        AdRequest adRequest=new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                }
            }
        });

    }

    private void setAppTheme() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Reads the background key from the preferences file named after the package, falling back
        // to "railway" when none has been saved, and passes it with the root layout to
        // Utility.setAppTheme.
        String str_bg_img = preferences.getString("bg_img", "railway");

        Utility.setAppTheme(linear_bg_seat_avail_detail, str_bg_img);
    }


    private void inItUi() {
        linear_bg_seat_avail_detail = (LinearLayout) findViewById(R.id.linear_bg_seat_avail_detail);
        coordinateLayout_seat_avail_details = (CoordinatorLayout) findViewById(R.id.coordinateLayout_seat_avail_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);

        lv_classes_avail = (ListView) findViewById(R.id.lv_classes_avail);
        txt_train_name = (TextView) findViewById(R.id.txt_train_name);
        txt_src_dest = (TextView) findViewById(R.id.txt_src_dest);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_status = (TextView) findViewById(R.id.txt_status);
        btn_book = (Button) findViewById(R.id.btn_book);

        aQuery = new AQuery(context);
    }

    private void getIntentData() {

        try {
            // Expects the extra to hold a JSON object with an "availability" array; a parse
            // failure or a missing key is only logged, which leaves jsonArray unset.
            jsonObject = new JSONObject(getIntent().getStringExtra("seat_availibility_data"));
            jsonArray = jsonObject.getJSONArray("availability");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        str_train_name = getIntent().getStringExtra("train_name");
        str_train_no = getIntent().getStringExtra("train_no");
        str_train_source = getIntent().getStringExtra("source_name");
        str_train_destination = getIntent().getStringExtra("destination_name");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_book:

                // Booking needs the network: without a connection the user gets a snackbar on the
                // coordinator layout instead of the web screen.
                if(Utility.isInternetConnectionAvailable(context))
                {
                    Intent intent=new Intent(context,PureSaffron.class);
                    // The booking site address is passed as the "website_url" extra for
                    // PureSaffron to load.
                    intent.putExtra("website_url", "https://www.irctc.co.in/eticketing/loginHome.jsf");
                    startActivity(intent);

                }
                else
                {
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_seat_avail_details,"No Internet Connection.");
                }
                break;
        }
    }
}
