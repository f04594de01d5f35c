/*
 * Robolectric tests of Utility: setAppTheme sets a layout's background from a saved theme id, and
 * isInternetConnectionAvailable follows the connectivity service's active network.
 */
package com.SellaRia.LiveDarshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;

import com.SellaRia.LiveDarshan.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setAppThemeMapsEachIdToItsBackground() {
        // Theme ids "0" to "4" map in order to these drawables; each index is turned into its id
        // string, so "2" must give bg_four.
        int[] backgrounds = {R.drawable.default_bg, R.drawable.bg_three, R.drawable.bg_four, R.drawable.bg_five, R.drawable.bg_six};
        for (int i = 0; i < backgrounds.length; i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            Utility.setAppTheme(linearLayout, String.valueOf(i));
            // The drawable's shadow records the resource it was loaded from, and that id is
            // compared rather than the drawable itself.
            assertEquals(backgrounds[i], shadowOf(linearLayout.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void setAppThemeLeavesTheBackgroundForAnUnsavedTheme() {
        LinearLayout linearLayout = new LinearLayout(context);
        Utility.setAppTheme(linearLayout, "railway");
        // A new LinearLayout has no background, so null shows that an id outside the table leaves
        // the background untouched.
        assertNull(linearLayout.getBackground());
    }

    @Test
    public void internetIsAvailableOnlyWithAnActiveNetwork() {
        assertTrue(Utility.isInternetConnectionAvailable(context));
        // Robolectric's connectivity service starts with an active network; clearing it to null
        // must make the check report no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Utility.isInternetConnectionAvailable(context));
    }
}
