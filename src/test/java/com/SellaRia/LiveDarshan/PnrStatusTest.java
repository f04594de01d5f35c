package com.SellaRia.LiveDarshan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.activity.PnrStatusActivity;
import com.SellaRia.LiveDarshan.activity.PnrStatusDetailsActivity;
import com.SellaRia.LiveDarshan.utility.Sqlite;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PnrStatusTest extends RailwayTestCase {

    @Test
    public void pnrIsLookedUpShownAndSaved() throws Exception {
        PnrStatusActivity activity = Robolectric.setupActivity(PnrStatusActivity.class);
        type((EditText) activity.findViewById(R.id.edt_pnr_no), "4512345678");
        click(activity, R.id.btn_get_status);
        Intent intent = waitForStarted(activity);
        assertEquals(PnrStatusDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4512345678", intent.getStringExtra("pnr_number"));
        assertEquals("RAC 3", new Sqlite(activity).fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status").get(0).getCurrent_status());

        PnrStatusDetailsActivity details = Robolectric.buildActivity(PnrStatusDetailsActivity.class, intent).setup().get();
        assertEquals("11001", ((TextView) details.findViewById(R.id.txt_train_no)).getText().toString());
        assertEquals("24-12-2026", ((TextView) details.findViewById(R.id.txt_bording_date)).getText().toString());
        assertEquals("Pune Jn(PUNE)", ((TextView) details.findViewById(R.id.txt_boarding_point)).getText().toString());
        assertEquals(2, ((ListView) details.findViewById(R.id.lv_status)).getAdapter().getCount());
    }

    @Test
    public void unknownPnrSaysTheServerIsNotResponding() throws Exception {
        PnrStatusActivity activity = Robolectric.setupActivity(PnrStatusActivity.class);
        type((EditText) activity.findViewById(R.id.edt_pnr_no), "1111111111");
        click(activity, R.id.btn_get_status);
        assertEquals("The IndianRail server is not responding.", waitForSnackbar((CoordinatorLayout) activity.findViewById(R.id.coordinateLayout_pnr_status)));
    }
}
