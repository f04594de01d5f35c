/*
 * Exercises Sqlite's two tables directly. Rows in dest_places and check_pnr_status are inserted,
 * read back through fetch methods that take raw SQL, and updated and deleted by row id. The size
 * checks assume each test starts with empty tables, and the index checks assume rows come back in
 * insertion order.
 */
package com.SellaRia.LiveDarshan;

import static org.junit.Assert.assertEquals;

import com.SellaRia.LiveDarshan.model.DestPlacesApiGetterSetter;
import com.SellaRia.LiveDarshan.model.PNRStatusAlarmGetterSetter;
import com.SellaRia.LiveDarshan.utility.Sqlite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SqliteTest {
    Sqlite sqlite = new Sqlite(RuntimeEnvironment.getApplication());

    @Test
    public void destinationRowsAreStoredInColumnOrderAndDeleted() {
        // Arguments are station name, alarm distance as an int, and latitude and longitude as
        // strings.
        sqlite.insertDestData("Pandharpur (PVR)", 5, "17.6780", "75.3280");
        sqlite.insertDestData("Solapur (SUR)", 10, "17.6640", "75.8930");
        ArrayList<DestPlacesApiGetterSetter> rows = sqlite.fetchDestData("SELECT * FROM dest_places");
        assertEquals(2, rows.size());
        assertEquals("Pandharpur (PVR)", rows.get(0).getStation_name());
        assertEquals(5, rows.get(0).getStr_alarm_dist());
        assertEquals("17.6780", rows.get(0).getLat());
        assertEquals("75.3280", rows.get(0).getLng());

        // Deletion takes the id read back from the table, not a list position.
        sqlite.deleteDestData(rows.get(0).getId_dest_alarm());
        rows = sqlite.fetchDestData("SELECT * FROM dest_places");
        assertEquals(1, rows.size());
        assertEquals("Solapur (SUR)", rows.get(0).getStation_name());
    }

    @Test
    public void pnrRowsAreStoredUpdatedAndDeleted() {
        sqlite.insertPNRStatusAlarmData("N", "Vitthal Express", "25-12-2026", "4512345678", "W/L 12");
        sqlite.insertPNRStatusAlarmData("N", "Solapur Intercity", "31-12-2026", "4534567890", "CNF C2 40");
        ArrayList<PNRStatusAlarmGetterSetter> rows = sqlite.fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status");
        PNRStatusAlarmGetterSetter first = rows.get(0);
        assertEquals("4512345678", first.getPnr_status_no());
        assertEquals("Vitthal Express", first.getTrain_name());
        assertEquals("25-12-2026", first.getDoj());

        // Both updates target only the first row's id. Row 1 is checked below to stay exactly as
        // inserted.
        sqlite.updatePNRAlarm(first.getPnr_status_id(), "Y");
        sqlite.updatePNRCurrentStatus(first.getPnr_status_id(), "RAC 3");
        rows = sqlite.fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status");
        assertEquals("Y", rows.get(0).getPnr_status_alarm());
        assertEquals("RAC 3", rows.get(0).getCurrent_status());
        assertEquals("N", rows.get(1).getPnr_status_alarm());
        assertEquals("CNF C2 40", rows.get(1).getCurrent_status());

        // After row 0 is deleted, the remaining row moves to index 0.
        sqlite.deletePNRStatusData(first.getPnr_status_id());
        rows = sqlite.fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status");
        assertEquals(1, rows.size());
        assertEquals("4534567890", rows.get(0).getPnr_status_no());
    }
}
