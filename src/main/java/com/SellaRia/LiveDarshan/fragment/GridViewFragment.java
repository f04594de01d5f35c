/*
 * Builds the main menu grid and routes taps. onCreateView first stores the container's context,
 * which every helper uses, then binds views. The ad, theme, adapter and listener steps all depend
 * on the views bound by inItUi, so it must run before them. The grid is filled from nine drawables
 * plus two resource string arrays, and the click switch maps those same nine positions. Positions
 * 0–6 open activities, 7 shares a store link and 8 opens the store listing; the last two run only
 * when a connection is available.
 */
package com.SellaRia.LiveDarshan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.activity.GoldFlakes;
import com.SellaRia.LiveDarshan.activity.Home;
import com.SellaRia.LiveDarshan.activity.Mann;
import com.SellaRia.LiveDarshan.activity.Mann2;
import com.SellaRia.LiveDarshan.activity.Mann3;
import com.SellaRia.LiveDarshan.activity.PureSaffron;
import com.SellaRia.LiveDarshan.activity.SilverVarak;
import com.SellaRia.LiveDarshan.adapter.GridviewAdapter;
import com.SellaRia.LiveDarshan.utility.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class GridViewFragment extends Fragment {
    private Activity activity;
    private View view;
    private static final int PERMISSION_REQUEST_CODE = 1;
    GridView gridView;
    int[] imagArray;
    String[] nameArray;
    String[] nameArraySub;
    LinearLayout linear_bg_gridview;
    CoordinatorLayout coordinateLayout_gridview_fragment;
    AdView adView;
    private FirebaseAnalytics mFirebaseAnalytics;
    AlertDialog alertDialog;
    AlertDialog.Builder dialogBuilder;
    Context context;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Marks the emulator and one listed device as test devices, then loads the banner into adView,
     * which inItUi must have bound.
     */
    private void addGoogleAddmob() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("2AA00EF97F63089BED8EA167BA9713D9")
                .build();
        adView.loadAd(adRequest);
    }

    //Google Analytics
    private void googleAnalytics() {
        // Logs one "view_item" event per onCreateView call, tagged with this fragment's name and
        // category.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString("item_category", "Fragment");
        params.putString("item_name", "GridViewFragment");
        mFirebaseAnalytics.logEvent("view_item", params);
    }

    public static String FACEBOOK_URL = "hhttps://www.facebook.com/PMOIndia";
    public static String FACEBOOK_PAGE_ID = "\nEPFOf";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gridview, container, false);
        // Requires a non-null container; a null container would throw here before anything else is
        // set up.
        context = container.getContext();
        inItUi(view);
        addGoogleAddmob();
        googleAnalytics();
        setAppTheme();
        prepareDataForGridAdapter();
        // The adapter receives the arrays in the same order the click switch relies on, so tile
        // index equals switch case.
        gridView.setAdapter(new GridviewAdapter(context,imagArray, nameArray, nameArraySub));
        setListners();

        return view;
    }

    /**
     * Reads "bg_img" from the package-named preferences, defaulting to "railway".
     * SelectAppThemeFragment reads the same key, so both screens show the same stored theme.
     */
    private void setAppTheme() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String theme = preferences.getString("bg_img", "railway");
        Utility.setAppTheme(linear_bg_gridview, theme);
    }


    private void prepareDataForGridAdapter() {
        // The nine entries here map to cases 0–8 in setListners. A tile added at index 9 or later
        // would show but do nothing when tapped.
        imagArray = new int[]{
                R.drawable.grid_train_route,
                R.drawable.grid_train_schedule,
                R.drawable.grid_pnr_status,
                R.drawable.grid_seat_avail,
                R.drawable.grid_cancell,
                R.drawable.grid_book,
                R.drawable.grid_seat_map,
                R.drawable.grid_fare,
                R.drawable.grid_live_status
        };

        nameArray = getResources().getStringArray(R.array.gridItemNameArray);
        nameArraySub = getResources().getStringArray(R.array.gridItemNameArraySub);
    }

    private void inItUi(View view) {
        adView = (AdView) view.findViewById(R.id.adView);
        linear_bg_gridview = (LinearLayout) view.findViewById(R.id.linear_bg_gridview);
        coordinateLayout_gridview_fragment = (CoordinatorLayout) view.findViewById(R.id.coordinateLayout_gridview_fragment);
        gridView = (GridView) view.findViewById(R.id.gridview);
    }

    private void setListners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each case maps one grid index to its action; indexes with no case are ignored.
                switch (position) {
                    case 0:
                        Intent intent_TR = new Intent(context, Home.class);
                        startActivity(intent_TR);
                        break;
                    case 1:
                        Intent intent_TT = new Intent(context, GoldFlakes.class);
                        startActivity(intent_TT);
                        break;
                    case 2:
                        Intent intent_PNR = new Intent(context, PureSaffron.class);
                        startActivity(intent_PNR);
                        break;
                    case 3:
                        Intent intent_SA = new Intent(context, SilverVarak.class);
                        startActivity(intent_SA);
                        break;
                    case 4:
                        Intent intent_TC = new Intent(context, Mann3.class);
                        startActivity(intent_TC);
                        break;
                    case 5:
                        Intent shop_now = new Intent(context, Mann.class);
                        startActivity(shop_now);
                        break;
                    case 6:
                        Intent assign_gd = new Intent(context, Mann2.class);
                        startActivity(assign_gd);
                        break;
                    case 7:
                        if (Utility.isInternetConnectionAvailable(context)) {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // The share text ends with the store details URL built from this app's
                            // package name, and the chooser lets the user pick the sending app.
                            String shareBody = "Vitthal Rukmini Live Darshan-" + " " +
                                    "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        } else {
                            Utility.showSnackBarForCoordinateLayout(coordinateLayout_gridview_fragment, "No Internet Connection!");
                        }
                        break;
                    case 8:
                        if (Utility.isInternetConnectionAvailable(context)) {
                            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                            Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
                            appStoreIntent.addFlags(
                                    Intent.FLAG_ACTIVITY_NO_HISTORY |
                                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            );
                            try {
                                startActivity(appStoreIntent);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                            }
                        } else {
                            Utility.showSnackBarForCoordinateLayout(coordinateLayout_gridview_fragment, "No Internet Connection!");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Picks a link form based on the "com.facebook.katana" package. An installed version at or
     * above the threshold gets a facewebmodal link wrapping FACEBOOK_URL. A lower version gets a
     * page link built from FACEBOOK_PAGE_ID. When the package is absent, NameNotFoundException
     * returns FACEBOOK_URL unchanged.
     */
    private String getFacebookPageURL(final AdapterView.OnItemClickListener listener) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }

    }

}
