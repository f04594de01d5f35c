/*
 * Provides a screen where the user enters a train, a source station and a destination station,
 * picks a class, a quota and a date, and asks a railway web API whether seats are free. onCreate
 * binds the views, loads an ad banner, logs an analytics event, applies the saved background, puts
 * today's date in the date field, and registers click handlers and three text watchers. Each
 * watcher asks for name suggestions once its field holds exactly two characters, then fills that
 * field's dropdown from the JSON reply. The check button validates the text fields and pulls the
 * codes out of the parentheses in each input and spinner item. It builds the request URL and, on a
 * successful reply, passes the raw JSON and the typed names to SeatAvailibilityDetailsActivity.
 */
package com.SellaRia.LiveDarshan.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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
 * The activity is its own click listener for the calendar icon, the check button and the three
 * clear icons, and onClick tells them apart by view id.
 */
public class SeatAvailabilityActivity extends AppCompatActivity implements View.OnClickListener{
    Context context;
    AutoCompleteTextView edt_trainNo,edt_source,edt_destination;
    Toolbar toolbar;
    TextView txt_screen_lable;
    Button btn_checkAvailibility;
    CoordinatorLayout coordinatorLayout;
    AQuery aQuery;
    /**
     * Holds the labels of the latest suggestion reply, for trains or stations. Each reply replaces
     * the list instead of appending to it.
     */
    ArrayList<String> stringArrayList;
    ProgressDialog dialog;
    LinearLayout linear_bg_seat_avail;
    /**
     * Station dropdown adapter, rebuilt by setDataToAutoCompAdapter. The source and destination
     * watchers attach it right after that call returns.
     */
    ArrayAdapter<String> adapter;
    Spinner txt_selectQuota,txt_selectSeat;
    TextView txt_selectDate;
    /**
     * Holds the chosen date. It starts at the current time in getdate and is updated by the date
     * picker, so the picker reopens on the last chosen day.
     */
    Calendar myCalendar;
    ImageView img_clearTrainNo,img_clearSource,img_clearDestination,iv_date_calender;
    SharedPreferences sharedpreferences;
    String MyPref;
    AdView adView;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Builds an ad request that marks the emulator as a test device and loads it into the banner
     * found by init.
     */
    private void addGoogleAddmob() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);
    }

    /**
     * Logs one VIEW_ITEM event whose category and item name identify this screen.
     */
    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        //log a view event for the seat availability screen.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SeatAvailabilityActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_availibility);
        // context must be set before init, because init builds the AQuery instance from it.
        context=this;
        //initialization of variables
        init();
        // Both calls rely on init, and the ad call uses the adView field it fills.
        addGoogleAddmob();
        googleAnalytics();
        //set app back ground theme.
        setAppTheme();

        // The title is blanked so that only the custom label view shows the screen name.
        toolbar.setTitle("");
        txt_screen_lable.setText("Seat Availability");
        setSupportActionBar(toolbar);
        //provide go back option.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // Back navigation starts MainActivity and then finishes this screen, so it is not kept on
        // the back stack behind the new one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        //get system time to get system date and set it to textView.
        getdate();
        // The date field is filled before the listeners are set, so a check request always has a
        // date even if the picker is never opened.
        setListeners();


