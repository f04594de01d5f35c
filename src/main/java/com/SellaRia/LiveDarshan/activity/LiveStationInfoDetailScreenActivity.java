/*
 * Shows the trains due at one station, built from a JSON string handed over in the launching
 * Intent under "jsonObj_live_info" along with "station_name". onCreate binds the views, requests
 * an interstitial ad, applies the saved background theme and sets up the toolbar. It then parses
 * the "train" array into a LiveStationInfoAdapter for the list, and logs a view event last. inItUi
 * has to run before setAppTheme and the toolbar calls, because both read the view fields it fills.
 */
package com.SellaRia.LiveDarshan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.adapter.LiveStationInfoAdapter;
import com.SellaRia.LiveDarshan.utility.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveStationInfoDetailScreenActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView txt_screen_lable;
    LinearLayout linear_live_info_detail;

    ListView lv_live_station_info;

    TextView txt_no_of_train;
    /**
     * Parsed payload. It stays null until onCreate parses the extra and is only read there.
     */
    JSONObject jsonObject = null;
    Context context;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Logs one VIEW_ITEM event, with category "Activity" and this screen's name, each time
     * onCreate runs.
     */
    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "LiveStationInfoDetailScreenActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_station_info_detail);
        // Assigned before setAppTheme, which reads shared preferences through this field.
        context = this;
        inItUi();
        showInterstitialAdd();
        setAppTheme();
        toolbar.setTitle("");
        txt_screen_lable.setText("Live Station Info.");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow starts a fresh LiveTrainStatusActivity and finishes this screen,
                // so it does not return to whatever was below in the back stack.
                Intent toLiveTrainstatusScreen = new Intent(context, LiveTrainStatusActivity.class);
                startActivity(toLiveTrainstatusScreen);
                finish();
            }
        });

        try {
            // If the payload is malformed or has no "train" key, the catch below is reached. The
            // list then stays unset and the count text says there is no data.
            jsonObject = new JSONObject(getIntent().getStringExtra("jsonObj_live_info"));
            JSONArray trainArray = jsonObject.getJSONArray("train");
            int no_of_train = trainArray.length();
            // The count is the array length, so a five-entry array shows "5 Trains departing ...
            // in next 4 Hrs." followed by the passed station name.
            txt_no_of_train.setText(no_of_train + " Trains departing from arraiving at " + getIntent().getStringExtra("station_name") + " in next 4 Hrs. ");

            lv_live_station_info.setAdapter(new LiveStationInfoAdapter(context, trainArray));
        } catch (JSONException e) {
            e.printStackTrace();
            txt_no_of_train.setText("No Data Regarding This request.");
        }

        googleAnalytics();
    }

    /**
     * The ad is shown the moment it finishes loading, over whatever this screen shows by then. If
     * loading never completes, nothing appears and the screen works as usual.
     */
    private void showInterstitialAdd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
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
    /**
     * Reads "bg_img" from the preferences file named after the package, falling back to "railway",
     * and passes it to Utility to style the root layout.
     */
    private void setAppTheme() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String app_theme = preferences.getString("bg_img", "railway");
        Utility.setAppTheme(linear_live_info_detail, app_theme);
    }

    private void inItUi() {
        linear_live_info_detail = (LinearLayout) findViewById(R.id.linear_live_info_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        lv_live_station_info = (ListView) findViewById(R.id.lv_live_station_info);
        txt_no_of_train = (TextView) findViewById(R.id.txt_no_of_train);
    }
}
