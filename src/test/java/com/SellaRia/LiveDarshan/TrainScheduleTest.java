/*
 * Covers the two train lookup screens, LiveTrainStatusActivity and TrainScheduleActivity, which
 * both start TrainScheduleDeatilActivity. ask builds a screen, types a train into the given field
 * and taps the given button, so one helper serves both screens. Each screen sends its own
 * which_activity value, and the details toolbar arrow leads back to whichever screen started it.
 * Error cases read the snackbar on the calling screen.
 */
package com.SellaRia.LiveDarshan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.SellaRia.LiveDarshan.activity.LiveTrainStatusActivity;
import com.SellaRia.LiveDarshan.activity.TrainScheduleActivity;
import com.SellaRia.LiveDarshan.activity.TrainScheduleDeatilActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TrainScheduleTest extends RailwayTestCase {

    private Activity ask(Class<? extends Activity> screen, int field, int button, String train) {
        Activity activity = Robolectric.setupActivity(screen);
        type((AutoCompleteTextView) activity.findViewById(field), train);
        click(activity, button);
        return activity;
    }

    @Test
    public void liveTrainStatusSuggestsTrainsAndOpensTheRoute() throws Exception {
        LiveTrainStatusActivity activity = Robolectric.setupActivity(LiveTrainStatusActivity.class);
        AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView_train_live_status);
        // Two letters fetch suggestions, and exactly one train is expected to match.
        type(field, "vi");
        waitFor(() -> field.getAdapter() != null);
        assertEquals(1, field.getAdapter().getCount());
        assertEquals("Vitthal Express (11001)", field.getAdapter().getItem(0));

        // Picking a train means typing the full suggestion text, which the screen splits into name
        // and number.
        type(field, "Vitthal Express (11001)");
        click(activity, R.id.btn_get_status);
        Intent intent = waitForStarted(activity);
        assertEquals(TrainScheduleDeatilActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("11001", intent.getStringExtra("train_no"));
        assertEquals("Vitthal Express", intent.getStringExtra("train_name"));
        assertEquals("live_train", intent.getStringExtra("which_activity"));

        TrainScheduleDeatilActivity details = Robolectric.buildActivity(TrainScheduleDeatilActivity.class, intent).setup().get();
        // The header joins number and name with space, dash, space.
        assertEquals("11001 - Vitthal Express", text(details.getWindow().getDecorView(), R.id.txt_train_name_no));
        ListAdapter stops = waitForList(details, R.id.lv_train_schedule);
        assertEquals(5, stops.getCount());
        // Position 1 is the second stop; distance carries a km suffix and halt a min suffix.
        android.view.View pune = stops.getView(1, null, null);
        assertEquals("Pune Jn", text(pune, R.id.txt_station_name));
        assertEquals("00:50", text(pune, R.id.txt_train_arr_time));
        assertEquals("192 km", text(pune, R.id.txt_distance));
        assertEquals("5 min", text(pune, R.id.txt_halt));
        // From live status the arrow returns to LiveTrainStatusActivity.
        assertEquals(LiveTrainStatusActivity.class.getName(), clickToolbarArrow(details).getComponent().getClassName());
    }

    @Test
    public void trainScheduleOpensTheRouteAndComesBack() throws Exception {
        Activity activity = ask(TrainScheduleActivity.class, R.id.autoCompleteTextView_train_schedule, R.id.btn_get_schedule, "Solapur Intercity (12101)");
        Intent intent = waitForStarted(activity);
        assertEquals("train_schedule", intent.getStringExtra("which_activity"));
        TrainScheduleDeatilActivity details = Robolectric.buildActivity(TrainScheduleDeatilActivity.class, intent).setup().get();
        // This train is expected to have four stops, against five for 11001.
        assertEquals(4, waitForList(details, R.id.lv_train_schedule).getCount());
        assertEquals(TrainScheduleActivity.class.getName(), clickToolbarArrow(details).getComponent().getClassName());
    }

    @Test
    public void typedTrainNumbersAreLookedUp() throws Exception {
        // A bare number with no name is also accepted and passed on as train_no.
        Activity live = ask(LiveTrainStatusActivity.class, R.id.autoCompleteTextView_train_live_status, R.id.btn_get_status, "11001");
        assertEquals("11001", waitForStarted(live).getStringExtra("train_no"));
        Activity schedule = ask(TrainScheduleActivity.class, R.id.autoCompleteTextView_train_schedule, R.id.btn_get_schedule, "12101");
        assertEquals("12101", waitForStarted(schedule).getStringExtra("train_no"));
    }

    @Test
    public void emptyOrUnknownTrainIsReported() throws Exception {
        // An empty field gives one message, while an unknown train in name and number form gives
        // the no-data message on the live screen.
        Activity empty = ask(TrainScheduleActivity.class, R.id.autoCompleteTextView_train_schedule, R.id.btn_get_schedule, "");
        assertEquals("Select Train Name Or Number.", waitForSnackbar((CoordinatorLayout) empty.findViewById(R.id.coordinateLayout_train_schedule)));
        Activity unknown = ask(LiveTrainStatusActivity.class, R.id.autoCompleteTextView_train_live_status, R.id.btn_get_status, "Nothing (99999)");
        assertEquals("No data Regarding this request.", waitForSnackbar((CoordinatorLayout) unknown.findViewById(R.id.coordinateLayout_train_live_status)));
    }
}
