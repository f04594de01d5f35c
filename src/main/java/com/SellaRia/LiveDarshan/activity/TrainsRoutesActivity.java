/*
 * Lets the user choose a source station, a destination station and a travel date, then asks the
 * railwayapi.com service for trains between them and opens TrainRoutesDetailsActivity with the raw
 * JSON reply. When either station field holds two characters, a station-suggestion request runs,
 * and its reply is turned into "Full Name (CODE)" entries for that field's drop-down. Both fields
 * build these entries through the shared stringArrayList and adapter fields. onClick handles the
 * search button, the calendar icon and the two clear icons. The search takes each station code
 * from the parenthesised part of its field and builds the lookup URL from the two codes and the
 * shown date. onCreate must call inItUi before the other setup steps, because they all read the
 * view fields that inItUi fills.
 */
package com.SellaRia.LiveDarshan.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * The class is the click listener for the four views registered in setListners, so a single id
 * switch in onClick serves all of them.
 */
public class TrainsRoutesActivity extends AppCompatActivity implements View.OnClickListener{
    Button btn_find_trains;
    LinearLayout linear_bg_search_train;
    CoordinatorLayout coordinatorLayout;
    Context context;
    AutoCompleteTextView edt_source,edt_destination;
    ImageView iv_clear_edt_source,iv_clear_edt_destination,iv_calender;
    ProgressDialog dialog;
    Toolbar toolbar;
    /**
     * edt_date shows the chosen date as dd-MM-yyyy text, and the search reads it back from the
     * view rather than from myCalendar.
     */
    TextView edt_date,txt_screen_lable;
    /**
     * Created in onCreate and updated by the date picker, so it holds today or the last picked
     * date and sets where the picker opens.
     */
    Calendar myCalendar;
    AdView mAdView;
    /**
     * Both station fields share this list and the adapter below, and each suggestion reply
     * replaces them, so the last reply to arrive decides their contents.
     */
    ArrayList<String> stringArrayList;
    ArrayAdapter<String> adapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Built from context in inItUi, and used for all three network requests in this screen.
     */
    AQuery aQuery;

    /**
     * Logs a VIEW_ITEM event with category "Activity" and this screen's name each time onCreate
     * runs, so context must already be set.
     */
    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "TrainsRoutesActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_routes);
        // context must be assigned first, because inItUi, the analytics call and setAppTheme all
        // pass it on.
        context=TrainsRoutesActivity.this;
        // inItUi has to come before addGoogleAddmob, setAppTheme and setListners, since they call
        // methods on fields it assigns and would throw NullPointerException if run earlier.
        inItUi();
        googleAnalytics();
        addGoogleAddmob();
        setAppTheme();
        setListners();
        // The screen name is shown through txt_screen_lable, so the toolbar's own title is blanked
        // before the toolbar becomes the action bar.
        toolbar.setTitle("");
        txt_screen_lable.setText("Find Trains");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The back arrow starts MainActivity explicitly and then finishes this screen,
                // instead of only finishing.
                Intent intent=new Intent(context,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Today's date is written into edt_date at start, in the same dd-MM-yyyy pattern the
        // picker uses, so the search's substring(0,5) always sees a "dd-MM" prefix.
        myCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        edt_date.setText(sdf.format(myCalendar.getTime()));
    }

    private void addGoogleAddmob() {
        // The emulator is registered as a test device, so ad requests from an emulator are marked
        // as test requests.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);
    }

