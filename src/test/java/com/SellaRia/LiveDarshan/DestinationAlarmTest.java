/*
 * Robolectric tests of the destination alarm: adding one through DestinationAlarmActivity, the
 * stored row and its list entry, deleting it, station suggestions, the location service's single
 * notification, and refusal when GPS is off. All tests share the Sqlite store of the test
 * application with the code under test, so they check its rows directly. grantLocation runs before
 * each test to hold location permissions and enable both providers; fix then feeds simulated
 * positions to the service.
 */
package com.SellaRia.LiveDarshan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.SellaRia.LiveDarshan.activity.DestinationAlarmActivity;
import com.SellaRia.LiveDarshan.utility.AppLocationService;
import com.SellaRia.LiveDarshan.utility.Sqlite;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DestinationAlarmTest extends RailwayTestCase {
    Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager is where providers are switched and positions simulated.
     */
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    Sqlite sqlite = new Sqlite(context);

    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * Builds the activity through resume, types the station, sets the seek bar to km and presses
     * add, leaving later checks to the caller.
     */
    private DestinationAlarmActivity addAlarm(String station, int km) {
        DestinationAlarmActivity activity = Robolectric.setupActivity(DestinationAlarmActivity.class);
        type((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView_destionation_alaram_station_name), station);
        ((SeekBar) activity.findViewById(R.id.seekbar_distance_display)).setProgress(km);
        click(activity, R.id.btn_add_alarm);
        return activity;
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // Both timestamps are set so the simulated fix carries a current time, as a live reading
        // would.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        // Runs the queued main-looper work so the service has handled the fix before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmIsSavedWithTheStationsCoordinatesAndDeleted() throws Exception {
        DestinationAlarmActivity activity = addAlarm("Pandharpur (PVR)", 5);
        // Adding an alarm must start AppLocationService, the component that later watches the
        // position.
        assertEquals(AppLocationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        ListAdapter alarms = waitForList(activity, R.id.lv_dest_places_alarm);
        assertEquals(1, alarms.getCount());
        assertEquals("5 km", text(alarms.getView(0, null, null), R.id.txt_distance_ahead));
        // The latitude is looked up from the chosen station, not typed, so the saved row carries
        // the station's coordinates.
        assertEquals("17.6780", sqlite.fetchDestData("SELECT * FROM dest_places").get(0).getLat());

        alarms.getView(0, null, null).findViewById(R.id.img_clear_list_item).performClick();
        assertEquals(0, sqlite.fetchDestData("SELECT * FROM dest_places").size());
    }

    @Test
    public void stationIsSuggestedAsItIsTypedAndACodeMayBeTypedAlone() throws Exception {
        DestinationAlarmActivity activity = Robolectric.setupActivity(DestinationAlarmActivity.class);
        assertSuggests((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView_destionation_alaram_station_name), "Pa", "Pandharpur (PVR)");

        waitForList(addAlarm("PVR", 5), R.id.lv_dest_places_alarm);
        assertEquals("17.6780", sqlite.fetchDestData("SELECT * FROM dest_places").get(0).getLat());
    }

    @Test
    public void locationServiceNotifiesOnceWhenTheStationIsNear() throws Exception {
        sqlite.insertDestData("Pandharpur (PVR)", 5, "17.6780", "75.3280");
        Robolectric.buildService(AppLocationService.class).create().startCommand(0, 1);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // About 47 km from the stored station, outside the 5 km alarm, so nothing is posted.
        fix(18.0916, 75.4180);
        assertEquals(0, shadowOf(notificationManager).size());
        // About 2.5 km from the station, inside 5 km: one notification names the station and
        // distance, and the row is deleted so it cannot fire again.
        fix(17.7000, 75.3300);
        assertEquals("Pandharpur (PVR) 5 km far.", shadowOf(notificationManager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, sqlite.fetchDestData("SELECT * FROM dest_places").size());
    }

    @Test
    public void withoutGpsTheAlarmIsRefused() throws Exception {
        // Overrides the @Before setup for this test only; the add is refused with a snackbar and
        // no row is saved.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        DestinationAlarmActivity activity = addAlarm("Pandharpur (PVR)", 5);
        assertEquals("Enable Internet And GPS!", waitForSnackbar((CoordinatorLayout) activity.findViewById(R.id.coordinateLayout_destination_alaram)));
        assertEquals(0, sqlite.fetchDestData("SELECT * FROM dest_places").size());
    }
}
