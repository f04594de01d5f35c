/*
 * Checks three list screens without starting the railway server. These are SeatMapActivity's coach
 * types, the trains that LiveStationInfoDetailScreenActivity takes from a JSON intent extra, and
 * the cancelled and rescheduled train adapters fed JSONArrays directly. The class runs under
 * Robolectric without extending RailwayTestCase. It borrows only the static text helper, which
 * reads a TextView inside a row.
 */
package com.SellaRia.LiveDarshan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.SellaRia.LiveDarshan.activity.LiveStationInfoDetailScreenActivity;
import com.SellaRia.LiveDarshan.activity.SeatMapActivity;
import com.SellaRia.LiveDarshan.activity.SeatMapDetailActivity;
import com.SellaRia.LiveDarshan.adapter.CancelTrainsAdapter;
import com.SellaRia.LiveDarshan.adapter.RescheduleTrainsAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RailwayListsTest {
    /**
     * The adapters under test below are built with the application context.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void seatMapOpensTheTappedCoachType() {
        SeatMapActivity activity = Robolectric.setupActivity(SeatMapActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_seat_map);
        // The seat map is expected to list ten coach types, with 2A at position 3.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("2A", RailwayTestCase.text(list.getAdapter().getView(3, null, list), R.id.txt_seat_type_short));
        // Tapping position 3 should start the detail screen for that same coach type; the started
        // intent is replayed into SeatMapDetailActivity.
        list.performItemClick(null, 3, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SeatMapDetailActivity detail = Robolectric.buildActivity(SeatMapDetailActivity.class, intent).setup().get();
        assertEquals("2 Tier Sleeper", RailwayTestCase.text(detail.getWindow().getDecorView(), R.id.txt_screen_lable));
        ImageView map = (ImageView) detail.findViewById(R.id.img_map_imgage);
        // getCreatedFromResId gives the resource the drawable was loaded from, which shows which
        // map image was set.
        assertEquals(R.drawable.map_two_tier, shadowOf(map.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void liveStationInfoListsTheTrainsOfItsExtra() throws Exception {
        // Two trains in the extra; the header count and the first row's fields come from them.
        String info = "{\"train\":[{\"name\":\"Vitthal Express\",\"scharr\":\"05:00\",\"actarr\":\"05:20\",\"schdep\":\"05:00\",\"actdep\":\"05:25\",\"delaydep\":\"25 min\"},"
                + "{\"name\":\"Rukmini Passenger\",\"scharr\":\"15:00\",\"actarr\":\"15:00\",\"schdep\":\"15:10\",\"actdep\":\"15:10\",\"delaydep\":\"0 min\"}]}";
        Intent intent = new Intent(context, LiveStationInfoDetailScreenActivity.class).putExtra("jsonObj_live_info", info).putExtra("station_name", "Pandharpur");
        LiveStationInfoDetailScreenActivity activity = Robolectric.buildActivity(LiveStationInfoDetailScreenActivity.class, intent).setup().get();
        // The 2 in the header matches the two entries of the train array, and Pandharpur comes
        // from station_name.
        assertEquals("2 Trains departing from arraiving at Pandharpur in next 4 Hrs. ", RailwayTestCase.text(activity.getWindow().getDecorView(), R.id.txt_no_of_train));
        ListView list = (ListView) activity.findViewById(R.id.lv_live_station_info);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Vitthal Express", RailwayTestCase.text(first, R.id.txt_train_name));
        // txt_delay shows the delaydep value unchanged.
        assertEquals("25 min", RailwayTestCase.text(first, R.id.txt_delay));
    }

    @Test
    public void cancelledAndRescheduledTrainRowsAreRendered() throws Exception {
        // Each cancelled entry nests name and type under train, and the station names under source
        // and dest; the number is present but not asserted.
        JSONArray cancelled = new JSONArray("[{\"train\":{\"number\":\"12101\",\"name\":\"Solapur Intercity\",\"type\":\"SF\"},"
                + "\"source\":{\"name\":\"Pune Jn\"},\"dest\":{\"name\":\"Solapur\"}}]");
        // No convertView and no parent are passed, so the adapter must inflate a fresh row on its
        // own.
        View row = new CancelTrainsAdapter(context, cancelled).getView(0, null, null);
        assertEquals("Solapur Intercity", RailwayTestCase.text(row, R.id.txt_train_name));
        assertEquals("SF", RailwayTestCase.text(row, R.id.txt_train_type));
        assertEquals("Pune Jn", RailwayTestCase.text(row, R.id.txt_source));
        assertEquals("Solapur", RailwayTestCase.text(row, R.id.txt_dest));

        // Rescheduled entries are flatter: number at the top, stations under from and to, and the
        // shift and new time as time_diff and rescheduled_time.
        JSONArray rescheduled = new JSONArray("[{\"number\":\"11001\",\"name\":\"Vitthal Express\",\"from\":{\"name\":\"Mumbai CSMT\"},"
                + "\"to\":{\"name\":\"Pandharpur\"},\"time_diff\":\"02:00\",\"rescheduled_time\":\"23:00\"}]");
        row = new RescheduleTrainsAdapter(context, rescheduled).getView(0, null, null);
        assertEquals("11001", RailwayTestCase.text(row, R.id.txt_train_no));
        assertEquals("Mumbai CSMT", RailwayTestCase.text(row, R.id.txt_source));
        assertEquals("Pandharpur", RailwayTestCase.text(row, R.id.txt_dest));
        assertEquals("02:00", RailwayTestCase.text(row, R.id.txt_reschedule_by));
        assertEquals("23:00", RailwayTestCase.text(row, R.id.txt_reschedule_time));
    }
}
