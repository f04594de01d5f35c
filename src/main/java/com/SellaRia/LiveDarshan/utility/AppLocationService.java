/*
 * Runs in the background, watches network location fixes and raises a notification when the device
 * comes within a saved destination's alarm distance. onStart registers one MyLocationListener with
 * the LocationManager. Each fix reloads every dest_places row through Sqlite and hands the list to
 * loop, which walks the rows recursively by index. A row that triggers is deleted before the
 * notification is shown, so each saved row fires at most once. onDestroy unregisters the same
 * listener and relies on onStart having set locationManager first.
 */
package com.SellaRia.LiveDarshan.utility;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.model.DestPlacesApiGetterSetter;

import java.util.ArrayList;

public class AppLocationService extends Service
{
    public static final String BROADCAST_ACTION = "Hello World";
    /**
     * Index of the first row that loop checks on each fix; loop advances its own parameter copy,
     * not this field.
     */
    public static int counter = 0;
    Intent intent;
    public LocationManager locationManager;
    public MyLocationListener listener;
    /**
     * Set on each fix in onLocationChanged and then used by loop to delete triggered rows, so loop
     * must only run after that assignment.
     */
    Sqlite sqlite;

    public void onCreate()
    {
        super.onCreate();

        intent = new Intent(BROADCAST_ACTION);
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // One listener serves every start, so onDestroy removes all updates.
        if (listener == null)
        {
            listener = new MyLocationListener();
        }

        // Returns without registering when neither fine nor coarse location is granted; updates
        // then begin only on a later start once a permission is held.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // A minimum time and distance of 0 ask for every network fix, and each fix runs a full
        // pass over the saved destinations.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
    }

    public class MyLocationListener implements LocationListener
    {

        public void onLocationChanged(final Location loc)
        {

            double latitude=loc.getLatitude();
            double longitude=loc.getLongitude();

            // A fresh helper for each fix; each Sqlite call opens and closes its own database.
            sqlite = new Sqlite(getApplicationContext());
            ArrayList<DestPlacesApiGetterSetter> arrayList;
            arrayList=sqlite.fetchDestData("SELECT * FROM dest_places");
            // With no saved destinations loop is skipped, which also keeps get(i) from running on
            // an empty list.
            if (arrayList.size()>0)
            {
                loop(latitude,longitude,counter,arrayList);
            }
        }

        @Override
        public void onProviderDisabled(String provider)
        {

        }


        @Override
        public void onProviderEnabled(String provider)
        {

        }


        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        locationManager.removeUpdates(listener);
    }

    /**
     * Checks the row at index i against the current position, then calls itself with i+1 up to the
     * last index, so a call from index 0 visits every row in order; recursion depth grows with the
     * row count.
     */
    public void loop(double lat,double lng,int i,ArrayList<DestPlacesApiGetterSetter> arrayList)
    {
        int lenght=arrayList.size();

        double dest_lat=Double.parseDouble(arrayList.get(i).getLat());
        double dest_lng=Double.parseDouble(arrayList.get(i).getLng());

        Location locationA = new Location("location A");

        locationA.setLatitude(lat);
        locationA.setLongitude(lng);

        Location locationB = new Location("location B");

        locationB.setLatitude(dest_lat);
        locationB.setLongitude(dest_lng);

        // distanceTo gives metres, and dividing by 1000 gives kilometres, so 4870.5 m becomes
        // 4.8705 km.
        double distance = locationA.distanceTo(locationB) / 1000;
        String distance_temp=String.valueOf(distance);
        // Keeps the digits before the dot as whole kilometres, so 4.8705 becomes 4; the fraction
        // is dropped, not rounded.
        String[] parts=distance_temp.split("\\.");
        String str_whole_km= parts[0];/* \\. 'is use for dot*/
        int whole_km=Integer.parseInt(str_whole_km);

        // Fires when the truncated distance is below the row's alarm distance: with an alarm of 5
        // km, 4.87 km gives 4 and fires, while 5.2 km gives 5 and does not.
        if (whole_km < arrayList.get(i).getStr_alarm_dist())
        {
            // The in-memory list is not reloaded after this delete, so the remaining indices of
            // this pass still point at the same rows.
            sqlite.deleteDestData(arrayList.get(i).getId_dest_alarm());

            String destination_name=arrayList.get(i).getStation_name();
            int destination_distance=arrayList.get(i).getStr_alarm_dist();
            Uri notisound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

            Notification notification = null;

            // The notification is built only on API 16 and above, where Notification.Builder.build
            // exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                notification = new Notification.Builder(getApplicationContext())
                        .setContentTitle("IRCTC Rail Booking Online")
                        .setContentText(destination_name+" "+destination_distance+" km far.")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setSound(notisound)
                        .build();
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Each row has its own notification id, so alarms of the same fix all stay shown.
            notificationManager.notify(arrayList.get(i).getId_dest_alarm(), notification);
        }
        // Recurses only while i is below the last index; a list of 3 rows is walked as i = 0, 1,
        // 2.
        if (lenght-1 > i)
        {
            i=i+1;
            loop(lat,lng,i,arrayList);
        }
    }

    /**
     * Returns null because the service is started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
