/*
 * Tests SeatAvailabilityActivity end to end. check fills the train, source and destination fields,
 * picks a class in the spinner and taps the check button. The screen then either starts
 * SeatAvailibilityDetailsActivity or shows a snackbar. The details test replays that intent, waits
 * for the day list and follows the book button and the toolbar arrow. Station suggestions are
 * exercised key by key through assertSuggests.
 */
package com.SellaRia.LiveDarshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.SellaRia.LiveDarshan.activity.PureSaffron;
import com.SellaRia.LiveDarshan.activity.SeatAvailabilityActivity;
import com.SellaRia.LiveDarshan.activity.SeatAvailibilityDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SeatAvailabilityTest extends RailwayTestCase {

    private SeatAvailabilityActivity check(String train, String seatClass) {
        SeatAvailabilityActivity activity = Robolectric.setupActivity(SeatAvailabilityActivity.class);
        type((AutoCompleteTextView) activity.findViewById(R.id.edt_trainNo), train);
        type((AutoCompleteTextView) activity.findViewById(R.id.edt_source), "Pune Jn (PUNE)");
        type((AutoCompleteTextView) activity.findViewById(R.id.edt_destination), "Pandharpur (PVR)");
        Spinner seats = (Spinner) activity.findViewById(R.id.txt_selectSeat);
        // Selects the entry whose text equals seatClass. With no match the spinner keeps its
        // default, and with several matches the last would win, since the loop never breaks.
        for (int i = 0; i < seats.getCount(); i++) {
            if (seats.getItemAtPosition(i).toString().equals(seatClass)) {
                seats.setSelection(i);
            }
        }
        click(activity, R.id.btn_chkAvail);
        return activity;
    }

    @Test
    public void seatsAreShownForTheDateAndTheNextDaysAndBookOpensTheSite() throws Exception {
        // The train is given as a name with its number in parentheses; the intent must carry them
        // split, as Vitthal Express and 11001.
        SeatAvailabilityActivity activity = check("Vitthal Express (11001)", "Sleeper (SL)");
        Intent intent = waitForStarted(activity);
        assertEquals(SeatAvailibilityDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Vitthal Express", intent.getStringExtra("train_name"));
        assertEquals("11001", intent.getStringExtra("train_no"));

        SeatAvailibilityDetailsActivity details = Robolectric.buildActivity(SeatAvailibilityDetailsActivity.class, intent).setup().get();
        // Source and destination appear exactly as typed, joined by space, dash, space.
        assertEquals("Pune Jn (PUNE) - Pandharpur (PVR)", text(details.getWindow().getDecorView(), R.id.txt_src_dest));
        ListAdapter days = waitForList(details, R.id.lv_classes_avail);
        // Six rows: the requested date plus five more days.
        assertEquals(6, days.getCount());
        View today = days.getView(0, null, null);
        // Row 0 carries today's date in dd-MM-yyyy, formatted with Locale.US so the digits do not
        // depend on the device locale.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()), text(today, R.id.txt_date));
        assertEquals("AVAILABLE 57", text(today, R.id.txt_status));

        click(details, R.id.btn_book);
        Intent book = shadowOf(details).getNextStartedActivity();
        assertEquals(PureSaffron.class.getName(), book.getComponent().getClassName());
        assertTrue(book.hasExtra("website_url"));
        // The toolbar arrow leads back to the search screen.
        assertEquals(SeatAvailabilityActivity.class.getName(), clickToolbarArrow(details).getComponent().getClassName());
    }

    @Test
    public void stationsAreSuggestedAsTheyAreTyped() throws Exception {
        SeatAvailabilityActivity activity = Robolectric.setupActivity(SeatAvailabilityActivity.class);
        // Two keys are enough to fetch each station's suggestions.
        assertSuggests((AutoCompleteTextView) activity.findViewById(R.id.edt_source), "Pu", "Pune Jn (PUNE)");
        assertSuggests((AutoCompleteTextView) activity.findViewById(R.id.edt_destination), "Pa", "Pandharpur (PVR)");
    }

    @Test
    public void aClassTheTrainLacksGetsNoData() throws Exception {
        // This train is expected to have no First AC, so the check ends in a no-data snackbar
        // instead of a details screen.
        SeatAvailabilityActivity activity = check("Vitthal Express (11001)", "First AC (1A)");
        assertEquals("No data Regarding this request.", waitForSnackbar((CoordinatorLayout) activity.findViewById(R.id.coordinateLayout_seat_avail)));
    }

    @Test
    public void emptyTrainIsReported() throws Exception {
        // An empty train is reported even though both stations are filled.
        SeatAvailabilityActivity activity = check("", "Sleeper (SL)");
        assertEquals("Enter Train No.", waitForSnackbar((CoordinatorLayout) activity.findViewById(R.id.coordinateLayout_seat_avail)));
    }
}
