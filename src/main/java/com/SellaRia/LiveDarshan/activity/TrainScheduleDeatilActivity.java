/*
 * Shows the stop list of one train. It reads the intent extras train_route_data, train_no,
 * train_name and which_activity, and for the search path also source_destination and date. On
 * create it logs an analytics event and starts an interstitial ad that shows as soon as it loads.
 * It then applies the saved background, requests the train's route by number and fills the list
 * through TrainScheduleAdapter while a progress dialog is up. The back arrow uses which_activity
 * to reopen the screen that started it.
 */
package com.SellaRia.LiveDarshan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.adapter.TrainScheduleAdapter;
import com.SellaRia.LiveDarshan.utility.Utility;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainScheduleDeatilActivity extends AppCompatActivity {

	ListView lv_train_schedule;
	AQuery aQuery;
	ProgressDialog dialog;
	Context context;
	/**
	 * Parsed from train_route_data in onCreate; only read when the back arrow returns to
	 * TrainRoutesDetailsActivity.
	 */
	JSONObject jsonObj;
	Toolbar toolbar;
	TextView txt_screen_lable, txt_train_name_no;
	String train_no, str_train_name;
	InterstitialAd interstitialAd;
	LinearLayout linear_bg_train_schedule_details;
	private FirebaseAnalytics mFirebaseAnalytics;

	//GA
	private void googleAnalytics() {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "TrainScheduleDeatilActivity");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_schedule_detail);
		context = TrainScheduleDeatilActivity.this;
		googleAnalytics();
		// Ad loading starts before the views are found; the ad is shown from its listener, not
		// here.
		showInterstitialAdd();
		inItUi();
		// Must follow inItUi, since it paints the background layout found there.
		setAppTheme();
		try {
			// If the extra is not valid JSON, the error is printed and jsonObj stays null.
			jsonObj = new JSONObject(getIntent().getStringExtra("train_route_data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		toolbar.setTitle("");
		txt_screen_lable.setText("Train Schedule");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Three which_activity values are handled; any other value makes the back arrow do
				// nothing.
				if (getIntent().getStringExtra("which_activity").equals("train_schedule")) {
					Intent intent = new Intent(context, TrainScheduleActivity.class);
					startActivity(intent);
					finish();
				} else if (getIntent().getStringExtra("which_activity").equals("search_train_details")) {
					Intent intent = new Intent(context, TrainRoutesDetailsActivity.class);
					intent.putExtra("train_route_data",jsonObj.toString());
					// Hands back the route data and the source_destination and date extras this
					// screen received.
					intent.putExtra("source_destination",getIntent().getStringExtra("source_destination"));
					intent.putExtra("date",getIntent().getStringExtra("date"));
					startActivity(intent);
					finish();
				}else if(getIntent().getStringExtra("which_activity").equals("live_train")){
					Intent intent = new Intent(context, LiveTrainStatusActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

		callProgressDialog();
		train_no = getIntent().getStringExtra("train_no");
		str_train_name = getIntent().getStringExtra("train_name");
		// Shows, for example, "12345 - Express".
		txt_train_name_no.setText(train_no + " - " + str_train_name);
		// The route is fetched again by number; the passed-in JSON is not used to fill the list.
		String url = "https://api.railwayapi.com/route/train/" + Uri.encode(train_no) + "/apikey/" + Uri.encode(getResources().getString(R.string.railway_api_key)) + "/";
		aQuery = new AQuery(context);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				if (jsonObject != null) {
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("route");
						lv_train_schedule.setAdapter(new TrainScheduleAdapter(context, jsonArray));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Dismissed after the try block, so it closes even when the response has no
					// route array.
					dialog.dismiss();

				} else {
					dialog.dismiss();
					// A null response gets an alert dialog here rather than a snackbar.
					Utility.alertdiolog(context, "No Data Regarding This request.", "ok");
				}
			}
		};
		aQuery.ajax(url, JSONObject.class, cb);
	}

	//google interstitial add
	private void showInterstitialAdd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_add_key));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			// Shows the ad as soon as it loads, which can be after the route list has appeared.
			public void onAdLoaded() {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});
	}

	//set app theme
	private void setAppTheme() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		String bg_img = sharedPreferences.getString("bg_img","railway");
		Utility.setAppTheme(linear_bg_train_schedule_details,bg_img);
	}
	//UI
	private void inItUi() {
		linear_bg_train_schedule_details = (LinearLayout) findViewById(R.id.linear_bg_train_schedule_details);
		txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		lv_train_schedule = (ListView) findViewById(R.id.lv_train_schedule);
		txt_train_name_no = (TextView) findViewById(R.id.txt_train_name_no);
	}

	//call progress dilog
	public void callProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Loading..");
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
