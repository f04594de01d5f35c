/*
 * Looks up a train PNR number through a railway web API and keeps earlier lookups in the local
 * SQLite table check_pnr_status. onCreate binds views in init, loads the banner, applies the saved
 * background, wires listeners and fills the history list from that table. The Get Status button
 * and a tap on a history row both go through serverCallForPNRStatus. Only a lookup from the button
 * (check_from 0) inserts a new history row. When the response code is "200", the whole JSON
 * response is passed as a string to PnrStatusDetailsActivity together with the trimmed PNR number.
 */
package com.SellaRia.LiveDarshan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.adapter.PNRStatusAlaramAdapter;
import com.SellaRia.LiveDarshan.model.PNRStatusAlarmGetterSetter;
import com.SellaRia.LiveDarshan.utility.Sqlite;
import com.SellaRia.LiveDarshan.utility.Utility;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PnrStatusActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    Toolbar toolbar;

    Button btn_get_status;
    EditText edt_pnr_no;
    ImageView iv_clear_pnr_status;
    TextView txt_screen_lable,txt_alaram_heading;
    LinearLayout linear_pnr_status;
    Context context;
    ProgressDialog dialog;
    CoordinatorLayout coordinateLayout_pnr_status;
    AQuery aQuery;
    ListView listView;
    Sqlite sqlite;
    /**
     * The history adapter is built from this same list, so the row position received in
     * onItemClick indexes straight into it.
     */
    ArrayList<PNRStatusAlarmGetterSetter> data;
    AdView adView;
    private FirebaseAnalytics mFirebaseAnalytics;

    //This Methode is use to report android app from google
    private void googleAnalytics() {
        // Logs a VIEW_ITEM event tagged with this activity's name each time onCreate runs.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PnrStatusActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr_status);
        // context must be set before init, because init builds the AQuery instance with it.
        context = PnrStatusActivity.this;
        init();
        // Created after init and before checkListValue, which is its first reader.
        sqlite = new Sqlite(context);

        addGoogleAddmob();
        setAppTheme();

        toolbar.setTitle("");
        txt_screen_lable.setText("Check PNR Status");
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
        checkListValue();
        googleAnalytics();
    }

    private void checkListValue() {
        // Runs once from onCreate. The heading and list are made visible only when at least one
        // row exists; with an empty table they keep the visibility set in the layout.
        data=sqlite.fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status");
        if(data.size()>0) {
            txt_alaram_heading.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(new PNRStatusAlaramAdapter(context,data));
        }

    }


    //Adding google addmob
    private void addGoogleAddmob() {
        // Marks the emulator as a test device for the banner request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);
    }

    private void setAppTheme() {
        // Reads "bg_img" from the preferences file named after the package, falling back to
        // "railway", and applies it as the root layout's background theme.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String Img_name = preferences.getString("bg_img", "railway");
        Utility.setAppTheme(linear_pnr_status, Img_name);
    }

    private void init() {
        listView=(ListView)findViewById(R.id.lv_pnr_status_alarm);
        txt_alaram_heading=(TextView)findViewById(R.id.txt_alaram_heading);
        adView = (AdView) findViewById(R.id.adView);
        linear_pnr_status = (LinearLayout) findViewById(R.id.linear_pnr_status);
        coordinateLayout_pnr_status = (CoordinatorLayout) findViewById(R.id.coordinateLayout_pnr_status);
        iv_clear_pnr_status = (ImageView) findViewById(R.id.iv_clear_pnr_status);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        edt_pnr_no = (EditText) findViewById(R.id.edt_pnr_no);
        btn_get_status = (Button) findViewById(R.id.btn_get_status);
        aQuery = new AQuery(context);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    private void setListeners() {
        iv_clear_pnr_status.setOnClickListener(this);
        btn_get_status.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_clear_pnr_status:
                edt_pnr_no.getText().clear();
                break;

            case R.id.btn_get_status:
                // The keyboard is hidden before either outcome, the validation snackbar or the
                // progress dialog.
                hide_keyboard();
                // Only a completely empty field is rejected; text made only of spaces passes and
                // goes into the URL as typed.
                if (edt_pnr_no.getText().toString().equals("")) {
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_pnr_status, "Enter PNR status.");
                } else {
                    serverCallForPNRStatus(edt_pnr_no.getText().toString(),0);
                }
                break;
        }
    }

    /**
     * check_from 0 means the PNR was typed and a successful result is saved to history; 1 means it
     * came from a history row and nothing new is saved. Without a connection, only a snackbar is
     * shown and no request is made.
     */
    private void serverCallForPNRStatus(final String pnrStatus,final int check_from) {
        if (Utility.isInternetConnectionAvailable(context)) {
            // The spinner is shown before the request, and each branch of the callback dismisses
            // it.
            callProgressDialog();
            // The PNR is concatenated into the path unencoded; for example, "1234567890" gives
            // ".../pnr/1234567890/apikey/<key>/".
            String url = "http://api.railwayapi.com/pnr_status/pnr/" + pnrStatus + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";

            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    // AQuery delivers a null object when the request or JSON parsing fails, which
                    // is handled in the else branch below.
                    if (object != null) {
                        dialog.dismiss();
                        try {
                            String response_code = object.getString("response_code");
                            // The code is compared as a string, so any value other than "200" (or
                            // a numeric 200, which getString renders as "200") ends in the
                            // server-not-responding snackbar.
                            if(response_code.equals("200"))
                            {
                                // Only the first passenger's current status is kept for history.
                                // An empty passengers array throws a JSONException, which is
                                // caught below.
                                String current_status=object.getJSONArray("passengers").getJSONObject(0).getString("current_status");
                                String boarding_date=object.getString("doj");
                                if(check_from==0)
                                {
                                    // Saves the text currently in the field, which matches the PNR
                                    // that was sent as long as the field is not edited while the
                                    // request is pending.
                                    sqlite.insertPNRStatusAlarmData("N",object.getString("train_name"),boarding_date,edt_pnr_no.getText().toString(),current_status);
                                }

                                Intent intent = new Intent(PnrStatusActivity.this, PnrStatusDetailsActivity.class);
                                intent.putExtra("jsonObj_pnr_status", object.toString());
                                intent.putExtra("pnr_number", pnrStatus.trim());
                                startActivity(intent);
                            }
                            else {
                                Utility.showSnackBarForCoordinateLayout(coordinateLayout_pnr_status, "The IndianRail server is not responding.");
                            }


                        } catch ( JSONException e) {
                            e.printStackTrace();
                            Utility.showSnackBarForCoordinateLayout(coordinateLayout_pnr_status, "No Data Regarding This request.");
                        }
                    } else {
                        dialog.dismiss();
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_pnr_status, "No Data Regarding This request.");
                    }
                }
            };
            aQuery.ajax(url, JSONObject.class, cb);
        } else {
            Utility.showSnackBarForCoordinateLayout(coordinateLayout_pnr_status, "No Internet Connection!");
        }
    }

    public void callProgressDialog() {
        // A new dialog replaces the field on each call; touching outside does not close it.
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    private void hide_keyboard() {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view has focus, and the keyboard is then left as it is.
        if (getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId())
        {
            case R.id.lv_pnr_status_alarm:
                // Re-queries the stored PNR with check_from 1, so repeating a lookup from history
                // adds no row.
                serverCallForPNRStatus(data.get(position).getPnr_status_no(),1);
                break;
        }
    }
}
