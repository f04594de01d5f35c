/*
 * Shows helpline contacts and turns taps into actions. The fragment is the single click listener
 * for all seven text views and dispatches on view id. Phone entries dial the number shown, mail
 * entries open a composer with subject "IRCTC", and the website entry opens PureSaffron with the
 * URL under "website_url". Dialing needs CALL_PHONE. Without it, the tap only asks for the
 * permission, and a later tap with it granted places the call. The share menu item is hidden while
 * this fragment shows.
 */
package com.SellaRia.LiveDarshan.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.activity.PureSaffron;
import com.SellaRia.LiveDarshan.utility.Constant;
import com.SellaRia.LiveDarshan.utility.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;

public class HelpLineFragment extends Fragment implements View.OnClickListener {
    CoordinatorLayout coordinatorLayout;
    TextView txt_railway_enquiry_no, txt_railway_customer_careno_one, txt_railway_customer_careno_two,
             txt_railway_mail1, txt_railway_mail2, txt_railway_mail3, txt_railway_website;
    Context context;


    private FirebaseAnalytics mFirebaseAnalytics;
    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString("item_category", "Fragment");
        params.putString("item_name", "HelpLineFragment");
        mFirebaseAnalytics.logEvent("view_item", params);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_helpline, container, false);
        // Every later helper, including the analytics call and the permission checks, uses this
        // context, so it must be set before them.
        context = container.getContext();
        // Without this the fragment is never asked to prepare the menu, and onPrepareOptionsMenu
        // would not run.
        setHasOptionsMenu(true);
        inItUi(view);
        googleAnalytics();
        setListners();

        return view;
    }

    private void setListners() {
        txt_railway_enquiry_no.setOnClickListener(this);
        txt_railway_customer_careno_one.setOnClickListener(this);
        txt_railway_customer_careno_two.setOnClickListener(this);
        txt_railway_mail1.setOnClickListener(this);
        txt_railway_mail2.setOnClickListener(this);
        txt_railway_mail3.setOnClickListener(this);
        txt_railway_website.setOnClickListener(this);
    }

    private void inItUi(View view) {
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinateLayout_helpline);
        txt_railway_enquiry_no = (TextView) view.findViewById(R.id.txt_railway_enquiry_no);
        txt_railway_customer_careno_one = (TextView) view.findViewById(R.id.txt_railway_customer_careno_one);
        txt_railway_customer_careno_two = (TextView) view.findViewById(R.id.txt_railway_customer_careno_two);
        txt_railway_mail1 = (TextView) view.findViewById(R.id.txt_railway_mail1);
        txt_railway_mail2 = (TextView) view.findViewById(R.id.txt_railway_mail2);
        txt_railway_mail3 = (TextView) view.findViewById(R.id.txt_railway_mail3);
        txt_railway_website = (TextView) view.findViewById(R.id.txt_railway_website);

    }

    @Override
    public void onClick(View view) {
        // The three phone cases and the three mail cases differ only in which text view they read
        // from.
        switch (view.getId()){
            case R.id.txt_railway_customer_careno_one:
                // If the permission is missing, the request replaces the call; nothing is dialed
                // on this tap.
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestCallPermission();
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // The number is taken from the displayed text and trimmed, so editing the
                    // layout text changes what gets dialed.
                    intent.setData(Uri.parse("tel:"+txt_railway_customer_careno_one.getText().toString().trim()));
                    startActivity(intent);
                }
                break;
            case R.id.txt_railway_customer_careno_two:
                    if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        requestCallPermission();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:"+txt_railway_customer_careno_two.getText().toString().trim()));
                        startActivity(intent);
                    }
                break;
            case R.id.txt_railway_enquiry_no:
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestCallPermission();
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:"+txt_railway_enquiry_no.getText().toString().trim()));
                    startActivity(intent);
                }
                break;
            case R.id.txt_railway_mail1:
                // When offline, a snackbar is shown and no composer is launched.
                if(Utility.isInternetConnectionAvailable(context)){
                    // fromParts builds a "mailto:" URI from the trimmed address, and ACTION_SENDTO
                    // with it limits the choice to mail apps.
                    Intent intent_M = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",txt_railway_mail1.getText().toString().trim(), null));
                    intent_M.putExtra(Intent.EXTRA_SUBJECT, "IRCTC");
                    startActivity(intent_M);
                }else {
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Internet Connection Available.");
                }
                break;
            case R.id.txt_railway_mail2:
                if(Utility.isInternetConnectionAvailable(context)){
                    Intent intent_M = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",txt_railway_mail2.getText().toString().trim(), null));
                    intent_M.putExtra(Intent.EXTRA_SUBJECT, "IRCTC");
                    startActivity(intent_M);
                }else {
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Internet Connection Available.");
                }
                break;
            case R.id.txt_railway_mail3:
                if(Utility.isInternetConnectionAvailable(context)){
                    Intent intent_M = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",txt_railway_mail3.getText().toString().trim(), null));
                    intent_M.putExtra(Intent.EXTRA_SUBJECT, "IRCTC");
                    startActivity(intent_M);
                }else {
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Internet Connection Available.");
                }
                break;
            case R.id.txt_railway_website:
                if(Utility.isInternetConnectionAvailable(context)){
                    // Opens the site inside PureSaffron rather than an external browser, passing
                    // the URL under "website_url". That key must match what the activity reads.
                    Intent intent_web = new Intent(context,PureSaffron.class);
                    intent_web.putExtra("website_url",txt_railway_website.getText().toString().trim());
                    startActivity(intent_web);
                }else {
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Internet Connection Available.");
                }
                break;
            default:
                    break;
        }
    }
    private void requestCallPermission() {
        String[] PERMISSIONS = {android.Manifest.permission.CALL_PHONE};
        // Below API 23 nothing is requested, since the platform grants the permission at install
        // and the check above already passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS, Constant.REQUEST_CALL);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Assumes the host menu contains R.id.share; otherwise findItem returns null and
        // setVisible throws.
        MenuItem share = menu.findItem(R.id.share);
        share.setVisible(false);
        super.onPrepareOptionsMenu(menu);

    }
}
