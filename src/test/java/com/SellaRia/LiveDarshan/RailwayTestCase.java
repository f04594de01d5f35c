package com.SellaRia.LiveDarshan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import railwayapi.RailwayApiServer;

/** Starts the railway API stand-in and waits for AQuery's callbacks on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class RailwayTestCase {

    @BeforeClass
    public static void startRailwayApi() throws Exception {
        RailwayApiServer.start();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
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
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    public static String waitForSnackbar(CoordinatorLayout coordinatorLayout) throws Exception {
        waitFor(() -> coordinatorLayout.findViewById(R.id.snackbar_text) != null);
        return ((TextView) coordinatorLayout.findViewById(R.id.snackbar_text)).getText().toString();
    }

    public static void type(TextView field, String text) {
        field.requestFocus();
        shadowOf((Activity) field.getContext()).setCurrentFocus(field);
        field.setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
