/*
 * Base for tests that need the railway server. It is started before each test, and helpers
 * simulate typing and taps and then wait until asynchronous results reach the UI. Every waiting
 * helper goes through waitFor: it runs pending main-looper work, checks a condition and sleeps
 * briefly, for up to ten seconds. The remaining helpers are plain view lookups and clicks.
 */
package com.SellaRia.LiveDarshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import railwayapi.RailwayApiServer;

/** Starts the railway API stand-in and waits for AQuery's callbacks on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class RailwayTestCase {

    @Before
    public void startRailwayApi() throws Exception {
        RailwayApiServer.start();
    }

    /**
     * Looper work runs before each check, so callbacks posted there are seen. A condition that
     * turns true on the third pass returns after about 40 ms of sleep; one that never does fails
     * with timed out after 10000 ms.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public static Intent waitForStarted(Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        // The array cell lets the lambda hand the intent out. getNextStartedActivity removes what
        // it returns, so each call yields the next started activity.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    public static String waitForSnackbar(CoordinatorLayout coordinatorLayout) throws Exception {
        // Being able to find the snackbar text view under the layout is the sign that it has been
        // shown.
        waitFor(() -> coordinatorLayout.findViewById(R.id.snackbar_text) != null);
        return ((TextView) coordinatorLayout.findViewById(R.id.snackbar_text)).getText().toString();
    }

    public static void type(TextView field, String text) {
        // Focus is set on the view and in the shadow activity, so code that reads getCurrentFocus
        // sees this field.
        field.requestFocus();
        shadowOf((Activity) field.getContext()).setCurrentFocus(field);
        field.setText(text);
    }

    /** Types keys one at a time, as a user does, and checks the first suggestion they fetch. */
    public static void assertSuggests(AutoCompleteTextView field, String keys, String suggestion) throws Exception {
        // Clearing first keeps earlier text from joining the keys.
        type(field, "");
        for (char key : keys.toCharArray()) {
            // Appending one character at a time fires a text change per key, as typing would.
            field.append(String.valueOf(key));
        }
        waitFor(() -> field.getAdapter() != null);
        assertEquals(suggestion, field.getAdapter().getItem(0));
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static Intent clickToolbarArrow(Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child, which is where the navigation arrow sits. Returns
        // whatever activity that starts, or null if none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    public static ListAdapter waitForList(Activity activity, int id) throws Exception {
        ListView listView = (ListView) activity.findViewById(id);
        // A null adapter means the list has not been filled yet.
        waitFor(() -> listView.getAdapter() != null);
        return listView.getAdapter();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