    private void setListners() {
        btn_find_trains.setOnClickListener(this);
        iv_clear_edt_source.setOnClickListener(this);
        iv_clear_edt_destination.setOnClickListener(this);
        iv_calender.setOnClickListener(this);

        // The source and destination watchers are the same except for which field they read and
        // which field gets the adapter.
        edt_source.addTextChangedListener(new TextWatcher() {
            @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lookup fires when the field holds exactly two characters.
                if (s.length()==2){
                    // Connectivity is checked before each lookup. When offline, the keyboard is
                    // hidden first so the snackbar can be seen.
                    if (Utility.isInternetConnectionAvailable(context)) {
                        // The whole trimmed field text goes into the URL path, URI-encoded.
                        String url="http://api.railwayapi.com/suggest_station/name/"+Uri.encode(edt_source.getText().toString().trim())+"/apikey/"+getResources().getString(R.string.railway_api_key)+"/";
                        // The adapter is replaced only when a parsed reply reports a total above
                        // zero. A null reply or a zero total leaves the field's current adapter in
                        // place, and a missing "total" key throws JSONException, which is caught
                        // below.
                        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                try {
                                    if (object != null && object.getInt("total")>0){
                                        setDataToAutoCompAdapter(object);
                                        // Must follow setDataToAutoCompAdapter, which reassigns
                                        // the adapter field that is handed to the field here.
                                        edt_source.setAdapter(adapter);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        aQuery.ajax(url, JSONObject.class, callback);
                    }else{
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout,"No Internet Connection.");
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_destination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As with the source field, this fires only at exactly two characters, for example
                // on typing the second letter or deleting back to two.
                if (s.length()==2){
                    if (Utility.isInternetConnectionAvailable(context)) {
                        String url="http://api.railwayapi.com/suggest_station/name/"+Uri.encode(edt_destination.getText().toString().trim())+"/apikey/"+getResources().getString(R.string.railway_api_key)+"/";
                        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                try {
                                    if (object != null && object.getInt("total")>0){
                                        setDataToAutoCompAdapter(object);
                                        edt_destination.setAdapter(adapter);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        aQuery.ajax(url, JSONObject.class, callback);

                    }else{
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout,"No Internet Connection.");
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Each element of the reply's "station" array becomes "fullname (code)", so a station "Name"
     * with code "ABC" gives "Name (ABC)". This is the form the search regex in onClick reads the
     * code back from. If "station" is missing, the list is still replaced, but the adapter field
     * keeps its earlier value.
     */
    private void setDataToAutoCompAdapter(JSONObject object) {
        stringArrayList=new ArrayList<>();
        try {
            JSONArray st_array=object.getJSONArray("station");
            String temp;
            for (int i=0;i<st_array.length();i++){
                JSONObject jsonObject=st_array.getJSONObject(i);
                temp=jsonObject.getString("fullname")+" ("+jsonObject.getString("code")+")";
                stringArrayList.add(temp);
            }
            // ArrayAdapter filters these entries against the typed text, so the drop-down narrows
            // as the user keeps typing after the lookup.
            adapter=new ArrayAdapter<>(context,android.R.layout.select_dialog_item,stringArrayList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAppTheme() {
        // Preferences live in a file named after the package. When no "bg_img" value has been
        // stored, "railway" is passed to Utility.setAppTheme.
        SharedPreferences sharedPreferences=context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String  bg_img= sharedPreferences.getString("bg_img","railway");
        Utility.setAppTheme(linear_bg_search_train, bg_img);
    }

    /**
     * Assigns every view field that the other methods use. aQuery is built from context here, so
     * context must be set before this runs.
     */
    private void inItUi() {
        mAdView = (AdView) findViewById(R.id.adView);
        linear_bg_search_train = (LinearLayout) findViewById(R.id.linear_bg_search_train);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        aQuery = new AQuery(context);
        iv_calender = (ImageView) findViewById(R.id.iv_calender);
        coordinatorLayout= (CoordinatorLayout) findViewById(R.id.coordinateLayout_find_trains);
        iv_clear_edt_source= (ImageView) findViewById(R.id.iv_clear_edt_source);
        iv_clear_edt_destination= (ImageView) findViewById(R.id.iv_clear_edt_destination);
        edt_source= (AutoCompleteTextView) findViewById(R.id.edt_source);
        edt_destination= (AutoCompleteTextView) findViewById(R.id.edt_destination);
        edt_date= (TextView) findViewById(R.id.edt_date);
        btn_find_trains= (Button) findViewById(R.id.btn_find_trains);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id. These four cases match the four views registered in
        // setListners.
        switch (v.getId()){
            case R.id.btn_find_trains:
                // The keyboard is hidden before any snackbar or progress dialog appears, so they
                // are not covered.
                hide_keyboard();
                if (Utility.isInternetConnectionAvailable(context)) {
                    String station_from_code;
                    String station_to_code;
                    String date;
                    station_from_code=edt_source.getText().toString();
                    station_to_code=edt_destination.getText().toString();
                    date=edt_date.getText().toString();

                    // The checks run in order and report only the first empty field. Only the
                    // exact empty string fails, so text made only of spaces passes and later trims
                    // to an empty code.
                    if (station_from_code.equals("")) {
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "Select source first.");
                    } else if (station_to_code.equals("")) {
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "Select destination first.");
                    } else if (date.equals("")) {
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "Select date first.");
                    }
                    else {
                        // The progress dialog is shown before the request starts. Both branches of
                        // the callback dismiss it, whether or not a reply object arrived.
                        callProgressDialog();
                        // station codes are the text inside the last pair of parentheses
                        Pattern p = Pattern.compile("\\(([^)]+)\\)");
                        String source = station_from_code.trim();
                        String destination = station_to_code.trim();
                        Matcher m = p.matcher(edt_source.getText().toString());
                        // The loop keeps overwriting, so the last "(...)" group wins: "Name (ABC)"
                        // gives "ABC". If the text has no parentheses, the typed text is the code.
                        while(m.find()) {
                            source = m.group(1);
                        }
                        Matcher destination_my_p = p.matcher(edt_destination.getText().toString());
                        while(destination_my_p.find()) {
                            destination = destination_my_p.group(1);
                        }
                        // The date segment is the first five characters of the shown date, "dd-MM",
                        // since onCreate and the picker both write dd-MM-yyyy. The year is never
                        // sent.
                        String url="http://api.railwayapi.com/between/source/"+source+"/dest/"+destination+"/date/"+edt_date.getText().toString().substring(0,5).replace("/","-")+"/apikey/"+getResources().getString(R.string.railway_api_key)+"/";
                        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                // A null object means the request gave no parseable JSON reply,
                                // which gets its own snackbar message.
                                if (object!=null){
                                    dialog.dismiss();
                                    try {
                                        // response_code is compared as a string. Any value other
                                        // than "200" or "204" shows no message, though the dialog
                                        // is already gone.
                                        if (object.getString("response_code").equals("200")){
                                            JSONArray train_jsonArray=object.getJSONArray("train");
                                            if (train_jsonArray.length()>0) {
                                                // The details screen receives the whole reply as a
                                                // JSON string, the full dd-MM-yyyy date, and a
                                                // "source - destination" label built from the field
                                                // text, names and codes included.
                                                Intent intent = new Intent(context, TrainRoutesDetailsActivity.class);
                                                intent.putExtra("train_route_data", object.toString());
                                                intent.putExtra("date", edt_date.getText().toString());
                                                intent.putExtra("source_destination", edt_source.getText().toString() + " - " + edt_destination.getText().toString());
                                                startActivity(intent);
                                            }else {
                                                Utility.showSnackBarForCoordinateLayout(coordinatorLayout,"No direct trains found.");
                                            }
                                        }else if (object.getString("response_code").equals("204")){
                                            Utility.showSnackBarForCoordinateLayout(coordinatorLayout,"No data Regarding this request.");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    dialog.dismiss();
                                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout,"No Data Regarding This request.");
                                }
                            }
                        };
                        aQuery.ajax(url, JSONObject.class, callback);
                    }

                } else {
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout,"No Internet Connection!");
                }

                break;
            case R.id.iv_calender:
                hide_keyboard();
                DatePickerDialog datePickerDialog;
                // Writes the picked date back in dd-MM-yyyy, the pattern the search depends on.
                // monthOfYear is zero-based, which matches Calendar.MONTH.
                final DatePickerDialog.OnDateSetListener dp=new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        edt_date.setText(sdf.format(myCalendar.getTime()));
                    }
                };
                // The picker opens on the date held in myCalendar, which is today or the last date
                // picked.
                datePickerDialog = new DatePickerDialog(context, dp, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();

                break;
            case R.id.iv_clear_edt_source:
                // Clearing the text fires the field's watcher with length 0, so no suggestion
                // lookup runs.
                edt_source.getText().clear();
                break;
            case R.id.iv_clear_edt_destination:
                edt_destination.getText().clear();
                break;
        }
    }

    public void callProgressDialog(){
        // A new dialog is made on each search, and the field points to the newest one, which is
        // the one the callback dismisses.
        dialog=new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        // A tap outside does not close the spinner, so it stays up until the request callback
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void hide_keyboard(){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() returns null when no view in the window has focus; then there is no
        // keyboard to hide.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0); // hide keyboard
        }

    }
}
