/*
 * Robolectric tests of the launcher and the screens it opens: the nine-item grid, the page and
 * label each web screen loads, the share and rate items with and without network, the toolbar menu
 * with its helpline and theme fragments, the stored theme, and the offline fallback when a page
 * fails. The helpers launch MainActivity and drain the main looper, click grid positions or menu
 * items, cut the network, and read a snackbar from a chosen coordinator layout. Each test is
 * therefore a run of user actions followed by checks.
 */
package com.SellaRia.LiveDarshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.activity.GoldFlakes;
import com.SellaRia.LiveDarshan.activity.Home;
import com.SellaRia.LiveDarshan.activity.MainActivity;
import com.SellaRia.LiveDarshan.activity.Mann;
import com.SellaRia.LiveDarshan.activity.Mann2;
import com.SellaRia.LiveDarshan.activity.Mann3;
import com.SellaRia.LiveDarshan.activity.PureSaffron;
import com.SellaRia.LiveDarshan.activity.SilverVarak;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every grid page sits under this prefix; tests append the page name.
     */
    static final String SITE = "http://www.vitthalrukminimandir.org/English/";

    private MainActivity launch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Draining the looper lets posted work, such as the fragment commit from onCreate, finish
        // before the test inspects views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void clickGridItem(MainActivity activity, int position) {
        GridView gridView = (GridView) activity.findViewById(R.id.gridview);
        // No item view is passed, and the position doubles as the row id.
        gridView.performItemClick(null, position, position);
    }

    private void clickMenu(MainActivity activity, int id) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // onMenuItemSelected routes to onOptionsItemSelected like a real tap; the one-second idle
        // also runs work that is posted with a delay.
        activity.onMenuItemSelected(0, toolbar.getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void noNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Leaves no active network for connectivity checks to find.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
    }

    private String snackbar(MainActivity activity, int coordinator) {
        shadowOf(Looper.getMainLooper()).idle();
        // Snackbars are looked up inside the given coordinator, because each screen shows them in
        // its own layout.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) activity.findViewById(coordinator);
        return ((TextView) coordinatorLayout.findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void launcherShowsTheNineGridItems() {
        MainActivity activity = launch();
        GridView gridView = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(9, gridView.getAdapter().getCount());
        // Checks the grid is actually laid out, with a height and child views, not merely backed
        // by an adapter.
        assertTrue(gridView.getHeight() > 0 && gridView.getChildCount() > 0);
        TextView name = (TextView) gridView.getAdapter().getView(4, null, gridView).findViewById(R.id.txt_grid_item_name);
        assertEquals("Shri Pandurang", name.getText().toString());
        assertEquals("Vitthal Rukmini Live Darshan", ((TextView) activity.findViewById(R.id.txt_screen_lable)).getText().toString());
    }

    @Test
    public void gridItemsOpenTheirWebPages() {
        MainActivity activity = launch();
        // The three arrays are parallel: index i is grid position i, its screen class, the page it
        // loads and its label; positions 7 and 8 are share and rate, tested separately.
        Class<?>[] screens = {Home.class, GoldFlakes.class, PureSaffron.class, SilverVarak.class, Mann3.class, Mann.class, Mann2.class};
        String[] pages = {"index.html", "rukmini.html", "liveDarshan.html", "gallery.html", "panduranga.html", "howToReach.html", "places.html"};
        String[] labels = {"Home", "Shri Rukmini", "Live Darshan", "Gallery", "Shri Pandurang", "HOW TO REACH", "places"};
        for (int i = 0; i < screens.length; i++) {
            clickGridItem(activity, i);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Built from the started intent, so the screen sees exactly the extras the grid sent.
            android.app.Activity screen = Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), intent).setup().get();
            assertEquals(SITE + pages[i], shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());
            assertEquals(labels[i], ((TextView) screen.findViewById(R.id.txt_screen_lable)).getText().toString());
            // The arrow must start MainActivity and finish the screen, checked by isFinishing
            // next.
            assertEquals(MainActivity.class.getName(), RailwayTestCase.clickToolbarArrow(screen).getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void pureSaffronLoadsTheGivenWebsiteUrl() {
        // The extra overrides the default page PureSaffron would otherwise load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PureSaffron.class).putExtra("website_url", "http://www.example.com/");
        PureSaffron screen = Robolectric.buildActivity(PureSaffron.class, intent).setup().get();
        assertEquals("http://www.example.com/", shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void aPageThatFailsSwitchesToTheOfflinePage() {
        Home screen = Robolectric.setupActivity(Home.class);
        WebView webView = (WebView) screen.findViewById(R.id.webView1);
        // Calls the installed client directly with -2, the platform's host lookup error code, as
        // if the page had failed to resolve.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", SITE + "index.html");
        assertEquals("file:///android_asset/nointernet.html", shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The single button is registered as the positive one.
        assertEquals("Turn on WiFi", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void shareAndRateStartTheirIntents() {
        MainActivity activity = launch();
        clickGridItem(activity, 7);
        // The share item starts a chooser, and the actual send intent is nested in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Vitthal Rukmini Live Darshan- https://play.google.com/store/apps/details?id=com.SellaRia.LiveDarshan", share.getStringExtra(Intent.EXTRA_TEXT));
        clickGridItem(activity, 8);
        // The rate item opens the store by package name through a market URI.
        assertEquals("market://details?id=com.SellaRia.LiveDarshan", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void shareAndRateWithoutNetworkShowTheSnackbar() {
        MainActivity activity = launch();
        noNetwork();
        clickGridItem(activity, 8);
        assertEquals("No Internet Connection!", snackbar(activity, R.id.coordinateLayout_gridview_fragment));
        // Without network the rate item shows the snackbar and starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuSharesAndOpensTheFragments() {
        MainActivity activity = launch();
        clickMenu(activity, R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Vitthal Rukmini Live Darshan-"));

        clickMenu(activity, R.id.helpline);
        assertTrue(activity.findViewById(R.id.coordinateLayout_helpline) != null);
        // While the helpline fragment is shown the share item is hidden, and the fragment sits on
        // the back stack, which the pop below undoes before the theme part.
        assertFalse(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.share).isVisible());
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        activity.getFragmentManager().popBackStackImmediate();

        clickMenu(activity, R.id.select_app_theme);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.select_theme).isVisible());
        // Picking a theme recreates the launcher: a new MainActivity starts and the current one
        // finishes.
        clickMenu(activity, R.id.select_theme);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedThemeIsStoredAndShown() {
        MainActivity activity = launch();
        clickMenu(activity, R.id.select_app_theme);
        GridView themes = (GridView) activity.findViewById(R.id.gridview_select_app_theme);
        android.view.View child = themes.getAdapter().getView(2, null, themes);
        child.findViewById(R.id.iv_bg_small_theme).performClick();
        // Item 2 is stored as the string "2" under bg_img in preferences named after the package.
        assertEquals("2", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("bg_img", null));
        ImageView check = (ImageView) child.findViewById(R.id.iv_check_uncheck_circle);
        assertEquals(R.drawable.checked_circle, shadowOf(check.getDrawable()).getCreatedFromResId());
        LinearLayout background = (LinearLayout) activity.findViewById(R.id.linear_bg_select_app_theme);
        // Item 2 maps to the bg_four drawable, applied at once to the theme screen's background.
        assertEquals(R.drawable.bg_four, shadowOf(background.getBackground()).getCreatedFromResId());

        // A fresh launch reads the stored choice and paints the grid background with the same
        // drawable.
        MainActivity restarted = launch();
        LinearLayout grid = (LinearLayout) restarted.findViewById(R.id.linear_bg_gridview);
        assertEquals(R.drawable.bg_four, shadowOf(grid.getBackground()).getCreatedFromResId());
    }

    @Test
    public void helplineCallsMailsAndOpensTheWebsite() {
        MainActivity activity = launch();
        clickMenu(activity, R.id.helpline);
        activity.findViewById(R.id.txt_railway_enquiry_no).performClick();
        // Without CALL_PHONE the click asks for the permission instead of calling.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.txt_railway_customer_careno_one).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // With the permission granted, the call intent dials the number shown in the text view.
        assertEquals("tel:" + ((TextView) activity.findViewById(R.id.txt_railway_customer_careno_one)).getText(), call.getData().toString());

        activity.findViewById(R.id.txt_railway_mail2).performClick();
        // The mail intent addresses the shown text, found as the scheme-specific part of its data.
        assertEquals(((TextView) activity.findViewById(R.id.txt_railway_mail2)).getText().toString(), shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());

        activity.findViewById(R.id.txt_railway_website).performClick();
        Intent website = shadowOf(activity).getNextStartedActivity();
        assertEquals(PureSaffron.class.getName(), website.getComponent().getClassName());
        // The website link reuses PureSaffron, passing the shown address as website_url.
        assertEquals(((TextView) activity.findViewById(R.id.txt_railway_website)).getText().toString(), website.getStringExtra("website_url"));

        noNetwork();
        activity.findViewById(R.id.txt_railway_mail1).performClick();
        // Without network the mail link only shows a snackbar in the helpline layout.
        assertEquals("No Internet Connection Available.", snackbar(activity, R.id.coordinateLayout_helpline));
    }
}
