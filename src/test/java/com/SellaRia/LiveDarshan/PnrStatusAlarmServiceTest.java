/*
 * Drives PNRStatusAlarmService against saved PNR rows and checks what it leaves behind: the
 * notification text and the current status written back to check_pnr_status. Each test inserts
 * rows through Sqlite and starts the service. It then polls until the service's static counter is
 * back to zero, which these tests treat as the end of a run. The counter and the requestPending
 * flag are static and shared with the service, so both are cleared before every test.
 */
package com.SellaRia.LiveDarshan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.SellaRia.LiveDarshan.utility.PNRStatusAlarmService;
import com.SellaRia.LiveDarshan.utility.Sqlite;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PnrStatusAlarmServiceTest extends RailwayTestCase {
    Context context = RuntimeEnvironment.getApplication();
    Sqlite sqlite = new Sqlite(context);
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void resetCounter() {
        PNRStatusAlarmService.counter = 0;
        PNRStatusAlarmService.requestPending = false;
    }

    private void runService() throws Exception {
        // Flags 0 and start id 1; a single start, unlike the pending-request test below.
        Robolectric.buildService(PNRStatusAlarmService.class).create().startCommand(0, 1);
        // The counter is also zero right after the reset, so the notification check keeps the wait
        // going until something has been posted.
        waitFor(() -> PNRStatusAlarmService.counter == 0 && shadowOf(notificationManager).size() > 0);
    }

    private String notificationText() {
        // Reads the text of the notification posted under id 0 with no tag.
        return shadowOf(notificationManager).getNotification(0).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void changedStatusIsStoredAndNotified() throws Exception {
        // Arguments are the alarm flag, train name, journey date, PNR and current status.
        sqlite.insertPNRStatusAlarmData("Y", "Vitthal Express", "25-12-2026", "4512345678", "W/L 12");
        runService();
        assertEquals("Status of PNR  4512345678 has been updated.", notificationText());
        assertEquals("RAC 3", sqlite.fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status").get(0).getCurrent_status());
    }

    @Test
    public void rowsWithoutAlarmArePassedOver() throws Exception {
        sqlite.insertPNRStatusAlarmData("N", "Deccan Darshan Express", "02-01-2027", "4523456789", "W/L 1");
        sqlite.insertPNRStatusAlarmData("Y", "Solapur Intercity", "31-12-2026", "4534567890", "W/L 2");
        runService();
        assertEquals("Status of PNR  4534567890 has been updated.", notificationText());
        // Row 0 is the N row, and its status must stay W/L 1, so only rows flagged Y get updated.
        assertEquals("W/L 1", sqlite.fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status").get(0).getCurrent_status());
    }

    @Test
    public void aPnrWithoutAnswerDoesNotStopTheRest() throws Exception {
        // The first PNR gets no answer, yet the run must still reach the second row and notify it.
        sqlite.insertPNRStatusAlarmData("Y", "Vitthal Express", "25-12-2026", "4500000000", "W/L 5");
        sqlite.insertPNRStatusAlarmData("Y", "Vitthal Express", "25-12-2026", "4512345678", "W/L 12");
        runService();
        assertEquals("Status of PNR  4512345678 has been updated.", notificationText());
    }

    @Test
    public void aStartDuringAPendingRequestKeepsEachRowsStatus() throws Exception {
        sqlite.insertPNRStatusAlarmData("Y", "Vitthal Express", "25-12-2026", "4512345678", "W/L 12");
        sqlite.insertPNRStatusAlarmData("Y", "Solapur Intercity", "31-12-2026", "4534567890", "W/L 2");
        // Two starts back to back, ids 1 and 2, so the second arrives while the first request may
        // still be pending.
        Robolectric.buildService(PNRStatusAlarmService.class).create().startCommand(0, 1).startCommand(0, 2);
        // Waiting on row 1 and then checking row 0 on its own means each row must end with its own
        // answer, not the other row's.
        waitFor(() -> PNRStatusAlarmService.counter == 0 && "CNF C2 40".equals(sqlite.fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status").get(1).getCurrent_status()));
        assertEquals("RAC 3", sqlite.fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status").get(0).getCurrent_status());
    }
}
