/*
 * Robolectric tests that drive the train search from the station form to the list of trains
 * between two stations, and from a row's popup menu on to the schedule and seat-availability
 * screens. Each flow starts with findTrains, which fills both stations on a TrainsRoutesActivity,
 * presses Find and returns the intent that was started. trainList builds the results screen from
 * that intent, and rowMenu opens one row's overflow menu and picks an entry. Each later screen is
 * built from the intent the screen before it started, so extras such as the date and the station
 * pair are checked as they pass along. Typing, clicking, waiting and text lookup are inherited
 * from RailwayTestCase.
 */
package com.SellaRia.LiveDarshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.activity.SeatAvailibilityDetailsActivity;
import com.SellaRia.LiveDarshan.activity.TrainRoutesDetailsActivity;
import com.SellaRia.LiveDarshan.activity.TrainScheduleDeatilActivity;
import com.SellaRia.LiveDarshan.activity.TrainsRoutesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class TrainsBetweenTest extends RailwayTestCase {
    /**
     * Zero-based positions of entries in a train row's popup menu; rowMenu passes them as both the
     * clicked item's position and its id.
     */
    static final int VIEW_SCHEDULE = 0, FIRST_AC = 1, SLEEPER_CLASS = 4;

    /**
     * Types the full suggestion text for both stations and returns the intent the search screen
     * started, which carries the "date" and "source_destination" extras that later tests compare.
     */
    private Intent findTrains(TrainsRoutesActivity activity) throws Exception {
        type((AutoCompleteTextView) activity.findViewById(R.id.edt_source), "Pune Jn (PUNE)");
        type((AutoCompleteTextView) activity.findViewById(R.id.edt_destination), "Kurduvadi Jn (KWV)");
        click(activity, R.id.btn_find_trains);
        return waitForStarted(activity);
    }

    private TrainRoutesDetailsActivity trainList(Intent intent) {
        // setup() takes the activity through create, start and resume, so its list adapter exists
        // by the time this returns.
        return Robolectric.buildActivity(TrainRoutesDetailsActivity.class, intent).setup().get();
    }

    /** Shows rows 0 and 1 as the list does, then picks an entry of row i's menu. */
    private void rowMenu(TrainRoutesDetailsActivity list, int i, int entry) {
        ListView listView = (ListView) list.findViewById(R.id.listView_train_routes_detail_data);
        // Rows are built in order with no recycled view, so row 1 is always built after row 0.
        // Picking row 0 therefore shows whether the menu acts on its own row rather than on the
        // last one built. The tests assume the list holds at least two trains.
        View[] rows = {listView.getAdapter().getView(0, null, listView), listView.getAdapter().getView(1, null, listView)};
        rows[i].findViewById(R.id.overflow).performClick();
        // The overflow click opens a PopupWindow; the application shadow returns the most recently
        // shown one, and its content holds the menu list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = findList(popup.getContentView());
        // No item view is passed; the entry index serves as both position and id.
        menu.performItemClick(null, entry, entry);
    }

    /**
     * Depth-first search that returns the first ListView met in pre-order, or null when none is
     * found.
     */
    private ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            ListView found = findList(group.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void trainsBetweenStationsAreListedWithRunDaysAndClasses() throws Exception {
        TrainsRoutesActivity activity = Robolectric.setupActivity(TrainsRoutesActivity.class);
        AutoCompleteTextView source = (AutoCompleteTextView) activity.findViewById(R.id.edt_source);
        // Each two-letter prefix is expected to offer the full "name (code)" entry that findTrains
        // types later.
        assertSuggests(source, "Pu", "Pune Jn (PUNE)");
        assertSuggests((AutoCompleteTextView) activity.findViewById(R.id.edt_destination), "Ku", "Kurduvadi Jn (KWV)");

        Intent intent = findTrains(activity);
        assertEquals("Pune Jn (PUNE) - Kurduvadi Jn (KWV)", intent.getStringExtra("source_destination"));
        TrainRoutesDetailsActivity list = trainList(intent);
        ListAdapter trains = ((ListView) list.findViewById(R.id.listView_train_routes_detail_data)).getAdapter();
        // Three trains run between the two stations; index 2 is the Solapur Intercity row, built
        // here with no parent.
        assertEquals(3, trains.getCount());
        View intercity = trains.getView(2, null, null);
        assertEquals("Solapur Intercity (12101)", text(intercity, R.id.txt_train_name));
        assertEquals("06:00 PUNE", text(intercity, R.id.txt_arraival_time));
        assertEquals("Travel time - 02:40", text(intercity, R.id.txt_travel_time));
        // Class availability appears as a letter after the class code.
        assertEquals("SL : N", text(intercity, R.id.txt_classes_SL));
        // Run days are checked only through label colours: for this train, Sunday's label is red
        // and Saturday's is the green shade.
        assertEquals(Color.parseColor("#FF0000"), ((TextView) intercity.findViewById(R.id.txt_sun)).getCurrentTextColor());
        assertEquals(Color.parseColor("#078668"), ((TextView) intercity.findViewById(R.id.txt_sat)).getCurrentTextColor());
    }

    @Test
    public void rowMenuChecksSeatsOnItsOwnTrain() throws Exception {
        TrainRoutesDetailsActivity list = trainList(findTrains(Robolectric.setupActivity(TrainsRoutesActivity.class)));
        // Row 0 is picked after row 1 has been built, so train 11001 here shows that the seat
        // request carries row 0's train and not the last row bound.
        rowMenu(list, 0, SLEEPER_CLASS);
        Intent seats = waitForStarted(list);
        assertEquals(SeatAvailibilityDetailsActivity.class.getName(), seats.getComponent().getClassName());
        assertEquals("11001", seats.getStringExtra("train_no"));
        assertEquals("Vitthal Express", seats.getStringExtra("train_name"));
        // The station extras hold bare names, without the bracketed codes typed into the search
        // fields.
        assertEquals("Pune Jn", seats.getStringExtra("source_name"));
        assertEquals("Kurduvadi Jn", seats.getStringExtra("destination_name"));
    }

    @Test
    public void pickedDateStillChecksSeats() throws Exception {
        TrainsRoutesActivity activity = Robolectric.setupActivity(TrainsRoutesActivity.class);
        click(activity, R.id.iv_calender);
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 0 is January.
        picker.updateDate(2027, 0, 5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The field shows the pick as day-month-year, with a two-digit day and month.
        assertEquals("05-01-2027", text(activity.getWindow().getDecorView(), R.id.edt_date));

        Intent intent = findTrains(activity);
        // The picked date reaches the results screen unchanged in the "date" extra.
        assertEquals("05-01-2027", intent.getStringExtra("date"));
        TrainRoutesDetailsActivity list = trainList(intent);
        // This checks that the seat entry still starts the seat screen after a date has been
        // picked.
        rowMenu(list, 1, SLEEPER_CLASS);
        assertEquals(SeatAvailibilityDetailsActivity.class.getName(), waitForStarted(list).getComponent().getClassName());
    }

    @Test
    public void firstAcChecksFirstAcSeats() throws Exception {
        TrainRoutesDetailsActivity list = trainList(findTrains(Robolectric.setupActivity(TrainsRoutesActivity.class)));
        // Entry 1 of row 1 asks for first AC seats on train 11003.
        rowMenu(list, 1, FIRST_AC);
        Intent seats = waitForStarted(list);
        assertEquals("11003", seats.getStringExtra("train_no"));
        SeatAvailibilityDetailsActivity seatScreen = Robolectric.buildActivity(SeatAvailibilityDetailsActivity.class, seats).setup().get();
        // The first class row is awaited before its status is read, since the seat list is filled
        // after the screen is built.
        assertEquals("AVAILABLE 14", text(waitForList(seatScreen, R.id.lv_classes_avail).getView(0, null, null), R.id.txt_status));
    }

    @Test
    public void typedStationCodesFindTrains() throws Exception {
        TrainsRoutesActivity activity = Robolectric.setupActivity(TrainsRoutesActivity.class);
        // Only the station codes are typed, with no suggestion picked, and the search must still
        // find the same three trains.
        type((AutoCompleteTextView) activity.findViewById(R.id.edt_source), "PUNE");
        type((AutoCompleteTextView) activity.findViewById(R.id.edt_destination), "KWV");
        click(activity, R.id.btn_find_trains);
        assertEquals(3, ((ListView) trainList(waitForStarted(activity)).findViewById(R.id.listView_train_routes_detail_data)).getAdapter().getCount());
    }

    @Test
    public void dateIsHandedOnThroughScheduleAndSeatsAndBack() throws Exception {
        Intent intent = findTrains(Robolectric.setupActivity(TrainsRoutesActivity.class));
        TrainRoutesDetailsActivity list = trainList(intent);
        rowMenu(list, 1, VIEW_SCHEDULE);
        Intent schedule = shadowOf(list).getNextStartedActivity();
        assertEquals(TrainScheduleDeatilActivity.class.getName(), schedule.getComponent().getClassName());
        TrainScheduleDeatilActivity scheduleScreen = Robolectric.buildActivity(TrainScheduleDeatilActivity.class, schedule).setup().get();
        // Row 1's train is expected to have five stops in its schedule.
        assertEquals(5, waitForList(scheduleScreen, R.id.lv_train_schedule).getCount());

        // The toolbar arrow's intent rebuilds the results list, so the sleeper pick on row 0
        // checks that the list still works when reached back from the schedule.
        TrainRoutesDetailsActivity back = trainList(clickToolbarArrow(scheduleScreen));
        rowMenu(back, 0, SLEEPER_CLASS);
        Intent seats = waitForStarted(back);
        assertEquals(SeatAvailibilityDetailsActivity.class.getName(), seats.getComponent().getClassName());

        SeatAvailibilityDetailsActivity seatScreen = Robolectric.buildActivity(SeatAvailibilityDetailsActivity.class, seats).setup().get();
        // Going back from the seat screen must land on the results screen with the first search's
        // date and station pair, so the list can be rebuilt without a new search.
        Intent backAgain = clickToolbarArrow(seatScreen);
        assertEquals(TrainRoutesDetailsActivity.class.getName(), backAgain.getComponent().getClassName());
        assertEquals(intent.getStringExtra("date"), backAgain.getStringExtra("date"));
        assertEquals(intent.getStringExtra("source_destination"), backAgain.getStringExtra("source_destination"));
    }

    @Test
    public void emptyStationsAreReported() throws Exception {
        TrainsRoutesActivity activity = Robolectric.setupActivity(TrainsRoutesActivity.class);
        // Only the destination is filled in, so the form stops at the source check.
        type((AutoCompleteTextView) activity.findViewById(R.id.edt_destination), "Kurduvadi Jn (KWV)");
        click(activity, R.id.btn_find_trains);
        assertEquals("Select source first.", waitForSnackbar((CoordinatorLayout) activity.findViewById(R.id.coordinateLayout_find_trains)));
        // No screen may be started when the form's check fails.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }
}
