/*
 * Lets the user pick a train and look up its route. Typing into the auto-complete box fetches
 * train suggestions from a railway web API when the text reaches two characters, and each
 * suggestion is shown as "name (number)". The Get Schedule button pulls the number back out of
 * that text and requests the train's route. On a non-empty route it opens
 * TrainScheduleDeatilActivity with the raw response, the number, the name and a tag naming this
 * screen. A progress dialog held in a field is shown before the route request and dismissed by its
 * callback, and both requests go through the one AQuery built in itItUi.
 */
package com.SellaRia.LiveDarshan.activity;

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

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick tells the schedule button and the clear icon apart by
 * view id.
 */
public class TrainScheduleActivity extends AppCompatActivity implements View.OnClickListener {
    AutoCompleteTextView autoCompleteTextView_train_schedule;
    TextView txt_screen_lable;
    Button btn_get_schedule;
    /**
     * Set by callProgressDialog on each Get Schedule click and dismissed by that request's
     * callback, so it refers to the latest dialog only.
     */
    ProgressDialog dialog;
    Context context;
    AQuery aQuery;
    /**
     * Suggestion labels from the latest suggestion response; a new list is built each time a
     * response reports a positive total.
     */
    ArrayList<String> stringArrayList;
    ImageView iv_clear_edt_train_name_no;
    Toolbar toolbar;
    LinearLayout linear_bg_train_schedule;
    private FirebaseAnalytics mFirebaseAnalytics;
    CoordinatorLayout coordinateLayout_train_schedule;
    //GA
    private void googleAnalytics() {
        // Logs a view-item event tagged with this screen's name, once per onCreate.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "TrainScheduleActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }
    AdView adView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_schedule);
        // context must be set before itItUi, which builds AQuery from it, and before setAppTheme,
        // which reads preferences through it.
        context = TrainScheduleActivity.this;
        // Finds the views first; the ad, theme and listener calls after it use these fields and
        // would throw NullPointerException if run earlier.
        itItUi();
        googleAnalytics();
        addGoogleAddmob();
        setAppTheme();
        setListners();
        toolbar.setTitle("");
        txt_screen_lable.setText("Train Schedule");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // The back arrow starts MainActivity and finishes this screen instead of relying on the
        // back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        //auto complete text view

