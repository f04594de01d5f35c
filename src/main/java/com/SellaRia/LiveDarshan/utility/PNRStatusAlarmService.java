/*
 * Polls a railway API for the saved PNRs and notifies when a PNR's current status differs from the
 * stored one. onStart schedules a repeating AlarmManager wake-up that restarts this service, and
 * it runs a pass unless a request is still pending. A pass handles one check_pnr_status row per
 * step, indexed by the static counter. Rows flagged "Y" send one asynchronous request, and its
 * callback stores any new status, notifies and moves on; other rows are stepped over at once.
 * After the last row, counter returns to 0 and the pass ends. Every start shares counter and
 * requestPending.
 */
package com.SellaRia.LiveDarshan.utility;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.model.PNRStatusAlarmGetterSetter;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PNRStatusAlarmService extends Service
{
    public static final String BROADCAST_ACTION = "Hello World";
    /**
     * Index of the row a pass has reached; it persists across starts and callbacks, so a pass
     * resumes where it stopped, and it is reset to 0 after the last row.
     */
    public static int counter = 0;
    /** True while a pass waits for an answer, so a repeated start does not run a second pass. */
    public static boolean requestPending = false;
    Intent intent;
    ArrayList<PNRStatusAlarmGetterSetter> pnrStatusAlarmGetterSetterArrayList;
    AQuery aQuery;
    Sqlite sqlite;

    public void onCreate()
    {
        super.onCreate();
        intent = new Intent(BROADCAST_ACTION);
    }

    /**
     * Reloads every row on each step, then handles the row at counter. Steps chain by recursion
     * for unflagged rows and through the request callback for flagged ones, so at most one request
     * is outstanding per pass. With no rows it does nothing and leaves counter unchanged.
     */
    private void serverCallForCheckPNRStatus()
    {
        Log.d("TEST","test");
        aQuery = new AQuery(getApplicationContext());

        sqlite = new Sqlite(getApplicationContext());
        pnrStatusAlarmGetterSetterArrayList=sqlite.fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status");

        if (pnrStatusAlarmGetterSetterArrayList.size()>0)
        {
            // Number and saved status are captured as finals, so the callback compares against the
            // status as it was when the request was sent.
            final String str_pnr_no=pnrStatusAlarmGetterSetterArrayList.get(counter).getPnr_status_no();
            final String str_saved_status=pnrStatusAlarmGetterSetterArrayList.get(counter).getCurrent_status();

            // A row whose flag is not "Y" sends no request and is passed over like a checked row.
            if (pnrStatusAlarmGetterSetterArrayList.get(counter).getPnr_status_alarm().equals("Y"))
            {
                // Row count at request time; the callback uses it to decide whether another row
                // follows.
                final int lenght=pnrStatusAlarmGetterSetterArrayList.size();

                // The URL embeds the PNR number and the API key read from string resources.
                String url="http://api.railwayapi.com/pnr_status/pnr/"+str_pnr_no+"/apikey/"+getResources().getString(R.string.railway_api_key)+"/";

                AjaxCallback<JSONObject> cb= new AjaxCallback<JSONObject>()
                {
                    @Override
                    public void callback(String url,JSONObject object, AjaxStatus status)
                    {
                        // Cleared before any parsing, so the flag drops whichever branch follows.
                        requestPending=false;
                        try
                        {
                            // A failed request gives no object; it is passed over like an answer
                            // without passengers.
                            if (object == null)
                            {
                                throw new JSONException("No answer for PNR "+str_pnr_no);
                            }
                            // getJSONArray and getJSONObject(0) throw JSONException when
                            // passengers is missing or empty, which leads to the catch; only the
                            // first passenger's status is compared.
                            JSONArray array = object.getJSONArray("passengers");
                            JSONObject passenger=array.getJSONObject(0);

                            String str_new_status=passenger.getString("current_status");

                            // Unchanged status: nothing is written or shown, and only the counter
                            // advances.
                            if (str_new_status.equals(str_saved_status))
                            {
                                // Example with 3 rows: at counter 2 the test 3-1 > 2 is false, so
                                // counter resets to 0 and the pass stops until the next start.
                                if (lenght-1 > counter)
                                {
                                    counter++;
                                    serverCallForCheckPNRStatus();
                                }
                                else
                                {
                                    counter=0;
                                }
                            }
                            else
                            {
                                // Stores the new status first, so the next pass compares against
                                // it and notifies only on a further change.
                                sqlite.updatePNRCurrentStatus(pnrStatusAlarmGetterSetterArrayList.get(counter).getPnr_status_id(),str_new_status);

                                Uri notisound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

                                Notification notification = null;

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                {
                                    notification = new Notification.Builder(getApplicationContext())
                                            .setContentTitle("PNR Status")
                                            .setContentText("Status of PNR  "+pnrStatusAlarmGetterSetterArrayList.get(counter).getPnr_status_no()+" has been updated.")
                                            .setSmallIcon(R.mipmap.ic_launcher)
                                            .setSound(notisound)
                                            .build();
                                }

                                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                // Id 0 serves every PNR, so a newer update replaces the one shown.
                                // AppLocationService uses its rows' ids, which start at 1.
                                notificationManager.notify(0, notification);

                                if (lenght-1 > counter)
                                {
                                    counter++;
                                    serverCallForCheckPNRStatus();
                                }
                                else
                                {
                                    counter=0;
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            // Parse failures and missing answers advance exactly like a checked
                            // row, so one bad PNR does not halt the pass.
                            e.printStackTrace();
                            if (lenght-1 > counter)
                            {
                                counter++;
                                serverCallForCheckPNRStatus();
                            }
                            else
                            {
                                counter=0;
                            }
                        }
                    }
                };
                // Set before the call and cleared in the callback, so onStart skips a new pass
                // while this answer is outstanding.
                requestPending=true;
                aQuery.ajax(url, JSONObject.class,cb);
            }
            else if (pnrStatusAlarmGetterSetterArrayList.size()-1 > counter)
            {
                counter++;
                serverCallForCheckPNRStatus();
            }
            else
            {
                counter=0;
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        // The same service intent and request code 1 yield the same PendingIntent on every start,
        // and setRepeating replaces any alarm already set for it, so only one schedule exists.
        Intent myIntent=new Intent(PNRStatusAlarmService.this,PNRStatusAlarmService.class);
        PendingIntent pendingIntent=PendingIntent.getService(getApplicationContext(),1,myIntent,0);
        AlarmManager alarmManager=(AlarmManager)getSystemService(ALARM_SERVICE);

        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device;
        // the first trigger is now, and the interval is 50 milliseconds.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime(),50,pendingIntent);

        // Each start also runs a pass immediately, from the current counter, unless a pass is
        // still waiting for an answer.
        if (!requestPending)
        {
            serverCallForCheckPNRStatus();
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
