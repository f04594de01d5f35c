/*
 * Shows the details of one PNR lookup, parsed from the JSON string that PnrStatusActivity puts in
 * the "jsonObj_pnr_status" extra, with the number itself in "pnr_number". onCreate binds views,
 * logs analytics, starts an interstitial ad and applies the saved background. It then fills the
 * text fields and passenger list from the JSON. A missing key stops parsing at that point, shows a
 * snackbar, and leaves the fields already set. One button opens a food-order page for this PNR in
 * PureSaffron; the other opens a dialog that can place a call, open an email chooser or close
 * itself.
 */
package com.SellaRia.LiveDarshan.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.adapter.PnrStatusAdapter;
import com.SellaRia.LiveDarshan.utility.Constant;
import com.SellaRia.LiveDarshan.utility.Utility;
import com.androidquery.AQuery;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PnrStatusDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView txt_screen_lable, txt_train_no, txt_train_name, txt_bording_date, txt_from, txt_to, txt_reserved_upto, txt_boarding_point, txt_class;
    ListView lv_status;
    Context context;
    LinearLayout linear_pnr_status_detail;
    PnrStatusAdapter listAdapter;
    CoordinatorLayout coordinatorLayout;
    AQuery aQuery;
    Button btn_order_food, btn_food_status;
    AlertDialog.Builder dialogBuilder;
    /**
     * Held as a field so the "remind later" listener inside the dialog's own view can dismiss it;
     * it is assigned before the dialog is shown, so no click can happen first.
     */
    AlertDialog alertDialog;
    /**
     * Stays null if the extra is absent; the food-order URL then ends in "pnr=null".
     */
    String str_pnr_no=null;
    private FirebaseAnalytics mFirebaseAnalytics;

    //This Methode is use to report android app from google
    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PnrStatusDetailsActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr_status_details);
        context = PnrStatusDetailsActivity.this;
        init();
        googleAnalytics();
        showInterstitialAdd();
        setAppTheme();

        toolbar.setTitle("");
        txt_screen_lable.setText("Find PNR Status");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new PnrStatusActivity rather than returning to an existing one, so that
                // screen re-runs onCreate and reloads its history list.
                Intent intent = new Intent(context, PnrStatusActivity.class);
                startActivity(intent);
                finish();
            }
        });

        Intent intent = getIntent();
        String pnr_status = intent.getStringExtra("jsonObj_pnr_status");
        str_pnr_no = intent.getStringExtra("pnr_number");

        try {
            JSONObject object = new JSONObject(pnr_status);
            String train_no = object.getString("train_num");
            txt_train_no.setText(train_no);

            String train_name = object.getString("train_name");
            txt_train_name.setText(train_name);

            JSONObject traind_date = object.getJSONObject("train_start_date");
            String mon = traind_date.getString("month");
            String year = traind_date.getString("year");
            String day = traind_date.getString("day");
            // The parts are joined day-month-year with hyphens and no zero padding; for example,
            // day "5" and month "3" give "5-3-" followed by the year.
            String date = day + "-" + mon + "-" + year;
            txt_bording_date.setText(date);


            JSONObject form_station = object.getJSONObject("from_station");
            String sf_code = form_station.getString("code");
            // Each station is shown as its name followed by its code in brackets; for example,
            // name "X" and code "Y" give "X(Y)". The three blocks below use the same pattern.
            String sf_name = form_station.getString("name") + "(" + sf_code + ")";
            txt_from.setText(sf_name);


            JSONObject to_station = object.getJSONObject("to_station");
            String ts_code = to_station.getString("code");
            String ts_name = to_station.getString("name") + "(" + ts_code + ")";
            txt_to.setText(ts_name);

            JSONObject reserved_upto = object.getJSONObject("reservation_upto");
            String ru_code = reserved_upto.getString("code");
            String ru_name = reserved_upto.getString("name") + "(" + ru_code + ")";
            txt_reserved_upto.setText(ru_name);

            JSONObject boarding_code = object.getJSONObject("boarding_point");
            String bo_code = boarding_code.getString("code");
            String bo_name = boarding_code.getString("name") + "(" + bo_code + ")";
            txt_boarding_point.setText(bo_name);

            String classstr = object.getString("class");
            txt_class.setText(classstr);

            JSONArray status = object.getJSONArray("passengers");
            // An empty passengers array leaves the list without an adapter, so it shows no rows.
            if (status.length() > 0) {
                listAdapter = new PnrStatusAdapter(context, status);
                lv_status.setAdapter(listAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Data Regarding This request.");
        }

        // Runs after the try/catch, so both buttons work even when parsing failed.
        seListeners();
    }

    private void showInterstitialAdd() {
        // A local final variable is enough here because only the listener needs the ad, which is
        // shown as soon as it loads.
        final  InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_add_key));
        interstitialAd.loadAd(new AdRequest.Builder().build());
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
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String Img_name = preferences.getString("bg_img", "railway");
        Utility.setAppTheme(linear_pnr_status_detail, Img_name);
    }

    private void init() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinateLayout_pnr_details);
        linear_pnr_status_detail = (LinearLayout) findViewById(R.id.linear_pnr_status_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        txt_train_no = (TextView) findViewById(R.id.txt_train_no);
        txt_train_name = (TextView) findViewById(R.id.txt_train_name);
        txt_bording_date = (TextView) findViewById(R.id.txt_bording_date);
        txt_from = (TextView) findViewById(R.id.txt_from);
        txt_to = (TextView) findViewById(R.id.txt_to);
        txt_reserved_upto = (TextView) findViewById(R.id.txt_reserved_upto);
        txt_boarding_point = (TextView) findViewById(R.id.txt_boarding_point);
        txt_class = (TextView) findViewById(R.id.txt_class);
        lv_status = (ListView) findViewById(R.id.lv_status);
        btn_order_food = (Button) findViewById(R.id.btn_order_food);
        btn_food_status = (Button) findViewById(R.id.btn_food_status);
        aQuery = new AQuery(context);
    }

    private void seListeners() {
        btn_order_food.setOnClickListener(this);
        btn_food_status.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_order_food:
                // The stored PNR is appended unencoded as the "pnr" query parameter of the page
                // URL passed to PureSaffron.
                if (Utility.isInternetConnectionAvailable(context)) {
                    Intent intent=new Intent(context,PureSaffron.class);
                    intent.putExtra("website_url","http://omitra.in/Services/FoodOnPnr.html?p_name=OMitra&p_token=YOUR_P_TOKEN" + "&p_source=Web&pnr=" + str_pnr_no);
                    startActivity(intent);
                } else {
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Internet Connection!");
                }
                break;

            case R.id.btn_food_status:
                // A new builder and dialog are made on every tap; the field is overwritten, so
                // "remind later" always dismisses the latest one.
                dialogBuilder = new AlertDialog.Builder(context);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.custom_order_food_status, null);
                TextView txt_love_app, txt_feedback, txt_remind_later;

                txt_love_app = (TextView) dialogView.findViewById(R.id.txt_love_app);
                txt_love_app.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without CALL_PHONE, a tap only asks for the permission, and the call is
                        // placed on a tap made after it is granted.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            requestCallPermission();
                        } else {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + "5550100000"));
                            startActivity(callIntent);
                        }

                    }
                });

                txt_feedback = (TextView) dialogView.findViewById(R.id.txt_feedback);
                txt_feedback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utility.isInternetConnectionAvailable(context)) {
                            // A text/html send intent with no extras is offered through a chooser
                            // titled "Choose".
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType("text/html");

                            startActivity(Intent.createChooser(emailIntent, "Choose"));

                        } else {
                            Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Internet Available!");
                        }

                    }
                });
                txt_remind_later = (TextView) dialogView.findViewById(R.id.txt_remind_later);
                txt_remind_later.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }
                });

                dialogBuilder.setView(dialogView);
                alertDialog = dialogBuilder.create();
                alertDialog.show();
                break;
        }
    }
        private void requestCallPermission() {
        String[] callPermissions = {Manifest.permission.CALL_PHONE};

        // Runtime permission requests exist only from API 23 (Marshmallow); below that, this
        // method does nothing. The request code Constant.REQUEST_CALL identifies the result
        // delivered back to the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(callPermissions, Constant.REQUEST_CALL);
        }
    }
}
