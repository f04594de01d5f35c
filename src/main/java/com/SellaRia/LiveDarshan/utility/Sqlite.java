/*
 * Stores the two alarm lists in SQLite and turns their rows into model objects for the two
 * background services. AppLocationService reads dest_places and deletes a row once its alarm
 * fires. PNRStatusAlarmService reads check_pnr_status and writes back each changed status. The
 * insert methods and the status update pass values as bound arguments, while ids are written into
 * the SQL text. The fetch methods run whatever query they are given and read columns by name, so
 * the query must return those named columns.
 */
package com.SellaRia.LiveDarshan.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.SellaRia.LiveDarshan.model.DestPlacesApiGetterSetter;
import com.SellaRia.LiveDarshan.model.PNRStatusAlarmGetterSetter;

import java.util.ArrayList;

/**
 * Helper for the destination_alarm database. It has two tables: dest_places for distance alarms
 * and check_pnr_status for PNR polling. Each method opens its own helper and writable database,
 * and closes it when done.
 */
public class Sqlite extends SQLiteOpenHelper
{
    public static final String DATABASE_PATH="/data/data/com.ictcticketbookingonline.app/databases/";
    private static final String DATABASE_NAME="destination_alarm";
    /**
     * onUpgrade does nothing, so raising this number would leave the existing tables and data on
     * installed copies as they are.
     */
    public static final int DATABASE_VERSION=1;
    private static final String DATABASE_TABLE_DESTINATION_ALARM="dest_places";
    private static final String DESTINATION_ID="dest_id";
    private static final String DESTINATION_NAME="dest_name";
    private static final String DESTINATION_LAT="lat";
    private static final String DESTINATION_LONG="lng";
    private static final String DESTINATION_ALARM_DISTANCE="dest_alarm_distance";

    private static final String DATABASE_TABLE_CHECK_PNR_STATUS="check_pnr_status";
    private static final String PNR_STATUS_ID="pnr_status_id";
    private static final String PNR_STATUS_ALARM="pnr_status_alarm";
    private static final String PNR_STATUS_TRAIN_NAME="pnr_status_train_name";
    private static final String PNR_STATUS_DOJ="pnr_status_doj";
    private static final String PNR_STATUS_NO="pnr_status_no";
    private static final String PNR_STATUS_CURERENT_STATUS="pnr_status_current_status";

    /**
     * Kept so that each method can open its own helper on the same database.
     */
    Context context;
    public Sqlite(Context context)
    {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        this.context=context;
    }

