/*
 * Walks the PNR screens end to end. A number typed into PnrStatusActivity is looked up, opens
 * PnrStatusDetailsActivity and is saved to check_pnr_status. Saved rows are listed for rechecking,
 * switching the alarm and deleting. lookUp fills the field and taps the button, and the
 * RailwayTestCase helpers then poll until a started activity or a snackbar appears. Error paths
 * are read back as snackbar text.
 */
package com.SellaRia.LiveDarshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.activity.PnrStatusActivity;
import com.SellaRia.LiveDarshan.activity.PnrStatusDetailsActivity;
import com.SellaRia.LiveDarshan.activity.PureSaffron;
import com.SellaRia.LiveDarshan.utility.PNRStatusAlarmService;
import com.SellaRia.LiveDarshan.utility.Sqlite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class PnrStatusTest extends RailwayTestCase {

    private PnrStatusActivity lookUp(String pnr) {
        PnrStatusActivity activity = Robolectric.setupActivity(PnrStatusActivity.class);
        type((EditText) activity.findViewById(R.id.edt_pnr_no), pnr);
        click(activity, R.id.btn_get_status);
        return activity;
    }

    private String snackbar(PnrStatusActivity activity) throws Exception {
        return waitForSnackbar((CoordinatorLayout) activity.findViewById(R.id.coordinateLayout_pnr_status));
    }

    @Test
    public void pnrIsLookedUpShownAndSaved() throws Exception {
        // The answer arrives asynchronously, so the started intent is awaited rather than read at
        // once.
        PnrStatusActivity activity = lookUp("4512345678");
        Intent intent = waitForStarted(activity);
        assertEquals(PnrStatusDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4512345678", intent.getStringExtra("pnr_number"));
        // The lookup also saves the PNR, and the test expects its stored current status to be RAC
        // 3.
        assertEquals("RAC 3", new Sqlite(activity).fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status").get(0).getCurrent_status());

        // The details screen is built from the very intent the lookup started, as the system would
        // deliver it.
        PnrStatusDetailsActivity details = Robolectric.buildActivity(PnrStatusDetailsActivity.class, intent).setup().get();
        assertEquals("11001", ((TextView) details.findViewById(R.id.txt_train_no)).getText().toString());
        assertEquals("Vitthal Express", ((TextView) details.findViewById(R.id.txt_train_name)).getText().toString());
        assertEquals("24-12-2026", ((TextView) details.findViewById(R.id.txt_bording_date)).getText().toString());
        assertEquals("Mumbai CSMT(CSMT)", ((TextView) details.findViewById(R.id.txt_from)).getText().toString());
        assertEquals("Pune Jn(PUNE)", ((TextView) details.findViewById(R.id.txt_boarding_point)).getText().toString());
        assertEquals("SL", ((TextView) details.findViewById(R.id.txt_class)).getText().toString());
        ListView passengers = (ListView) details.findViewById(R.id.lv_status);
        // Position 1 is the second passenger, and the row is built straight from the adapter.
        View second = passengers.getAdapter().getView(1, null, passengers);
        assertEquals("RAC 4", ((TextView) second.findViewById(R.id.txt_current_status)).getText().toString());

        click(details, R.id.btn_order_food);
        Intent food = shadowOf(details).getNextStartedActivity();
        assertEquals(PureSaffron.class.getName(), food.getComponent().getClassName());
        // Only the suffix is checked: the URL must end with the PNR as its pnr parameter.
        assertTrue(food.getStringExtra("website_url").endsWith("&pnr=4512345678"));
        click(details, R.id.btn_food_status);
        // getLatestAlertDialog returns the most recently created dialog, which the food-status
        // button is expected to have shown.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Tapping remind later must dismiss the dialog.
        dialog.findViewById(R.id.txt_remind_later).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void savedPnrsAreRecheckedDeletedAndAlarmed() throws Exception {
        Sqlite sqlite = new Sqlite(RuntimeEnvironment.getApplication());
        // Both rows start with the alarm off.
        sqlite.insertPNRStatusAlarmData("N", "Deccan Darshan Express", "02-01-2027", "4523456789", "CNF B1 23");
        sqlite.insertPNRStatusAlarmData("N", "Solapur Intercity", "31-12-2026", "4534567890", "CNF C2 40");
        PnrStatusActivity activity = Robolectric.setupActivity(PnrStatusActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_pnr_status_alarm);
        assertEquals(View.VISIBLE, list.getVisibility());

        // The view argument is null, so the click listener is expected to work from the position,
        // here the second saved PNR.
        list.performItemClick(null, 1, 1);
        Intent intent = waitForStarted(activity);
        assertEquals("4534567890", intent.getStringExtra("pnr_number"));
        // Still two rows: rechecking a saved PNR must not add a duplicate.
        assertEquals(2, sqlite.fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status").size());

        // The row is built from the adapter outside the ListView, so the switch and clear icon
        // work only if getView wires their listeners itself.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.togglebtn_pnr_alarm).performClick();
        assertTrue(((Switch) row.findViewById(R.id.togglebtn_pnr_alarm)).isChecked());
        assertEquals("Y", sqlite.fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status").get(1).getPnr_status_alarm());
        // Turning the alarm on must also start PNRStatusAlarmService.
        assertEquals(PNRStatusAlarmService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Clearing row 0 deletes the first PNR from both the table and the list, leaving the
        // second at index 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_clear_list_item).performClick();
        assertEquals("4534567890", sqlite.fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status").get(0).getPnr_status_no());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void emptyFieldAsksForThePnr() throws Exception {
        assertEquals("Enter PNR status.", snackbar(lookUp("")));
    }

    @Test
    public void unknownPnrSaysTheServerIsNotResponding() throws Exception {
        // The test expects no usable answer for this number, which the screen reports as the
        // server not responding.
        assertEquals("The IndianRail server is not responding.", snackbar(lookUp("1111111111")));
    }

    @Test
    public void noNetworkIsReported() throws Exception {
        // With no active network reported by ConnectivityManager, even a PNR that otherwise
        // succeeds must get the no-connection message.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("No Internet Connection!", snackbar(lookUp("4512345678")));
    }
}