        autoCompleteTextView_train_schedule.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Acts only when the text becomes exactly two characters long: typing "12" sends
                // one request and a third character sends none, while deleting back to two
                // characters sends another.
                if (charSequence.length() == 2) {
                    if (Utility.isInternetConnectionAvailable(context)) {
                        // The trimmed text is sent, so " 1" passes the length check but goes out
                        // as "1"; both path parts are URL-encoded.
                        String url = "https://api.railwayapi.com/suggest_train/trains/" + Uri.encode(autoCompleteTextView_train_schedule.getText().toString().trim()) + "/apikey/" + Uri.encode(getResources().getString(R.string.railway_api_key)) + "/";

                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                                try {
                                    // A null object means the request failed or the body was not
                                    // JSON; the existing suggestions are then left in place.
                                    if (jsonObject != null) {
                                        // With a total of zero or less the previous adapter stays,
                                        // so older suggestions can still appear.
                                        if (jsonObject.getInt("total") > 0) {
                                            stringArrayList = new ArrayList<String>();
                                            JSONArray jsonArray = jsonObject.getJSONArray("trains");
                                            int length = jsonArray.length();
                                            for (int i = 0; i < length; i++) {
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                // Builds labels like "Name (12345)"; onClick relies
                                                // on this form to take the number from the last
                                                // parentheses.
                                                String trainNameNo = jsonObject1.getString("name") + " (" + jsonObject1.getString("number") + ")";
                                                stringArrayList.add(trainNameNo);
                                            }
                                            // The adapter is replaced on each response rather than
                                            // updated in place.
                                            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, stringArrayList);
                                            autoCompleteTextView_train_schedule.setAdapter(adapter);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        aQuery.ajax(url, JSONObject.class, cb);
                    } else {
                       // Without a connection no request is sent; the keyboard is hidden and a
                       // snackbar explains why.
                       hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_schedule, "No Internet Connection.");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    //go0ogle addmob
    private void addGoogleAddmob() {
        // The emulator is registered as a test device, so ads requested there are test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
    }

    private void setListners() {
        btn_get_schedule.setOnClickListener(this);
        iv_clear_edt_train_name_no.setOnClickListener(this);
    }

    private void setAppTheme() {
        // Reads the background choice from the preferences file named after the package; "railway"
        // is used when none was saved.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String bg_img = sharedPreferences.getString("bg_img","railway");
        Utility.setAppTheme(linear_bg_train_schedule,bg_img);
    }

    private void itItUi() {
        adView = (AdView) findViewById(R.id.adView);
        linear_bg_train_schedule = (LinearLayout) findViewById(R.id.linear_bg_train_schedule);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        coordinateLayout_train_schedule = (CoordinatorLayout) findViewById(R.id.coordinateLayout_train_schedule);
        iv_clear_edt_train_name_no = (ImageView) findViewById(R.id.iv_clear_edt_train_name_no);
        aQuery = new AQuery(context);
        autoCompleteTextView_train_schedule = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_train_schedule);
        btn_get_schedule = (Button) findViewById(R.id.btn_get_schedule);
    }

    @Override
    public void onClick(View view) {
        // Only the schedule button and the clear icon are registered in setListners, so these are
        // the only ids that arrive here.
        switch (view.getId()) {
            case R.id.btn_get_schedule:
                // The keyboard is hidden before any check, so it is gone whether a request is sent
                // or a snackbar is shown.
                hide_keyboard();
                if (Utility.isInternetConnectionAvailable(context)) {
                    String train_schedule = autoCompleteTextView_train_schedule.getText().toString();
                    // Only exactly empty text is rejected here; text made only of spaces passes
                    // this check.
                    if (train_schedule.equals("")) {
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_schedule, "Select Train Name Or Number.");
                    } else {
                        // Shown before the request; the callback dismisses it for both a null and
                        // a non-null response.
                        callProgressDialog();
                        // The loop keeps the last parenthesised group, so "A (B) (12345)" gives
                        // "12345". If the text has no parentheses, it is taken as the number.
                        Pattern MY_PATTERN = Pattern.compile("\\(([^)]+)\\)");
                        Matcher m = MY_PATTERN.matcher(autoCompleteTextView_train_schedule.getText().toString());
                        // Default when nothing in parentheses matches: the whole trimmed text, so
                        // typing "12345" directly also works.
                        String train_no = train_schedule.trim();
                        while (m.find()) {
                            train_no = m.group(1);
                        }
                       // The name is the text before the first "(", e.g. "Express (12345)" gives
                       // "Express"; text without "(" is kept whole.
                       final String train_name = train_schedule.split("\\(")[0].trim();
                        String url = "https://api.railwayapi.com/route/train/" + Uri.encode(train_no) +"/apikey/"+Uri.encode(getResources().getString(R.string.railway_api_key))+ "/";
                        // train_no is reassigned in the loop, so a final copy is needed for the
                        // anonymous callback to capture it.
                        final String finalTrain_no = train_no;
                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                                if (jsonObject != null) {
                                    try {
                                        // Dismissed before parsing, so a JSONException below still
                                        // leaves the dialog closed.
                                        dialog.dismiss();
                                        // response_code is compared as a string; codes other than
                                        // "200" and "204" leave the screen without a message.
                                        if (jsonObject.getString("response_code").equals("200")) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("route");
                                            if (jsonArray.length() > 0) {
                                                Intent intent_train_route_details = new Intent(context, TrainScheduleDeatilActivity.class);
                                                // Passes the whole response as a string, which the
                                                // detail screen parses into its jsonObj field.
                                                intent_train_route_details.putExtra("train_route_data",jsonObject.toString());
                                                intent_train_route_details.putExtra("train_no",finalTrain_no);
                                                intent_train_route_details.putExtra("train_name",train_name);
                                                // The tag "train_schedule" makes the detail screen's
                                                // back arrow reopen this activity.
                                                intent_train_route_details.putExtra("which_activity","train_schedule");
                                                startActivity(intent_train_route_details);
                                            } else {
                                                Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_schedule, "No Train Found For This route.");
                                            }
                                        } else if (jsonObject.getString("response_code").equals("204")) {
                                            Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_schedule, "No data Regarding this request.");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    dialog.dismiss();
                                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_schedule, "No Data Regarding This request.");
                                }
                            }
                        };
                        aQuery.ajax(url, JSONObject.class, cb);
                    }
                } else {
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_schedule, "No Internet Connection!");
                }
                break;
            case R.id.iv_clear_edt_train_name_no:
                // Clearing to empty text sends no request, because the watcher acts only at length
                // two.
                autoCompleteTextView_train_schedule.setText("");
                break;
        }
    }

    //call progress dilog
    public void callProgressDialog() {
        // Each call creates a new dialog and stores it in the field that the pending callback
        // later dismisses; touching outside does not cancel it.
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    //hide_keyboard
    private void hide_keyboard() {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
