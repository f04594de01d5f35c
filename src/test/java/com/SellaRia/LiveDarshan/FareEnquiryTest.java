/*
 * Robolectric tests of the fare enquiry: filling train, source, destination and age and pressing
 * the fare button. The tests then check the detail screen it starts, station suggestions, the
 * per-field messages for empty input, and the no-data message for a reversed route. ask fills all
 * four fields of a fresh activity and clicks, and snackbar reads the message shown in the enquiry
 * layout.
 */
package com.SellaRia.LiveDarshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.activity.FareEnquiryActivity;
import com.SellaRia.LiveDarshan.activity.FareEnquiryDetailScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FareEnquiryTest extends RailwayTestCase {

    private FareEnquiryActivity ask(String train, String source, String destination, String age) {
        FareEnquiryActivity activity = Robolectric.setupActivity(FareEnquiryActivity.class);
        type((TextView) activity.findViewById(R.id.edt_trainNo), train);
        type((TextView) activity.findViewById(R.id.autoComp_source), source);
        type((TextView) activity.findViewById(R.id.autoComp_destination), destination);
        type((EditText) activity.findViewById(R.id.edt_age), age);
        click(activity, R.id.btn_get_fare);
        return activity;
    }

    private String snackbar(FareEnquiryActivity activity) throws Exception {
        return waitForSnackbar((CoordinatorLayout) activity.findViewById(R.id.coordinateLayout_fare_enquiry));
    }

    @Test
    public void fareIsShownForEachClass() throws Exception {
        // The train field accepts the name with its number in brackets; the detail header shows
        // the number first, as "11001 - Vitthal Express".
        FareEnquiryActivity activity = ask("Vitthal Express (11001)", "Pune Jn (PUNE)", "Pandharpur (PVR)", "30");
        Intent intent = waitForStarted(activity);
        assertEquals(FareEnquiryDetailScreenActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen is built from the very intent the enquiry started, so it sees the same
        // extras.
        FareEnquiryDetailScreenActivity details = Robolectric.buildActivity(FareEnquiryDetailScreenActivity.class, intent).setup().get();
        assertEquals("11001 - Vitthal Express", text(details.getWindow().getDecorView(), R.id.txt_train_name));
        ListAdapter fares = waitForList(details, R.id.lv_classes_avail);
        assertEquals(4, fares.getCount());
        assertEquals("Sleeper (SL)", text(fares.getView(0, null, null), R.id.txt_classes));
        // The first of the four rows is the sleeper class, with its fare as plain text.
        assertEquals("159", text(fares.getView(0, null, null), R.id.txt_fare));
        // The toolbar arrow leads back to the enquiry screen.
        assertEquals(FareEnquiryActivity.class.getName(), clickToolbarArrow(details).getComponent().getClassName());
    }

    @Test
    public void stationsAreSuggestedAsTheyAreTypedAndCodesMayBeTypedAlone() throws Exception {
        FareEnquiryActivity activity = Robolectric.setupActivity(FareEnquiryActivity.class);
        assertSuggests((AutoCompleteTextView) activity.findViewById(R.id.autoComp_source), "Pu", "Pune Jn (PUNE)");
        assertSuggests((AutoCompleteTextView) activity.findViewById(R.id.autoComp_destination), "Pa", "Pandharpur (PVR)");

        // Bare codes and a bare train number are accepted, and the number reaches the detail
        // intent unchanged in "train_no".
        Intent intent = waitForStarted(ask("11001", "PUNE", "PVR", "30"));
        assertEquals("11001", intent.getStringExtra("train_no"));
    }

    @Test
    public void unreadableFareDataLeavesTheListEmpty() {
        // Fare data that cannot be read gives no adapter at all rather than an empty one, and the
        // screen still builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FareEnquiryDetailScreenActivity.class).putExtra("seat_availibility_data", "no fare");
        FareEnquiryDetailScreenActivity details = Robolectric.buildActivity(FareEnquiryDetailScreenActivity.class, intent).setup().get();
        assertNull(((ListView) details.findViewById(R.id.lv_classes_avail)).getAdapter());
    }

    @Test
    public void eachEmptyFieldHasItsMessage() throws Exception {
        // Each call builds a new activity with exactly one empty field, so each message is checked
        // in isolation.
        assertEquals("Enter Train No.", snackbar(ask("", "Pune Jn (PUNE)", "Pandharpur (PVR)", "30")));
        assertEquals("Enter Source Name.", snackbar(ask("Vitthal Express (11001)", "", "Pandharpur (PVR)", "30")));
        assertEquals("Enter Destination Name.", snackbar(ask("Vitthal Express (11001)", "Pune Jn (PUNE)", "", "30")));
        assertEquals("Enter Age.", snackbar(ask("Vitthal Express (11001)", "Pune Jn (PUNE)", "Pandharpur (PVR)", "")));
    }

    @Test
    public void stationsInTheWrongOrderGetNoData() throws Exception {
        // Source and destination swapped yields the no-data message instead of a fare.
        assertEquals("No data Regarding this request.", snackbar(ask("Vitthal Express (11001)", "Pandharpur (PVR)", "Pune Jn (PUNE)", "30")));
    }
}
