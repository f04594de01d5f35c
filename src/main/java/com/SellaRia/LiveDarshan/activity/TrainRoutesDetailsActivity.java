/*
 * Lists the trains between two stations, using route JSON passed in the intent. onCreate binds the
 * views, logs the view, requests an interstitial and applies the saved background. It then reads
 * the date and the station label and passes them to TrainRoutesDetailAdapter, together with the
 * "train" array, the object that holds it and the coordinator layout. The back arrow goes to
 * TrainsRoutesActivity. SeatAvailibilityDetailsActivity sends the same three extras (route data,
 * station label and date) when it navigates back here.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.adapter.TrainRoutesDetailAdapter;
import com.SellaRia.LiveDarshan.utility.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainRoutesDetailsActivity extends AppCompatActivity {

    Context context;

    String str_station_name,str_date;
    TextView txt_source_to_destination_name, txt_screen_lable;
    JSONObject jsonObj = null;
    JSONArray jsonArray ;
    LinearLayout linear_bg_search_train_detail;
    ListView listView_train_routes_detail_data;

    Toolbar toolbar;
    CoordinatorLayout coordinateLayout_train_routes_detail;

    private FirebaseAnalytics mFirebaseAnalytics;

    private void googleAnalytics() {

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "TrainRoutesDetailsActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_routes_detail);
        context = this;

        // inItUi runs first because setAppTheme and every toolbar and list call below use the
        // views it binds.
        inItUi();
        googleAnalytics();
        showInterstitialAdd();
        setAppTheme();

        toolbar.setTitle("");
        txt_screen_lable.setText("Find Trains");
        // str_date must be read before the adapter is built below, since the adapter receives it.
        str_date = getIntent().getStringExtra("date");
        setSupportActionBar(toolbar);
        // The station label is shown unchanged and also passed to the adapter.
        str_station_name = getIntent().getStringExtra("source_destination");
        txt_source_to_destination_name.setText(str_station_name);


        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back starts TrainsRoutesActivity with no extras and finishes this screen.
                Intent intent = new Intent(context, TrainsRoutesActivity.class);
                startActivity(intent);
                finish();
            }
        });


        try {
            // Expects a JSON object with a "train" array; if parsing fails or the key is missing,
            // the exception is only logged and no adapter is set, so the list stays empty.
            jsonObj = new JSONObject(getIntent().getStringExtra("train_route_data"));
            jsonArray = jsonObj
                    .getJSONArray("train");
            // The adapter receives the array together with the full object, the date, the station
            // label and the coordinator layout.
            listView_train_routes_detail_data.setAdapter(new TrainRoutesDetailAdapter(
                    context, jsonArray, jsonObj,str_date,str_station_name,coordinateLayout_train_routes_detail));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showInterstitialAdd() {
        // Creates a new interstitial on each creation and shows it as soon as it finishes loading.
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
        // "railway" is the fallback background key when nothing has been saved.
        String str_bg_img = preferences.getString("bg_img", "railway");

        Utility.setAppTheme(linear_bg_search_train_detail, str_bg_img);
    }


    private void inItUi() {
        linear_bg_search_train_detail = (LinearLayout) findViewById(R.id.linear_bg_search_train_detail);
        coordinateLayout_train_routes_detail = (CoordinatorLayout) findViewById(R.id.coordinateLayout_train_routes_detail);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_source_to_destination_name = (TextView) findViewById(R.id.txt_source_to_destination_name);
        listView_train_routes_detail_data = (ListView) findViewById(R.id.listView_train_routes_detail_data);
    }
}