    /**
     * Runs when the database file is first created; IF NOT EXISTS makes the statements do nothing
     * if the tables are already there.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        // dest_id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out. lat
        // and lng are TEXT that AppLocationService parses with Double.parseDouble. The alarm
        // distance is an integer compared with whole kilometres.
        String query1 = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_DESTINATION_ALARM + "(" + DESTINATION_ID + " INTEGER PRIMARY KEY," + DESTINATION_NAME + " TEXT ," +DESTINATION_LAT +" TEXT ,"+DESTINATION_LONG +" TEXT ,"+DESTINATION_ALARM_DISTANCE +" INTEGER )";
        sqLiteDatabase.execSQL(query1);

        // pnr_status_id is likewise assigned on insert; the flag and the current status are free
        // text compared by the poller.
        String query2 = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_CHECK_PNR_STATUS + "(" + PNR_STATUS_ID + " INTEGER PRIMARY KEY," + PNR_STATUS_ALARM + " TEXT ," +PNR_STATUS_TRAIN_NAME + " TEXT ,"+PNR_STATUS_DOJ +" TEXT ,"+PNR_STATUS_NO +" TEXT ,"+PNR_STATUS_CURERENT_STATUS +" TEXT )";
        sqLiteDatabase.execSQL(query2);
    }

    public void insertDestData(String dest_name,int dis_for_alarm,String lat,String lng)
    {
        Sqlite helper = new Sqlite(context);
        SQLiteDatabase database = helper.getWritableDatabase();

        // Bound values must follow the column list order: name, distance, lat, lng.
        database.execSQL("INSERT INTO "+DATABASE_TABLE_DESTINATION_ALARM+"("+DESTINATION_NAME+","+DESTINATION_ALARM_DISTANCE+","+DESTINATION_LAT+","+DESTINATION_LONG+") VALUES (?,?,?,?)", new Object[]{dest_name,dis_for_alarm,lat,lng});
        helper.close();
    }

    public void insertPNRStatusAlarmData(String str_alarm,String str_train_name,String str_doj,String str_pnr,String str_current_status)
    {
        Sqlite helper = new Sqlite(context);
        SQLiteDatabase database = helper.getWritableDatabase();

        // Each new row stores its flag and its status at save time, which the poller later
        // compares with the API answer.
        database.execSQL("INSERT INTO "+DATABASE_TABLE_CHECK_PNR_STATUS+"("+PNR_STATUS_ALARM+","+PNR_STATUS_TRAIN_NAME+","+PNR_STATUS_DOJ+","+PNR_STATUS_NO+","+PNR_STATUS_CURERENT_STATUS+") VALUES (?,?,?,?,?)", new Object[]{str_alarm,str_train_name,str_doj,str_pnr,str_current_status});
        helper.close();
    }

    /**
     * Returns an empty list, not null, when the query yields no rows; both services check the size
     * before indexing.
     */
    public ArrayList<DestPlacesApiGetterSetter> fetchDestData(String query)
    {
        Sqlite helper = new Sqlite(context);
        SQLiteDatabase database = helper.getWritableDatabase();

        ArrayList<DestPlacesApiGetterSetter> arrayList = new ArrayList<DestPlacesApiGetterSetter>();
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst())
        {
            do
            {
                DestPlacesApiGetterSetter destPlacesApiGetterSetter = new DestPlacesApiGetterSetter();

                // Columns are looked up by name, so SELECT * works whatever the column order.
                int id_dest_alarm=cursor.getInt(cursor.getColumnIndex(DESTINATION_ID));
                String str_dest_name=cursor.getString(cursor.getColumnIndex(DESTINATION_NAME));
                int str_dest_dis=cursor.getInt(cursor.getColumnIndex(DESTINATION_ALARM_DISTANCE));

                String str_lat=cursor.getString(cursor.getColumnIndex(DESTINATION_LAT));
                String str_lng=cursor.getString(cursor.getColumnIndex(DESTINATION_LONG));

                destPlacesApiGetterSetter.setId_dest_alarm(id_dest_alarm);
                destPlacesApiGetterSetter.setStation_name(str_dest_name);
                destPlacesApiGetterSetter.setLat(str_lat);
                destPlacesApiGetterSetter.setLng(str_lng);
                destPlacesApiGetterSetter.setStr_alarm_dist(str_dest_dis);

                arrayList.add(destPlacesApiGetterSetter);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        helper.close();
        return arrayList;
    }

    public ArrayList<PNRStatusAlarmGetterSetter> fetchPNRStatusAlarmData(String query)
    {
        Sqlite helper = new Sqlite(context);
        SQLiteDatabase database = helper.getWritableDatabase();

        ArrayList<PNRStatusAlarmGetterSetter> arrayList = new ArrayList<>();
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst())
        {
            do
            {
                PNRStatusAlarmGetterSetter pnrStatusAlarmGetterSetter = new PNRStatusAlarmGetterSetter();

                int pnr_status_id=cursor.getInt(cursor.getColumnIndex(PNR_STATUS_ID));
                String alarm=cursor.getString(cursor.getColumnIndex(PNR_STATUS_ALARM));
                String pnr_no=cursor.getString(cursor.getColumnIndex(PNR_STATUS_NO));
                String train_name=cursor.getString(cursor.getColumnIndex(PNR_STATUS_TRAIN_NAME));
                String doj=cursor.getString(cursor.getColumnIndex(PNR_STATUS_DOJ));
                String current_status=cursor.getString(cursor.getColumnIndex(PNR_STATUS_CURERENT_STATUS));

                pnrStatusAlarmGetterSetter.setPnr_status_id(pnr_status_id);
                pnrStatusAlarmGetterSetter.setPnr_status_alarm(alarm);
                pnrStatusAlarmGetterSetter.setPnr_status_no(pnr_no);
                pnrStatusAlarmGetterSetter.setTrain_name(train_name);
                pnrStatusAlarmGetterSetter.setDoj(doj);
                pnrStatusAlarmGetterSetter.setCurrent_status(current_status);

                arrayList.add(pnrStatusAlarmGetterSetter);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        helper.close();
        return arrayList;
    }

    /**
     * Deletes the row with this id; AppLocationService calls it as an alarm fires, so that
     * destination is not checked again.
     */
    public void deleteDestData(Integer dest_id)
    {
        Sqlite sqlite = new Sqlite(context);
        SQLiteDatabase sqLiteDatabase = sqlite.getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM " + DATABASE_TABLE_DESTINATION_ALARM + " WHERE " + DESTINATION_ID + "='" + dest_id + "'");
        sqlite.close();
    }

    /**
     * Changes only the current status column; errors are printed and swallowed, so the caller
     * carries on and still shows its notification.
     */
    public void updatePNRCurrentStatus(final Integer pnr_status_id,String current_status) {
        Sqlite sqlite = new Sqlite(context);
        SQLiteDatabase sqLiteDatabase = sqlite.getWritableDatabase();

        String updateQuery = "UPDATE "+DATABASE_TABLE_CHECK_PNR_STATUS+" SET "+PNR_STATUS_CURERENT_STATUS+" = ?  WHERE "+ PNR_STATUS_ID+" LIKE  \"" + pnr_status_id + "\"";
        try
        {
            sqLiteDatabase.execSQL(updateQuery, new Object[]{current_status});
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        sqlite.close();
    }

    /**
     * Sets the flag that the poller tests against "Y" to decide whether a row is requested.
     */
    public void updatePNRAlarm(final Integer pnr_status_id,String alarm)
    {
        Sqlite dbHelper = new Sqlite(context);

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(PNR_STATUS_ALARM, alarm);

        // The where clause has the id joined in, with no bound arguments.
        database.update(DATABASE_TABLE_CHECK_PNR_STATUS, contentValues, PNR_STATUS_ID + " = "+ pnr_status_id, null);
        dbHelper.close();
    }

    /**
     * Removes one PNR row; the poller reloads the rows on every step, so its next step no longer
     * sees this one.
     */
    public void deletePNRStatusData(Integer pnr_status_id)
    {
        Sqlite sqlite = new Sqlite(context);
        SQLiteDatabase sqLiteDatabase = sqlite.getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM " + DATABASE_TABLE_CHECK_PNR_STATUS + " WHERE " + PNR_STATUS_ID + "='" + pnr_status_id + "'");
        sqlite.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1)
    {

    }
}
