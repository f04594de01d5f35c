/*
 * Lets the user pick a destination station and a distance from a seekbar, then saves that pair
 * with the station's coordinates as an alarm row in the dest_places table. onCreate binds the
 * views, loads the banner ad, sets up the toolbar, applies the saved background theme, shows any
 * stored rows and then wires the listeners, so every view field is set before a listener can fire.
 * Typing a second character sends a station-suggestion request, and its reply fills the
 * autocomplete list with "fullname (code)" entries. Pressing add takes the code from the chosen
 * text, looks the station up and, for each returned station whose code matches, stores a row and
 * refreshes the list; it also starts AppLocationService once location permission is held.
 */
package com.SellaRia.LiveDarshan.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.adapter.DestinationAlarmAdapter;
import com.SellaRia.LiveDarshan.model.DestPlacesApiGetterSetter;
import com.SellaRia.LiveDarshan.utility.AppLocationService;
import com.SellaRia.LiveDarshan.utility.Sqlite;
import com.SellaRia.LiveDarshan.utility.Utility;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestinationAlarmActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    Button btn_add_alarm;
    AutoCompleteTextView edt_station_name;
    SeekBar seekbar_distance_display;
    /**
     * Holds the current suggestion entries; it is replaced on each successful parse of a
     * suggestion reply and then attached to the station field.
     */
    ArrayAdapter<String> adapter;
    AdView adView;
    ArrayList<DestPlacesApiGetterSetter> destPlacesList;
    ArrayList<String> stringArrayList;
    TextView txt_seekbar_progress, txt_alaram_heading, txt_screen_lable;
    AQuery aQuery;
    ListView lv_dest_places_alarm;
    ImageView img_clearTrainNo, img_clear_staion_name;
    /**
     * Set only by callProgressDialog; the failed lookup branch dismisses it only when it is
     * non-null.
     */
    ProgressDialog dialog;
    LinearLayout linear_bg_destination_alaram;
    CoordinatorLayout coordinateLayout_dest_alarm;
    Context context;
    Sqlite sqlite;
    Toolbar toolbar;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Logs one VIEW_ITEM event with category "Activity" and this screen's name each time onCreate
     * runs.
     */
    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "DestinationAlarmActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_alarm);
        context = DestinationAlarmActivity.this;
        sqlite = new Sqlite(context);
        init();
        addGoogleAddmob();
        toolbar.setTitle("");
        txt_screen_lable.setText("Destination Alarm");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation starts MainActivity explicitly and finishes this screen instead
                // of relying on the back stack.
                Intent i = new Intent(context, MainActivity.class);
                startActivity(i);
                DestinationAlarmActivity.this.finish();

            }
        });

        setAppTheme();
        checkListValue();
        setListeners();
        googleAnalytics();

    }

    private void setAppTheme() {

        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Falls back to "railway" when no background has been saved under "bg_img" in the
        // package-named preferences.
        String theme = sp.getString("bg_img", "railway");
        Utility.setAppTheme(linear_bg_destination_alaram, theme);

    }

    private void checkListValue() {

        ArrayList<DestPlacesApiGetterSetter> destPlacesList = sqlite.fetchDestData("SELECT * FROM dest_places");

        // The heading and list are made visible only when at least one row is stored; with an
        // empty table their visibility is left as the layout sets it.
        if (destPlacesList.size() > 0) {

            txt_alaram_heading.setVisibility(View.VISIBLE);
            lv_dest_places_alarm.setVisibility(View.VISIBLE);
            lv_dest_places_alarm.setAdapter(new DestinationAlarmAdapter(context, destPlacesList));
        }

    }

    private void init() {
        adView = (AdView) findViewById(R.id.adView);
        txt_alaram_heading = (TextView) findViewById(R.id.txt_alaram_heading);
        linear_bg_destination_alaram = (LinearLayout) findViewById(R.id.linear_bg_destination_alaram);
        destPlacesList = new ArrayList<DestPlacesApiGetterSetter>();
        edt_station_name = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_destionation_alaram_station_name);
        seekbar_distance_display = (SeekBar) findViewById(R.id.seekbar_distance_display);
        btn_add_alarm = (Button) findViewById(R.id.btn_add_alarm);
        txt_seekbar_progress = (TextView) findViewById(R.id.txt_seekbar_progress);
        aQuery = new AQuery(context);
        lv_dest_places_alarm = (ListView) findViewById(R.id.lv_dest_places_alarm);
        img_clearTrainNo = (ImageView) findViewById(R.id.img_clearTrainNo);
        img_clear_staion_name = (ImageView) findViewById(R.id.img_clear_staion_name);
        coordinateLayout_dest_alarm = (CoordinatorLayout) findViewById(R.id.coordinateLayout_destination_alaram);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
    }

    private void setListeners() {

        seekbar_distance_display.setOnSeekBarChangeListener(this);
        btn_add_alarm.setOnClickListener(this);
        img_clear_staion_name.setOnClickListener(this);
        edt_station_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires only when the text length becomes exactly 2, so typing a third character
                // sends nothing, while deleting back down to two characters sends the request
                // again.
                if (charSequence.length() == 2) {

                    if (Utility.isInternetConnectionAvailable(context)) {

                        // The trimmed text is URI-encoded so spaces and symbols in a station name
                        // remain valid inside the path.
                        final String url = "http://api.railwayapi.com/suggest_station/name/" + Uri.encode(edt_station_name.getText().toString().trim()) + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";

                        AjaxCallback<JSONObject> stationCall = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                try {
                                    if (object != null) {
                                        // A missing "total" key throws JSONException, which is
                                        // caught, and the field's current adapter is left in
                                        // place.
                                        if (object.getInt("total") > 0) {
                                            setDataToAutoCompAdapter(object);
                                            edt_station_name.setAdapter(adapter);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        aQuery.ajax(url, JSONObject.class, stationCall);
                    } else {

                        // With no connection the keyboard is hidden first so the snackbar is not
                        // covered by it.
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_dest_alarm, "No Internet Connection!");
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setDataToAutoCompAdapter(JSONObject object) {

        // A new list is built for every reply, so suggestions from earlier prefixes never
        // accumulate.
        stringArrayList = new ArrayList<String>();
        try {

            JSONArray station_array = object.getJSONArray("station");

            int len = station_array.length();

            for (int i = 0; i < len; i++) {
                JSONObject trains_object = station_array.getJSONObject(i);

                String fullname = trains_object.getString("fullname");
                String code = trains_object.getString("code");

                // Each entry is formatted as "fullname (code)", for example "Central (CTL)"; the
                // add button later recovers the code from the parentheses.
                String fullNameWithCode = fullname + " (" + code + ")";

                stringArrayList.add(fullNameWithCode);

            }
            // Only reached when every entry parses; if any entry lacks "fullname" or "code", the
            // adapter keeps its earlier value, which the caller then attaches again.
            adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, stringArrayList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // The label is shown only while the value is changing and is hidden again in
        // onStopTrackingTouch.
        txt_seekbar_progress.setVisibility(View.VISIBLE);

        setText();
        String txt_progress = String.valueOf(i);
        // The label keeps this text after it is hidden, and the add button reads the distance back
        // from it.
        txt_seekbar_progress.setText(txt_progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        txt_seekbar_progress.setVisibility(View.INVISIBLE);
    }

    // Moves the progress label so it sits centred over the seekbar thumb
    private void setText() {

        int progress = seekbar_distance_display.getProgress();
        int max = seekbar_distance_display.getMax();
        int thumbOffset = seekbar_distance_display.getThumbOffset();

        // The usable track is the width minus a thumb offset on each side; for example, progress
        // 50 of max 100 on a 600 px bar with a 20 px offset and a 40 px label gives 0.5 × 560 + 20
        // − 20 = 280. The label's half width uses integer division.
        int left = (int) (((float) progress / max) * (float) (seekbar_distance_display.getWidth() - (2 * thumbOffset)) + (float) thumbOffset - txt_seekbar_progress.getWidth() / 2);

        txt_seekbar_progress.setX(left);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.img_clear_staion_name:
                edt_station_name.getText().clear();
                break;


            case R.id.btn_add_alarm:

                hide_keyboard();
                final String str_dest_station = edt_station_name.getText().toString();
                int str_alam_progress = seekbar_distance_display.getProgress();
                int str_alam_dist = 0;
                // An empty label means the seekbar has not been moved since the screen opened, so
                // the current progress is used instead; otherwise the label holds the last value
                // written by String.valueOf and parses back to the same number.
                if (txt_seekbar_progress.getText().toString().isEmpty()) {

                    str_alam_dist = str_alam_progress;
                } else {
                    String str_seekbar_progress = txt_seekbar_progress.getText().toString();
                    str_alam_dist = Integer.parseInt(str_seekbar_progress);

                }

                if (str_dest_station != null && !str_dest_station.isEmpty()) {

                    // The request is sent only when the network check passes and the GPS provider
                    // is enabled; either condition failing shows the "Enable Internet And GPS!"
                    // message instead.
                    final LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

                    boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (Utility.isInternetConnectionAvailable(context) && isGPSEnabled) {

                        // Permission is requested only when neither fine nor coarse location is
                        // granted; holding either one starts the service directly. The station
                        // lookup below runs in both cases.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            requestLocationPermission();

                        } else {

                            startService(new Intent(context, AppLocationService.class));

                        }

                        lv_dest_places_alarm.setVisibility(View.VISIBLE);


                        lv_dest_places_alarm.setVisibility(View.VISIBLE);

                        // The station code is the last text in parentheses, e.g. "Name (CODE)",
                        // or the text itself when it has none
                        Pattern p = Pattern.compile("\\(([^)]+)\\)");
                        Matcher m = p.matcher(str_dest_station);
                        // The trimmed input is the default code, so typed text without parentheses
                        // is sent as it is. The loop keeps the last match, so "Old Town (OT)
                        // (OTN)" yields "OTN" and "Central (CTL)" yields "CTL".
                        String destination_place_code = str_dest_station.trim();
                        while (m.find()) {
                            destination_place_code = m.group(1);
                        }

                        final String finalStr_destination_place_code = destination_place_code;
                        final int finalStr_alam_dist = str_alam_dist;

                        // The code goes into the path without encoding, unlike the suggestion
                        // request.
                        String url = "http://api.railwayapi.com/code_to_name/code/" + destination_place_code + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";

                        AjaxCallback<JSONObject> stationNameCall = new AjaxCallback<JSONObject>() {

                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status) {

                                if (object != null) {

                                    try {
                                        JSONArray destPlacesArray = object.getJSONArray("stations");

                                        JSONObject destPlacesObject = null;
                                        int index = 0;
                                        while (index < destPlacesArray.length()) {

                                            destPlacesObject = destPlacesArray.getJSONObject(index);

                                            String desPlaceCode = destPlacesObject.getString("code");
                                            // The match is a case-sensitive exact comparison, so
                                            // only entries whose code equals the extracted text
                                            // are stored; if several entries match, one row is
                                            // inserted for each.
                                            if(finalStr_destination_place_code.equals(desPlaceCode)) {
                                                String lat = destPlacesObject.getString("lat");
                                                String lng = destPlacesObject.getString("lng");

                                                // The stored name is the untrimmed field text,
                                                // including the "(code)" suffix when a suggestion
                                                // was chosen, together with the distance captured
                                                // when the button was pressed.
                                                sqlite.insertDestData(str_dest_station, finalStr_alam_dist, lat, lng);

                                                // The table is read again after each insert so the
                                                // list shows the new row together with all earlier
                                                // ones.
                                                ArrayList<DestPlacesApiGetterSetter> destPlacesList = sqlite.fetchDestData("SELECT * FROM dest_places");

                                                lv_dest_places_alarm.setAdapter(new DestinationAlarmAdapter(context, destPlacesList));

                                            }
                                            index++;

                                        }
                                    } catch (JSONException e) {
                                        // A JSONException stops the loop, so entries after the
                                        // failing one are not checked, and rows already inserted
                                        // stay stored.
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A null reply from the request is treated as no data: any
                                    // open spinner is dismissed and a message is shown.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_dest_alarm, "No Data Regarding This request.");
                                }
                            }
                        };

                        aQuery.ajax(url, JSONObject.class, stationNameCall);

                    } else {

                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_dest_alarm, "Enable Internet And GPS!");
                    }

                } else {

                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_dest_alarm, "Enter Destination!");
                }

                break;
        }

    }

    //add Google AddMob
    private void addGoogleAddmob() {

        // Requests made from an emulator are marked as test-device requests.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);

    }

    private void requestLocationPermission() {

        // Both location permissions are requested together under request code 139.
        String[] permissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Below Android M nothing is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissionList, 139);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, which is the fine-location entry; the request code is
        // not compared.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(context, AppLocationService.class));
        }
    }

    private void hide_keyboard() {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(DestinationAlarmActivity.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        if (getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(DestinationAlarmActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }

    }

    public void callProgressDialog() {

        // A new spinner replaces the dialog field each time; it is indeterminate and cannot be
        // dismissed by touching outside it.
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }
}
