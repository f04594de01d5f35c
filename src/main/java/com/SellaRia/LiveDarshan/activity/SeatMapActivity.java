/*
 * Lists seat map types and opens a detail screen for the tapped one. Two string-array resources,
 * short codes and full names, feed SeatMapAdapter in parallel. Only the tapped row's position is
 * forwarded, so the row order has to match the position switch in SeatMapDetailActivity. onCreate
 * calls init first because the ad load, the theme and the listener setup all use the views it
 * finds, and the back arrow starts MainActivity and finishes this screen.
 */
package com.SellaRia.LiveDarshan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.adapter.SeatMapAdapter;
import com.SellaRia.LiveDarshan.utility.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SeatMapActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    Context context;
    AdView adView;
    ListView lv_seat_map;
    SeatMapAdapter listAdapter;
    String[] items_seatMapShortType;
    String[] items_seatMapType;
    Toolbar toolbar;
    TextView txt_screen_lable;

    LinearLayout linear_bg_seatmap;

    private void addGoogleAddmob() {
        // Test-mode request for the emulator
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        // adView is found by init, so this must run after init, as it does in onCreate.
        adView.loadAd(adRequest);
    }

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Logs a view-item Firebase event that names this activity.
     */
    private void googleAnalytics() {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "SeatMapActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_map);
        context = this;

        init();
        addGoogleAddmob();
        setAppTheme();
        googleAnalytics();

        toolbar.setTitle("");
        txt_screen_lable.setText("Seat Map");

        setSupportActionBar(toolbar);


        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });


        setListeners();

        // The adapter reads both arrays, and each row's position must line up across the two for a
        // code and a name to describe the same coach.
        items_seatMapShortType = getResources().getStringArray(R.array.items_seatMapShortType);
        items_seatMapType = getResources().getStringArray(R.array.items_seatMapType);


        listAdapter = new SeatMapAdapter(SeatMapActivity.this, items_seatMapShortType, items_seatMapType);

        lv_seat_map.setAdapter(listAdapter);
    }

    private void setAppTheme() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Falls back to "railway" when no background has been saved, then lets Utility.setAppTheme
        // style the root layout.
        String str_bg_img = preferences.getString("bg_img", "railway");
        Utility.setAppTheme(linear_bg_seatmap, str_bg_img);
    }


    private void init() {
        adView = (AdView) findViewById(R.id.adView);

        linear_bg_seatmap = (LinearLayout) findViewById(R.id.linear_bg_seatmap);
        lv_seat_map = (ListView) findViewById(R.id.lv_seat_map);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
    }

    private void setListeners() {
        lv_seat_map.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(SeatMapActivity.this, SeatMapDetailActivity.class);
        // Only the row index is passed, and the detail screen maps it to a title and an image,
        // e.g. position 2 gives the three-tier sleeper map.
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
