/*
 * Lets the user pick a train by name or number, fetches its route from railwayapi.com and opens
 * TrainScheduleDeatilActivity with the result. When the text box reaches exactly two characters, a
 * suggestion request runs and fills the dropdown with "name (number)" entries. Pressing the status
 * button takes the number back out of the parentheses and requests the route. A "200" code with a
 * non-empty route passes the JSON, number, name and the tag "live_train" to the schedule screen.
 * AQuery runs both requests asynchronously, and the progress dialog field ties the button press to
 * the route callback that dismisses it.
 */
package com.SellaRia.LiveDarshan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class LiveTrainStatusActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    TextView txt_screen_lable;
    Context context;
    /**
     * Created anew by callProgressDialog on every route request and dismissed in that request's
     * callback.
     */
    ProgressDialog dialog;

    LinearLayout linear_live_status;
    /**
     * Rebuilt only when a suggestion response reports total > 0. Otherwise the previous list and
     * adapter stay in place.
     */
    ArrayList<String> stringArrayList;
    //----Img view----
    ImageView iv_clear_edt_train_name_no;

    //----AquerY Object----
    AQuery aQuery;

    //----Ui objects-----
    AutoCompleteTextView autoCompleteTextView_train_live_status;
    Button btn_get_status;
    /**
     * Host view for every snackbar message on this screen.
     */
    CoordinatorLayout coordinateLayout_train_live_status;
    private FirebaseAnalytics mFirebaseAnalytics;
    AdView adView;

    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "LiveTrainStatusActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_train_status);
        // Must be set before itItUi, which builds the AQuery instance from this context.
        context = this;
        itItUi();
        addGoogleAddmob();
        setAppTheme();
        // Runs after itItUi, since it attaches this activity as click listener to views that
        // itItUi looks up.
        setListners();
        googleAnalytics();
        toolbar.setTitle("");
        txt_screen_lable.setText("Live Train Status");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow opens MainActivity and finishes this screen rather than popping
                // the back stack.
                Intent toHomeScreen = new Intent(context, MainActivity.class);
                startActivity(toHomeScreen);
                finish();
            }
        });

        /*
         *
		 * AutoTextWatcher for 2 char
		 *
		 * */

        autoCompleteTextView_train_live_status.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only at a length of exactly two. Typing "12" sends one request, going on
                // to "123" sends none, and deleting back down to "12" sends another.
                if (s.length() == 2) {

                    if (Utility.isInternetConnectionAvailable(context)) {
                        // The trimmed text goes into the path, so "1 " is queried as "1" even
                        // though it counted as two characters above.
                        String URL = "http://api.railwayapi.com/suggest_train/trains/" + autoCompleteTextView_train_live_status.getText().toString().trim() + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
                        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                                try {
                                    if (jsonObject != null) {
                                        // A response without "total" throws here and lands in the
                                        // catch, which leaves the dropdown unchanged.
                                        int total_train = jsonObject.getInt("total");
                                        if (total_train > 0) {
                                            stringArrayList = new ArrayList<>();
                                            JSONArray jsonArray = jsonObject.getJSONArray("trains");

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject_train = jsonArray.getJSONObject(i);
                                                // The button handler parses the number back out of
                                                // the parentheses, so this "name (number)" format
                                                // and that regex must stay in step.
                                                String train_data = jsonObject_train.getString("name") + " (" + jsonObject_train.getString("number") + ")";
                                                stringArrayList.add(train_data);

                                            }

                                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, stringArrayList);
                                            autoCompleteTextView_train_live_status.setAdapter(arrayAdapter);

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        };

                        aQuery.ajax(URL, JSONObject.class, callback);

                    } else {
                        // When offline, no request is sent. The keyboard is hidden and a snackbar
                        // explains why.
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_live_status, "No Internet Connection.");
                    }


                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }
    /**
     * Same theme lookup as the other screens: key "bg_img" with default "railway", applied to the
     * root layout.
     */
    private void setAppTheme() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String app_theme = preferences.getString("bg_img", "railway");
        Utility.setAppTheme(linear_live_status, app_theme);
    }

    private void setListners() {
        btn_get_status.setOnClickListener(this);
        iv_clear_edt_train_name_no.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, because every lookup here searches the layout that call
     * inflates.
     */
    private void itItUi() {
        adView=(AdView)findViewById(R.id.adView);
        linear_live_status=(LinearLayout)findViewById(R.id.linear_live_status);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        coordinateLayout_train_live_status = (CoordinatorLayout) findViewById(R.id.coordinateLayout_train_live_status);

        iv_clear_edt_train_name_no = (ImageView) findViewById(R.id.iv_clear_edt_train_name_no);

        aQuery = new AQuery(context);

        autoCompleteTextView_train_live_status = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_train_live_status);
        btn_get_status = (Button) findViewById(R.id.btn_get_status);

    }

    private void addGoogleAddmob() {
        // The emulator is registered as a test device for this banner request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_status:
                hide_keyboard();
                if (Utility.isInternetConnectionAvailable(context)) {
                    String train_name_no = autoCompleteTextView_train_live_status.getText().toString();

                    // Only an exactly empty string is rejected here, and the check runs on the
                    // untrimmed text.
                    if (train_name_no.equals("")) {
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_live_status, "Select Train Name Or Number.");
                    } else {
                        // Shown before the request is sent. Both branches of the callback dismiss
                        // it.
                        callProgressDialog();
                        // The regex captures text inside parentheses, and the loop keeps the last
                        // match. "Express (12627)" gives "12627". Text with no parentheses, such as
                        // a typed number, is taken as the number itself.
                        String patternString1 = "\\(([^)]+)\\)";
                        Pattern pattern = Pattern.compile(patternString1);
                        Matcher matcher = pattern.matcher(autoCompleteTextView_train_live_status.getText().toString());
                        String train_no = train_name_no.trim();
                        while (matcher.find()) {
                            train_no = matcher.group(1);
                        }

                        // The name is whatever comes before the first "(". "Express (12627)" gives
                        // "Express", and a bare "12627" gives "12627" as both name and number.
                        String[] splited = train_name_no.split("\\(");
                        final String train_name = splited[0].trim();
                        String url = "http://api.railwayapi.com/route/train/" + train_no + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
                        // The anonymous callback needs an effectively final variable, and train_no
                        // is reassigned in the loop above.
                        final String finalTrain_no = train_no;
                        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                                if (jsonObject != null) {
                                    // The dialog is dismissed before parsing, so a JSONException
                                    // below still leaves it closed.
                                    dialog.dismiss();
                                    try {
                                        // Android's getString coerces numbers to strings, so a
                                        // numeric or a string code of 200 both match. Codes other
                                        // than "200" and "204" show no message.
                                        if (jsonObject.getString("response_code").equals("200")) {
                                            if (jsonObject.getJSONArray("route").length() > 0) {
                                                Intent toTrainSchedule_Screen = new Intent(context, TrainScheduleDeatilActivity.class);
                                                toTrainSchedule_Screen.putExtra("train_route_data", jsonObject.toString());
                                                toTrainSchedule_Screen.putExtra("train_no", finalTrain_no);
                                                toTrainSchedule_Screen.putExtra("train_name", train_name);
                                                toTrainSchedule_Screen.putExtra("which_activity", "live_train");
                                                startActivity(toTrainSchedule_Screen);
                                            } else if (jsonObject.getJSONArray("route").length() <= 0) {
                                                Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_live_status, "No Train Found For This route.");
                                            }
                                        } else if (jsonObject.getString("response_code").equals("204")) {
                                            Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_live_status, "No data Regarding this request.");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A null result means AQuery produced no JSON object, whether
                                    // from a network or a parse failure, so an alert replaces the
                                    // snackbar here.
                                    dialog.dismiss();
                                    Utility.alertdiolog(context, "No Data Regarding This request.", "ok");
                                }

                            }
                        };

                        aQuery.ajax(url, JSONObject.class, callback);
                    }

                } else {
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_live_status, "No Internet Connection.");
                }
                break;

            case R.id.iv_clear_edt_train_name_no:
                // Only empties the box. The suggestion list already loaded stays attached to it.
                autoCompleteTextView_train_live_status.getText().clear();
                break;

            default:
                break;
        }
    }

    /**
     * Spinner dialog that a touch outside cannot dismiss. Its reference is kept in the field so
     * the route callback can close it.
     */
    public void callProgressDialog() {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /* hide keypad*/
    private void hide_keyboard() {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so the call is skipped.
        if (getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

}
