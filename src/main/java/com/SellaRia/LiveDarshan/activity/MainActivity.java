/*
 * Hosts the launcher grid and the toolbar menu: onCreate shows GridViewFragment in the frame
 * container. The menu either shares a store link to the app or swaps in the theme or helpline
 * fragment. Fragments shown from the menu go on the back stack, so back returns to the grid.
 */
package com.SellaRia.LiveDarshan.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.fragment.GridViewFragment;
import com.SellaRia.LiveDarshan.fragment.HelpLineFragment;
import com.SellaRia.LiveDarshan.fragment.SelectAppThemeFragment;

public class MainActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView txt_screen_lable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        inItUi();
        toolbar.setTitle("");
        txt_screen_lable.setText(R.string.app_name);
        setSupportActionBar(toolbar);
        // Only on a fresh start; after recreation the fragment manager restores the grid fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.frame_container, new GridViewFragment()).commit();
        }
    }

    private void inItUi() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                // The text is a fixed title, a space and a store link built from the package name;
                // createChooser lets the user pick the app that sends it.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Vitthal Rukmini Live Darshan-" + " " +
                        "https://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                return true;
            case R.id.select_app_theme:
                showFragment(new SelectAppThemeFragment());
                return true;
            case R.id.helpline:
                showFragment(new HelpLineFragment());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * replace removes the grid fragment from the container, and addToBackStack with no name lets
     * back restore it.
     */
    private void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
    }
}
