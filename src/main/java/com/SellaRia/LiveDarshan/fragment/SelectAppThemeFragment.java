/*
 * Lets the user choose a background theme from a grid of five preview drawables. The fragment
 * applies the currently saved "bg_img" theme to its own background. It then passes the images and
 * that background layout to SelectAppThemeAdapter. The menu hides share and shows select_theme,
 * and choosing that item starts MainActivity and finishes the hosting activity.
 */
package com.SellaRia.LiveDarshan.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.activity.MainActivity;
import com.SellaRia.LiveDarshan.adapter.SelectAppThemeAdapter;
import com.SellaRia.LiveDarshan.utility.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SelectAppThemeFragment extends Fragment {
    Context context;
    GridView gridview_select_app_theme;
    int[] imagArray;
    LinearLayout linear_bg_select_app_theme;

    private FirebaseAnalytics mFirebaseAnalytics;
    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString("item_category", "Fragment");
        params.putString("item_name", "SelectAppThemeFragment");
        mFirebaseAnalytics.logEvent("view_item", params);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_app_theme, container, false);
        context = container.getContext();
        // Needed so onPrepareOptionsMenu runs and can change which items are visible.
        setHasOptionsMenu(true);
        inItUi(view);
        googleAnalytics();
        // Must run after inItUi, because it styles the layout that inItUi looks up.
        setAppTheme();
        // The order of these five previews sets each one's position in the adapter's grid.
        imagArray = new int[]{
                R.drawable.bg_small_default,
                R.drawable.bg_small_three,
                R.drawable.bg_small_four,
                R.drawable.bg_small_five,
                R.drawable.bg_small_six
       };
        gridview_select_app_theme.setAdapter(new SelectAppThemeAdapter(context, imagArray, linear_bg_select_app_theme));
        return view;
    }

    private void setAppTheme() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Uses the same key and "railway" default as GridViewFragment, so both read one stored
        // choice.
        String theme = preferences.getString("bg_img", "railway");
        Utility.setAppTheme(linear_bg_select_app_theme, theme);
    }

    private void inItUi(View view) {
        linear_bg_select_app_theme = (LinearLayout) view.findViewById(R.id.linear_bg_select_app_theme);
        gridview_select_app_theme = (GridView) view.findViewById(R.id.gridview_select_app_theme);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both findItem calls assume the items exist in the host menu; a null result would throw
        // on setVisible.
        MenuItem share = menu.findItem(R.id.share);
        share.setVisible(false);
        MenuItem select_theme = menu.findItem(R.id.select_theme);
        select_theme.setVisible(true);
        super.onPrepareOptionsMenu(menu);

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.select_theme:
                // Starts a fresh MainActivity and finishes the current one, so the app is rebuilt
                // from a new activity.
                Intent intent_theme = new Intent(context, MainActivity .class);
                startActivity(intent_theme);
                getActivity().finish();
                break;
        }
        // After the switch, the result comes from the superclass rather than a direct true,
        // including after select_theme is handled.
        return super.onOptionsItemSelected(item);
    }
}
