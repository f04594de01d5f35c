/*
 * Collects a train, a source and destination station, passenger age, quota and journey date, then
 * asks the railway API for a fare and opens FareEnquiryDetailScreenActivity with the JSON reply.
 * While the user types, the train and station fields send a suggestion request once their text is
 * two characters long, and attach an adapter of "name (code)" entries. On the fare button, the
 * code inside the last parentheses of each entry is extracted and built into the request URL, so a
 * picked suggestion and a plainly typed code both work. A progress dialog covers the request until
 * its callback dismisses it, and the shared Calendar keeps the chosen date between picker
 * openings.
 */
package com.SellaRia.LiveDarshan.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.utility.Utility;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks for the calendar icon, the fare button and the four clear icons all go through one
 * onClick switch on the view id.
 */
public class FareEnquiryActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView txt_screen_lable;
    CoordinatorLayout coordinateLayout_fare_enquiry;
    Context context;
    LinearLayout linear_bg_fare_enquiry;
    /**
     * Created and used only in googleAnalytics, which logs one view event per onCreate.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Built in init from the activity context; every suggestion and fare request goes through it
     * asynchronously, with results delivered to AjaxCallback.callback.
     */
    AQuery aQuery;
    AdView adView;

    /**
     * Logs a VIEW_ITEM event with category "Activity" and this screen's name as the item name.
     */
    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,"FareEnquiryActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,params);

    }

    /**
     * Loads a banner into the adView bound in init, so it must run after init; the emulator is
     * added as a test device.
     */
    private void addGoogleAddmob(){
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_enquiry);
        // context must be set before init, because init builds the AQuery from it.
        context = this;
        // Binds every view field; the ad, theme, listener and watcher setup below all read those
        // fields and would hit null references if run earlier.
        init();

        addGoogleAddmob();
        setAppTheme();
        toolbar.setTitle("");
        txt_screen_lable.setText("Fare Enquiry");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // The back arrow starts MainActivity and finishes this screen instead of only popping the
        // stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        setListeners();
        googleAnalytics();
        // myCalendar starts at the current time, so the date label shows today until the picker
        // changes it, and the picker first opens on today.
        myCalendar = Calendar.getInstance();
        // Day and month are zero-padded and the year has four digits; this same text goes
        // unchanged into the fare URL's doj segment. Locale.US keeps the digits ASCII whatever the
        // device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        txt_selectDate.setText(sdf.format(myCalendar.getTime()));

        edt_trainNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole current text, so the request goes out as the field passes through
                // length two while typing, and again if the user deletes back to two characters.
                // Longer text sends nothing, so the suggestions always come from the first two
                // characters.
                if(s.length() == 2) {
                    if(Utility.isInternetConnectionAvailable(context)) {
                        // The URL is the train suggestion endpoint, then the trimmed text, then
                        // the API key read from resources.
                        String train_name_url = "http://api.railwayapi.com/suggest_train/trains/" + edt_trainNo.getText().toString().trim() + "/apikey/"
                                + getResources().getString(R.string.railway_api_key) + "/";

                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                try {
                                    // A null json means no JSON object came back; nothing changes
                                    // and the field keeps any adapter it already had.
                                    if (json != null) {
                                        // A missing "total" or "trains" key throws JSONException,
                                        // which is only printed, leaving the field as it was.
                                        if(json.getInt("total") > 0) {
                                            // A fresh list is built for each reply, so earlier
                                            // suggestions are replaced rather than added to.
                                            stringArrayList = new ArrayList<>();
                                            JSONArray trainsArray = json.getJSONArray("trains");
                                            int array_length = trainsArray.length();
                                            for(int i=0; i<array_length; i++) {
                                                JSONObject trainObject = trainsArray.getJSONObject(i);
                                                String train_name = trainObject.getString("name");
                                                String train_code = trainObject.getString("number");
                                                // For example, name "Some Express" and number
                                                // "12345" give "Some Express (12345)"; the fare
                                                // button later reads the number back out of the
                                                // parentheses.
                                                String formated_name = train_name + " (" + train_code + ")";
                                                stringArrayList.add(formated_name);
                                            }
                                            ArrayAdapter adapter = new ArrayAdapter(
                                                    context,
                                                    android.R.layout.select_dialog_item, stringArrayList);
                                            // Setting the adapter makes the dropdown offer these
                                            // entries filtered by the current text.
                                            edt_trainNo.setAdapter(adapter);
                                        }
                                    }
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        aQuery.ajax(train_name_url, JSONObject.class, cb );
                    }else {
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry,"No Internet Connection!");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edt_source.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the whole field holds exactly two characters, as in the train field.
                if(s.length() == 2) {
                    // Same connectivity check and snackbar fallback as the train field.
                    if(Utility.isInternetConnectionAvailable(context)) {
                        // Uri.encode escapes characters such as spaces or slashes, so the station
                        // text stays inside one path segment.
                        String src_name_url = "http://api.railwayapi.com/suggest_station/name/" + Uri.encode(edt_source.getText().toString().trim()) + "/apikey/"
                                + getResources().getString(R.string.railway_api_key) + "/";

                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                try {
                                    if (json != null) {
                                        if(json.getInt("total") > 0) {
                                            // Fills the shared adapter field, which the next line
                                            // reads; both station fields use that one field, and
                                            // each reply replaces it before it is attached.
                                            setDataToAutoCompAdapter(json);
                                            edt_source.setAdapter(adapter);
                                        }
                                    }
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        aQuery.ajax(src_name_url, JSONObject.class, cb );
                    }else {
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry,"No Internet Connection!");
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edt_destination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Same rule as the source field: the request is sent when the field holds exactly
                // two characters.
                if(charSequence.length() == 2) {
                    if(Utility.isInternetConnectionAvailable(context)) {
                        // Same suggestion endpoint as the source field, fed with the destination
                        // text.
                        String dest_name_url = "http://api.railwayapi.com/suggest_station/name/" + Uri.encode(edt_destination.getText().toString().trim()) + "/apikey/"
                                + getResources().getString(R.string.railway_api_key) + "/";

                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                try {
                                    if (json != null) {
                                        if(json.getInt("total") > 0) {
                                            // This overwrites the same adapter field the source
                                            // field used; the source field keeps the adapter
                                            // object it was given earlier, since setAdapter stored
                                            // the object and not the field.
                                            setDataToAutoCompAdapter(json);
                                            edt_destination.setAdapter(adapter);
                                        }
                                    }
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        aQuery.ajax(dest_name_url, JSONObject.class, cb );
                    }else {
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry,"No Internet Connection.");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setAppTheme() {
        // Reads "bg_img" from the preferences file named after the package, defaulting to
        // "railway" when unset, and passes it to Utility to style the root layout.
        String bgImage = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getString("bg_img", "railway");
        Utility.setAppTheme(linear_bg_fare_enquiry, bgImage);
    }


    /**
     * Needs init to have run first; the back arrow and the text watchers are wired in onCreate
     * instead.
     */
    private void setListeners() {
        iv_date_calender.setOnClickListener(this);
        btn_getFare.setOnClickListener(this);
        img_clearTrainNo.setOnClickListener(this);
        img_clearSource.setOnClickListener(this);
        img_clearDestination.setOnClickListener(this);
        img_clearAge.setOnClickListener(this);
    }

    private void init() {
        adView = (AdView)findViewById(R.id.adView);
        linear_bg_fare_enquiry = (LinearLayout) findViewById(R.id.linear_bg_fare_enquiry);
        edt_age = (EditText) findViewById(R.id.edt_age);
        img_clearAge = (ImageView) findViewById(R.id.img_clearAge);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        coordinateLayout_fare_enquiry = (CoordinatorLayout) findViewById(R.id.coordinateLayout_fare_enquiry);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        // AQuery gets the activity context that onCreate set before calling init.
        aQuery = new AQuery(context);
        iv_date_calender = (ImageView) findViewById(R.id.iv_date_calender);
        btn_getFare = (Button) findViewById(R.id.btn_get_fare);
        spinner_quota = (Spinner) findViewById(R.id.spinner_quota);
        txt_selectDate = (TextView) findViewById(R.id.txt_selectDate);
        img_clearTrainNo = (ImageView) findViewById(R.id.img_clearTrainNo);
        img_clearSource = (ImageView) findViewById(R.id.img_clearSource);
        img_clearDestination = (ImageView) findViewById(R.id.img_clearDestination);
        edt_trainNo = (AutoCompleteTextView) findViewById(R.id.edt_trainNo);
        edt_source = (AutoCompleteTextView) findViewById(R.id.autoComp_source);
        edt_destination = (AutoCompleteTextView) findViewById(R.id.autoComp_destination);
    }

    ImageView iv_date_calender;
    Button btn_getFare;
    Spinner spinner_quota;
    TextView txt_selectDate;
    ImageView img_clearTrainNo;
    ImageView img_clearSource;
    ImageView img_clearDestination;
    ImageView img_clearAge;
    AutoCompleteTextView edt_trainNo;
    AutoCompleteTextView edt_source;
    AutoCompleteTextView edt_destination;
    EditText edt_age;


    /**
     * The selected journey date; set in onCreate and changed only by the date picker.
     */
    Calendar myCalendar;
    /**
     * Replaced by a new dialog on each fare request and dismissed from that request's callback.
     */
    ProgressDialog dialog;
    /**
     * Holds the most recent suggestion list, written both by the train callback and by
     * setDataToAutoCompAdapter.
     */
    ArrayList<String> stringArrayList;
    /**
     * Station suggestion adapter set by setDataToAutoCompAdapter and read right after by the
     * watcher that attaches it.
     */
    ArrayAdapter<String> adapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_date_calender:
                // DatePicker months are zero-based like Calendar.MONTH, so the values are stored
                // without adjustment.
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        txt_selectDate.setText(sdf.format(myCalendar.getTime()));
                    }
                };
                // Opens on the date held in myCalendar, so after a pick it reopens on that date.
                new DatePickerDialog(context, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_get_fare:
                // Any branch below may show a snackbar, so the keyboard is hidden first.
                hide_keyboard();
                String train_no = edt_trainNo.getText().toString();
                String destination_name = edt_destination.getText().toString();
                String source_name = edt_source.getText().toString();
                String age = edt_age.getText().toString();
                // Only the first empty field is reported, in this order, and connectivity is
                // checked last; no dialog is shown and no request is sent unless all four fields
                // have text and a network is available.
                if(train_no.equals(""))
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry,"Enter Train No.");
                else if (source_name.equals(""))
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry,"Enter Source Name.");
                else if (destination_name.equals(""))
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry, "Enter Destination Name.");
                else if(age.equals(""))
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry, "Enter Age.");
                else if(!Utility.isInternetConnectionAvailable(context))
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry, "No Internet Connection!");
                else {
                    // Shown before the request is queued; both branches of the callback dismiss
                    // it.
                    callProgressDialog();
                    // Pulls the text inside the last "(...)" of a string, since each loop below
                    // keeps only its final match. For example, "Some Express (12345)" gives
                    // "12345". A train or station typed without parentheses is taken as its own
                    // code.
                    final Pattern pattern = Pattern.compile("\\(([^)]+)\\)");
                    // quota_code takes the text in the last parentheses of the selected spinner
                    // item.
                    String quota_name = spinner_quota.getSelectedItem().toString();
                    Matcher quota_name_match = pattern.matcher(quota_name);
                    String quota_code = null;
                    while(quota_name_match.find()) {
                        quota_code = quota_name_match.group(1);
                    }

                    String train_name = edt_trainNo.getText().toString();
                    Matcher train_mather = pattern.matcher(train_name);
                    // Starts as the trimmed text, so a bare number such as "12345" is sent
                    // unchanged when no parentheses match.
                    String train_code = train_name.trim();
                    while (train_mather.find()) {
                        train_code = train_mather.group(1);
                    }
                    // Keeps the trimmed text before the first "("; "Some Express (12345)" gives
                    // "Some Express", and a bare "12345" gives "12345".
                    final String train_name1 = train_name.split("\\(")[0].trim();

                    Matcher source_matcher = pattern.matcher(edt_source.getText().toString());
                    // source_name was read before validation and is the same text the matcher
                    // gets; for example "Some Station (ABC)" yields "ABC".
                    String source_code = source_name.trim();
                    while(source_matcher.find()) {
                        source_code = source_matcher.group(1);
                    }

                    Matcher destination_matcher = pattern.matcher(edt_destination.getText().toString());
                    String destination_code = destination_name.trim();
                    while(destination_matcher.find()) {
                        destination_code = destination_matcher.group(1);
                    }
                    // Path segments in order are train, source, destination, age, quota, the
                    // dd-MM-yyyy date and the API key; age is inserted as typed.
                    String train_name_url = "http://api.railwayapi.com/fare/train/" + train_code + "/source/" + source_code + "/dest/" + destination_code + "/age/"
                            + age + "/quota/" + quota_code + "/doj/" + txt_selectDate.getText().toString().trim() + "/apikey/" +
                            getResources().getString(R.string.railway_api_key) + "/";

                    // Copied to a final local so the anonymous callback below can capture it.
                    final String finalTrain_no = train_code;

                    AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject json, AjaxStatus status) {
                            if (json != null) {
                                // Dismissed before parsing, so the dialog closes even when the
                                // reply lacks "response_code".
                                dialog.dismiss();
                                try {
                                    String res_data = json.getString("response_code");
                                    // response_code is read with getString, so a numeric 200 in
                                    // the reply also compares equal to "200".
                                    if(!res_data.equals("200")) {
                                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry,"No data Regarding this request.");
                                    }else {
                                        Intent intent = new Intent(context, FareEnquiryDetailScreenActivity.class);
                                        // The whole reply travels as a string under
                                        // "seat_availibility_data"; the detail screen parses it
                                        // back and reads its "fare" array.
                                        intent.putExtra("seat_availibility_data", json.toString());
                                        intent.putExtra("train_name", train_name1);
                                        intent.putExtra("train_no",finalTrain_no);
                                        // source_name and destination_name are the full field
                                        // texts, including any "(code)" part, while the train name
                                        // and number are passed split apart.
                                        intent.putExtra("source_name", source_name);
                                        intent.putExtra("destination_name", destination_name);
                                        startActivity(intent);
                                    }
                                }catch(JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                // A null json covers network errors and replies that could not be
                                // parsed as a JSON object.
                                dialog.dismiss();
                                Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry,"No Data Regarding This request.");
                            }
                        }
                    };
                    aQuery.ajax(train_name_url, JSONObject.class, cb );
                }
                break;
            // Clearing fires the field's watcher with length zero, which sends no request.
            case R.id.img_clearTrainNo:
                edt_trainNo.getText().clear();
                break;
            case R.id.img_clearSource:
                edt_source.getText().clear();
                break;
            case R.id.img_clearDestination:
                edt_destination.getText().clear();
                break;
            case R.id.img_clearAge:
                edt_age.getText().clear();
                break;
        }
    }

    /**
     * Builds "fullname (code)" entries from the "station" array into a new list and wraps them in
     * a new adapter; a JSONException partway through is printed and leaves the adapter field
     * unchanged.
     */
    private void setDataToAutoCompAdapter(JSONObject response) {
        stringArrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = response.getJSONArray("station");
            int jsonArray_length = jsonArray.length();
            for(int i=0; i<jsonArray_length; i++) {
                JSONObject stationObj = jsonArray.getJSONObject(i);
                String station_name = stationObj.getString("fullname");
                String station_code = stationObj.getString("code");
                // For example, "Some Station" with code "ABC" gives "Some Station (ABC)", the form
                // the fare button parses.
                String station = station_name + " (" + station_code + ")";
                stringArrayList.add(station);
            }

            adapter = new ArrayAdapter<>(
                    context,
                    android.R.layout.select_dialog_item, stringArrayList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard using the focused view's window token.
     */
    private void hide_keyboard(){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(
                INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = this.getCurrentFocus();
        //If no view currently has focus, there is no keyboard to hide
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Each call builds and shows a new spinner dialog and stores it in dialog for the request
     * callback to dismiss.
     */
    public void callProgressDialog(){
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        // Touches outside the dialog do not close it, so it stays up until the callback dismisses
        // it; the back key is not blocked here.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