/*
* fetch api suggestions for the auto complete text views
* */
        edt_trainNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.length();
                // Fires only when the text length becomes exactly two. Typing a third character
                // sends no request, while deleting back down to two characters sends a new one.
                if (len == 2) {
                    if (Utility.isInternetConnectionAvailable(context)) {
                        // The trimmed text is placed in the path as typed, followed by the API key
                        // read from string resources.
                        String url = "http://api.railwayapi.com/suggest_train/trains/" + edt_trainNo.getText().toString().trim() + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
                        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                try {
                                    if (json != null) {
                                        // A null json, which is what a failed request delivers,
                                        // and a total of zero both leave the current dropdown
                                        // unchanged.
                                        int total = json.getInt("total");
                                        if (total > 0) {
                                            stringArrayList = new ArrayList<String>();
                                            JSONArray trains = json.getJSONArray("trains");
                                            int num = trains.length();
                                            for (int i = 0; i < num; i++) {
                                                JSONObject obj = trains.getJSONObject(i);
                                                // Each entry looks like "Sample Express (12345)".
                                                // The check button later reads the number back out
                                                // of these parentheses.
                                                String train = obj.getString("name") + " (" + obj.getString("number") + ")";
                                                stringArrayList.add(train);
                                            }
                                            // Unlike the station fields, the train field gets a
                                            // new local adapter and does not use the shared
                                            // adapter field.
                                            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, stringArrayList);
                                            edt_trainNo.setAdapter(adapter1);
                                        }
                                    }
                                } catch (JSONException e) { e.printStackTrace(); }
                            }
                        };
                        aQuery.ajax(url, JSONObject.class, callback);
                    } else {
                        // With no connection, the keyboard is hidden first so that the snackbar at
                        // the bottom of the layout is not covered.
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Internet Connection.");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        edt_source.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same two-character trigger as the train field. Here the text is URL-encoded, so
                // station names with spaces still form a valid path.
                if (s.length() == 2) {
                    if(Utility.isInternetConnectionAvailable(context)) {
                        String url = "http://api.railwayapi.com/suggest_station/name/" + Uri.encode(edt_source.getText().toString().trim()) + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
                        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                try {
                                    if (json != null) {
                                        int total = json.getInt("total");
                                        if (total > 0) {
                                            // Rebuilds the shared adapter from the reply, which
                                            // must happen before it is attached to this field on
                                            // the next line.
                                            setDataToAutoCompAdapter(json);
                                            edt_source.setAdapter(adapter);
                                        }
                                    }
                                } catch (JSONException e) {e.printStackTrace();}
                            }
                        };
                        aQuery.ajax(url, JSONObject.class, callback);
                    } else {
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout,"No Internet Connection!");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        edt_destination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same request and reply handling as the source field, against the destination
                // field.
                if (s.length() == 2) {
                    if(Utility.isInternetConnectionAvailable(context)) {
                        String url = "http://api.railwayapi.com/suggest_station/name/" + Uri.encode(edt_destination.getText().toString().trim()) + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
                        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                try {
                                    if (json != null) {
                                        int total = json.getInt("total");
                                        if (total > 0) {
                                            setDataToAutoCompAdapter(json);
                                            edt_destination.setAdapter(adapter);
                                        }
                                    }
                                } catch (JSONException e) { e.printStackTrace(); }
                            }
                        };
                        aQuery.ajax(url, JSONObject.class, callback);
                    } else {
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout,"No Internet Connection!");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Turns the "station" array of a suggestion reply into "fullname (code)" labels and stores a
     * new adapter in the adapter field. The caller attaches it afterwards.
     */
    private void setDataToAutoCompAdapter(JSONObject json) {
        stringArrayList = new ArrayList<String>();
        try {
            // A reply without a "station" array throws here, the exception is printed, and the
            // adapter field is not replaced.
            JSONArray stations=json.getJSONArray("station");
            int num=stations.length();
            for(int i=0;i<num;i++){
                JSONObject obj=stations.getJSONObject(i);
                String station=obj.getString("fullname")+" ("+obj.getString("code")+")";
                stringArrayList.add(station);
            }
            adapter=new ArrayAdapter<String>(context,android.R.layout.select_dialog_item,stringArrayList);
        }catch (JSONException j){
            j.printStackTrace();
        }
    }

    /**
     * Reads the background choice from the preferences named after the package. When nothing is
     * saved it falls back to "railway", and the value is passed to Utility to style the root
     * layout.
     */
    private void setAppTheme() {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String  bg_img= prefs.getString("bg_img", "railway");
        Utility.setAppTheme(linear_bg_seat_avail,bg_img);
    }

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout.
     */
    private void init() {
        adView=(AdView)findViewById(R.id.adView);
        linear_bg_seat_avail=(LinearLayout)findViewById(R.id.linear_bg_seat_avail);
        aQuery=new AQuery(context);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinateLayout_seat_avail);
        iv_date_calender=(ImageView)findViewById(R.id.iv_date_calender);
        btn_checkAvailibility=(Button)findViewById(R.id.btn_chkAvail);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        txt_screen_lable=(TextView)findViewById(R.id.txt_screen_lable);
        txt_selectQuota = (Spinner) findViewById(R.id.txt_selectQuota);
        txt_selectDate = (TextView) findViewById(R.id.txt_selectDate);
        txt_selectSeat = (Spinner) findViewById(R.id.txt_selectSeat);
        img_clearTrainNo=(ImageView)findViewById(R.id.img_clearTrainNo);
        img_clearSource=(ImageView)findViewById(R.id.img_clearSource);
        img_clearDestination=(ImageView)findViewById(R.id.img_clearDestination);
        edt_trainNo=(AutoCompleteTextView)findViewById(R.id.edt_trainNo);
        edt_source=(AutoCompleteTextView)findViewById(R.id.edt_source);
        edt_destination=(AutoCompleteTextView)findViewById(R.id.edt_destination);
    }

    /**
     * Shows the current date in dd-MM-yyyy form. Locale.US keeps the digits in ASCII whatever the
     * device language is, so the date can be placed in the request URL.
     */
    private void getdate() {
        myCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = sdf.format(myCalendar.getTime());
        txt_selectDate.setText(formattedDate);
    }

    /**
     * Every click handler points at onClick below. The text watchers are added separately in
     * onCreate.
     */
    private void setListeners() {
        iv_date_calender.setOnClickListener(this);
        btn_checkAvailibility.setOnClickListener(this);
        img_clearTrainNo.setOnClickListener(this);
        img_clearSource.setOnClickListener(this);
        img_clearDestination.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        sharedpreferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        switch (v.getId()){
            /*create a date picker to get calender option to choose date.(date dd-mm-yyyy). */
            case R.id.iv_date_calender:
                DatePickerDialog.OnDateSetListener date;
                date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, like Calendar.MONTH, so monthOfYear
                        // can be stored directly without adjusting it.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        txt_selectDate.setText(sdf1.format(myCalendar.getTime()));
                    }
                };

                // The dialog opens on the date currently held in myCalendar.
                DatePickerDialog dp = new DatePickerDialog(this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dp.show();
                break;

            /*send request to get seat availability*/
            case R.id.btn_chkAvail:
                // The keyboard is hidden before validation, so any snackbar below is visible.
                hide_keyboard();
                //get values entered by the user
                String str_trainNo=edt_trainNo.getText().toString();
                String str_destination=edt_destination.getText().toString();
                String str_source=edt_source.getText().toString();
                // Fields are checked in order: train, then source, then destination. Only the
                // first empty one is reported, and no request is made.
                if(str_trainNo.equals("")){
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "Enter Train No.");
                }else if(str_source.equals("")){
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "Enter Source Name.");
                }else if(str_destination.equals("")){
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "Enter Destination Name.");
                }
                else {
                    if(Utility.isInternetConnectionAvailable(context)){
                        // The dialog stays up until the reply callback dismisses it on either
                        // branch. Outside touches are ignored, so the user cannot start a second
                        // request while one is running.
                        callProgressDialog();
                        String sourceAbbr,destAbbr,seats,quata,train_no,train_name;

                        //take the last value in parentheses, e.g. the code in "Name (CODE)"; a
                        //train or station typed without them is its own code
                        Pattern p = Pattern.compile("\\(([^)]+)\\)");
                        // The spinner items are expected to carry their code in parentheses. For
                        // example, "Sleeper (SL)" yields SL. The loop keeps the last match, so
                        // seats stays null only when the item has no parentheses.
                        String seat_str=txt_selectSeat.getSelectedItem().toString();
                        Matcher m1 = p.matcher(seat_str);
                        seats = null;
                        while (m1.find()) {
                            seats = m1.group(1);
                        }
                        Matcher m2 = p.matcher(txt_selectQuota.getSelectedItem().toString());
                        quata = null;
                        while (m2.find()) {
                            quata = m2.group(1);
                        }
                        Matcher m3 = p.matcher(edt_trainNo.getText().toString());
                        // The trimmed text is the default. For example, "Sample Express (12345)"
                        // becomes 12345 after the loop, while a bare "12345" stays as typed.
                        train_no = edt_trainNo.getText().toString().trim();
                        while (m3.find()) {
                            train_no = m3.group(1);
                        }
                        // The name is whatever comes before the first opening parenthesis. For
                        // "Sample Express (12345)" that gives "Sample Express". Text with no
                        // parenthesis is used whole.
                        train_name=edt_trainNo.getText().toString().split("\\(")[0].trim();
                        Matcher m4 = p.matcher(edt_source.getText().toString());
                        // Source and destination follow the same rule as the train number. "Alpha
                        // Junction (AJ)" gives AJ, and a bare code is used as typed.
                        sourceAbbr = edt_source.getText().toString().trim();
                        while (m4.find()) {
                            sourceAbbr = m4.group(1);
                        }
                        Matcher m5 = p.matcher(edt_destination.getText().toString());
                        destAbbr = edt_destination.getText().toString().trim();
                        while (m5.find()) {
                            destAbbr = m5.group(1);
                        }
                        // The path carries the train number, both station codes, the date text in
                        // dd-MM-yyyy form, class, quota and the API key, in that order.
                        String url = "http://api.railwayapi.com/check_seat/train/" + train_no + "/source/" + sourceAbbr + "/dest/" + destAbbr + "/date/" + txt_selectDate.getText().toString().trim() + "/class/" +seats+ "/quota/" +quata+ "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";

                        // Copied into a final local so the anonymous callback can read it, because
                        // train_no is reassigned inside the matching loop above.
                        final String finalTrain_no = train_no;
                        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>()
                        {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status)
                            {
                                // A null json, which is what a failed or unreadable request
                                // delivers, shows a blocking alert. A reply without code 200 only
                                // shows a snackbar.
                                if(json!=null){
                                    dialog.dismiss();
                                    try{
                                        // The response code is read as a string and compared with
                                        // "200". A reply without that key throws, the exception is
                                        // printed, and nothing is shown after the dialog closes.
                                        if(json.getString("response_code").equals("200")){
                                            Intent i=new Intent(context,SeatAvailibilityDetailsActivity.class);
                                            // The whole reply is passed on as a JSON string, for
                                            // the details screen to parse.
                                            i.putExtra("seat_availibility_data",json.toString());
                                            i.putExtra("train_name",train_name);
                                            i.putExtra("train_no", finalTrain_no);
                                            i.putExtra("source_name", str_source);
                                            i.putExtra("destination_name", str_destination);
                                            // The source and destination extras hold the full text
                                            // the user typed, not the extracted codes, along with
                                            // a true which_activity flag.
                                            i.putExtra("which_activity",true);
                                            startActivity(i);
                                        }
                                        else {
                                            Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No data Regarding this request.");
                                        }
                                    }catch (JSONException j){ j.printStackTrace(); }
                                }else {
                                    // Dismissed here as well as on the success branch, so the
                                    // progress dialog never stays up after any reply.
                                    dialog.dismiss();
                                    Utility.alertdiolog(context,"No Data Regarding This request.","ok");
                                }
                            }
                        };
                        // AQuery runs the request in the background and calls the callback with
                        // the parsed JSONObject, or with null on failure.
                        aQuery.ajax(url, JSONObject.class, callback);
                    }else {
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Internet Connection!");
                    }
                }
                break;

            /*Clear all entry from text view*/
            case R.id.img_clearTrainNo:
                // Clearing the text brings the length to zero, so the two-character suggestion
                // trigger does not fire.
                edt_trainNo.getText().clear();
                break;
            case R.id.img_clearSource:
                edt_source.getText().clear();
                break;
            case R.id.img_clearDestination:
                edt_destination.getText().clear();
                break;
        }
    }

    /**
     * Only acts when some view has focus, because the window token comes from the focused view.
     */
    private void hide_keyboard() {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Creates a new spinner dialog on every call and stores it in the dialog field, which the
     * check callback later dismisses.
     */
    public void callProgressDialog() {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
