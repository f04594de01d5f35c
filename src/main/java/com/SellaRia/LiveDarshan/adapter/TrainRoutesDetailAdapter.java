/*
 * Lists the trains returned for a route, one JSON object per row, showing name and number, times
 * with station codes, travel time, run days coloured by whether the train runs, and four class
 * labels. Each row's overflow icon opens a popup menu. The schedule item starts
 * TrainScheduleDeatilActivity with the whole route response. Each class item shows a progress
 * dialog and then requests seat availability through AQuery; a "200" response opens
 * SeatAvailibilityDetailsActivity, and any other result shows a snackbar. The train number,
 * station codes and names are adapter fields that each getView and each menu click overwrite, so
 * the menu handler re-reads them from its own row before building a request.
 */
package com.SellaRia.LiveDarshan.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.activity.SeatAvailibilityDetailsActivity;
import com.SellaRia.LiveDarshan.activity.TrainScheduleDeatilActivity;
import com.SellaRia.LiveDarshan.utility.Utility;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainRoutesDetailAdapter extends BaseAdapter {

    Context context;
    /**
     * One object per train, holding "from" and "to" objects (each with "name" and "code"), plus
     * "number", "name", "src_departure_time", "dest_arrival_time", "travel_time", and "days" and
     * "classes" arrays.
     */
    JSONArray jsonArray;
    /**
     * The full route response; it is passed unchanged as the "train_route_data" extra to both
     * activities started from here.
     */
    JSONObject jsonObject;
    LayoutInflater layoutInflater;
    /**
     * Inserted verbatim into the seat-check URL and forwarded as the "date" extra.
     */
    String date;
    /**
     * These four fields and the two name fields below hold values from the last row bound or
     * clicked, not from a fixed row.
     */
    String train_no = null;
    String str_source_place_code = null;
    String str_destination_place_code = null;
    String str_source_name = null;
    String str_destination_name = null;
    /**
     * Forwarded as the "source_destination" extra to both started activities.
     */
    String str_station_name;
    /**
     * Target for the snackbars shown when a seat request returns no usable data.
     */
    CoordinatorLayout coordinateLayout_train_routes_detail;
    /**
     * Created by callProgressDialog and dismissed in the request callback; each new call replaces
     * the reference.
     */
    ProgressDialog dialog;
    /**
     * Assigned on each menu click and used by serverCallForClasses, so a request can only be sent
     * after a click has set it.
     */
    AQuery aQuery;

    public TrainRoutesDetailAdapter(Context context, JSONArray jsonArray, JSONObject jsonObject, String date, String str_station_name,CoordinatorLayout coordinateLayout) {
        this.context=context;
        this.jsonArray=jsonArray;
        this.jsonObject=jsonObject;
        this.date=date;
        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.str_station_name=str_station_name;
        this.coordinateLayout_train_routes_detail=coordinateLayout;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Recycled rows keep their old text and colours until the code below overwrites them.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.adapter_train_route_detail, null);
        }

        ImageView imageView_overflow_menu=(ImageView)view.findViewById(R.id.overflow);
        TextView textView_train_name=(TextView)view.findViewById(R.id.txt_train_name);
        TextView textView_arraival_time=(TextView)view.findViewById(R.id.txt_arraival_time);
        TextView textView_depature_time=(TextView)view.findViewById(R.id.txt_depature_time);
        TextView textView_travel_time=(TextView)view.findViewById(R.id.txt_travel_time);

        TextView textView_Mon=(TextView)view.findViewById(R.id.txt_mon);
        TextView textView_Tue=(TextView)view.findViewById(R.id.txt_tue);
        TextView textView_Wed=(TextView)view.findViewById(R.id.txt_wed);
        TextView textView_Thu=(TextView)view.findViewById(R.id.txt_thu);
        TextView textView_Fri=(TextView)view.findViewById(R.id.txt_fri);
        TextView textView_Sat=(TextView)view.findViewById(R.id.txt_sat);
        TextView textView_Sun=(TextView)view.findViewById(R.id.txt_sun);

        TextView textView_classes_1A=(TextView)view.findViewById(R.id.txt_classes_1a);
        TextView textView_classes_2A=(TextView)view.findViewById(R.id.txt_classes_2A);
        TextView textView_classes_SL=(TextView)view.findViewById(R.id.txt_classes_SL);
        TextView textView_classes_3A=(TextView)view.findViewById(R.id.txt_classes_3A);

        try {

            // Writes the shared fields, so after a full scroll they hold the values of whichever
            // row was bound last.
            str_source_name=jsonArray.getJSONObject(i).getJSONObject("from").getString("name");
            str_destination_name=jsonArray.getJSONObject(i).getJSONObject("to").getString("name");
            str_source_place_code=jsonArray.getJSONObject(i).getJSONObject("from").getString("code");
            str_destination_place_code=jsonArray.getJSONObject(i).getJSONObject("to").getString("code");
            train_no=jsonArray.getJSONObject(i).getString("number");
            textView_train_name.setText(jsonArray.getJSONObject(i).getString("name")+" ("+train_no+")");
            // The view named for departure shows the destination arrival time followed by the
            // destination code, and the view named for arrival shows the source departure time
            // followed by the source code.
            textView_depature_time.setText(jsonArray.getJSONObject(i).getString("dest_arrival_time")+" "+str_destination_place_code);
            textView_travel_time.setText("Travel time - "+jsonArray.getJSONObject(i).getString("travel_time"));
            textView_arraival_time.setText(jsonArray.getJSONObject(i).getString("src_departure_time")+" "+str_source_place_code);


            // The days are read by fixed index, 0 through 6 as Monday to Sunday; an array with
            // fewer than seven entries throws JSONException, and the rest of the row is then left
            // unset.
            JSONArray run_day_array=jsonArray.getJSONObject(i).getJSONArray("days");
            String str_run_day_mon=run_day_array.getJSONObject(0).getString("runs");
            String str_run_day_tue=run_day_array.getJSONObject(1).getString("runs");
            String str_run_day_wed=run_day_array.getJSONObject(2).getString("runs");
            String str_run_day_thu=run_day_array.getJSONObject(3).getString("runs");
            String str_run_day_fri=run_day_array.getJSONObject(4).getString("runs");
            String str_run_day_sat=run_day_array.getJSONObject(5).getString("runs");
            String str_run_day_sun=run_day_array.getJSONObject(6).getString("runs");

            // Exactly "Y" colours the day green (#078668); any other value, including lowercase
            // "y", colours it red.
            if (str_run_day_mon.equals("Y")){
                textView_Mon.setTextColor(Color.parseColor("#078668"));
            }else {
                textView_Mon.setTextColor(Color.parseColor("#FF0000"));
            }

            if (str_run_day_tue.equals("Y")){
                textView_Tue.setTextColor(Color.parseColor("#078668"));
            }else {
                textView_Tue.setTextColor(Color.parseColor("#FF0000"));
            }

            if (str_run_day_wed.equals("Y")){
                textView_Wed.setTextColor(Color.parseColor("#078668"));
            }else {
                textView_Wed.setTextColor(Color.parseColor("#FF0000"));
            }

            if (str_run_day_thu.equals("Y")){
                textView_Thu.setTextColor(Color.parseColor("#078668"));
            }else {
                textView_Thu.setTextColor(Color.parseColor("#FF0000"));
            }

            if (str_run_day_fri.equals("Y")){
                textView_Fri.setTextColor(Color.parseColor("#078668"));
            }else {
                textView_Fri.setTextColor(Color.parseColor("#FF0000"));
            }

            if (str_run_day_sat.equals("Y")){
                textView_Sat.setTextColor(Color.parseColor("#078668"));
            }else {
                textView_Sat.setTextColor(Color.parseColor("#FF0000"));
            }

            if (str_run_day_sun.equals("Y")){
                textView_Sun.setTextColor(Color.parseColor("#078668"));
            }else {
                textView_Sun.setTextColor(Color.parseColor("#FF0000"));
            }

            // Classes are read by fixed positions: 0 for 1A, 2 for 2A, 1 for SL and 5 for 3A, so
            // the array needs at least six entries or this throws.
            JSONArray class_array=jsonArray.getJSONObject(i).getJSONArray("classes");
            String str_classes_1A=class_array.getJSONObject(0).getString("available");
            String str_classes_2A=class_array.getJSONObject(2).getString("available");
            String str_classes_SL=class_array.getJSONObject(1).getString("available");
            String str_classes_3A=class_array.getJSONObject(5).getString("available");

            // Both branches show the raw value, for example "1A : N"; only the background differs,
            // colorPrimary for "Y" and red otherwise.
            if (str_classes_1A.equals("Y")){
                textView_classes_1A.setText("1A : "+str_classes_1A);
                textView_classes_1A.setBackgroundResource(R.color.colorPrimary);
            }else {
                textView_classes_1A.setText("1A : "+str_classes_1A);
                textView_classes_1A.setBackgroundResource(R.color.red);
            }

            if (str_classes_2A.equals("Y")){
                textView_classes_2A.setText("2A : "+str_classes_2A);
                textView_classes_2A.setBackgroundResource(R.color.colorPrimary);
            }else {
                textView_classes_2A.setText("2A : "+str_classes_2A);
                textView_classes_2A.setBackgroundResource(R.color.red);
            }

            if (str_classes_3A.equals("Y")){
                textView_classes_3A.setText("3A : "+str_classes_3A);
                textView_classes_3A.setBackgroundResource(R.color.colorPrimary);
            }else {
                textView_classes_3A.setText("3A : "+str_classes_3A);
                textView_classes_3A.setBackgroundResource(R.color.red);
            }

            if (str_classes_SL.equals("Y")){
                textView_classes_SL.setText("SL : "+str_classes_SL);
                textView_classes_SL.setBackgroundResource(R.color.colorPrimary);
            }else {
                textView_classes_SL.setText("SL : "+str_classes_SL);
                textView_classes_SL.setBackgroundResource(R.color.red);
            }

        } catch (JSONException e) {
            // The exception is only logged; views set before the failure keep their new values,
            // and the rest keep what the recycled row held.
            e.printStackTrace();
        }


        // A new listener is attached on every bind, replacing the old one, so the captured
        // position always matches this row.
        imageView_overflow_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, view, Gravity.CENTER);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_seat_overflow, popup.getMenu());
                // The row position is handed to the listener so the click acts on this row's
                // train, whatever the shared fields currently hold.
                popup.setOnMenuItemClickListener(new MyMenuItemClickListener(i));
                popup.show();

            }
        });
        return view;
    }

    /**
     * Inner class, so it reads and writes the adapter's fields and starts activities through the
     * adapter's context.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        int i=0;
        public MyMenuItemClickListener(int i) {
            this.i=i;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            String url;
            // A new AQuery is stored in the field on every click, before any request can be made
            // with it.
            aQuery=new AQuery(context);
            try {
                // Refreshes the shared fields from the clicked row, because binding other rows may
                // have overwritten them since this row was drawn; if parsing fails, they keep
                // their previous values.
                train_no=jsonArray.getJSONObject(i).getString("number");
                str_source_place_code=jsonArray.getJSONObject(i).getJSONObject("from").getString("code");
                str_destination_place_code=jsonArray.getJSONObject(i).getJSONObject("to").getString("code");
                str_source_name=jsonArray.getJSONObject(i).getJSONObject("from").getString("name");
                str_destination_name=jsonArray.getJSONObject(i).getJSONObject("to").getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            switch (menuItem.getItemId()) {
                case R.id.view_schedule:
                    Intent intent=new Intent(context, TrainScheduleDeatilActivity.class);
                    try {
                        intent.putExtra("train_no",jsonArray.getJSONObject(i).getString("number"));
                        intent.putExtra("train_name",jsonArray.getJSONObject(i).getString("name"));
                        intent.putExtra("train_route_data",jsonObject.toString());
                        // Sent as a string here, while the seat-availability path sends
                        // "which_activity" as boolean false.
                        intent.putExtra("which_activity","search_train_details");
                        intent.putExtra("source_destination",str_station_name);
                        intent.putExtra("date",date);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(intent);
                    break;
                // The four class cases build the same seat-check URL and differ only in the class
                // segment (1A, 2A, 3A or SL); the quota is fixed at GN, and the key comes from a
                // string resource.
                case R.id.first_ac:
                    // The dialog must be shown before the request, because the callback dismisses
                    // it on every path that has a response object or a null result.
                    callProgressDialog();
                    url="http://api.railwayapi.com/check_seat/train/"+train_no+"/source/"+str_source_place_code+"/dest/"+str_destination_place_code+"/date/"+date+"/class/1A/quota/GN/apikey/"+context.getResources().getString(R.string.railway_api_key)+"/";
                    serverCallForClasses(url,i);
                    break;
                case R.id.second_ac:
                    callProgressDialog();
                    url="http://api.railwayapi.com/check_seat/train/"+train_no+"/source/"+str_source_place_code+"/dest/"+str_destination_place_code+"/date/"+date+"/class/2A/quota/GN/apikey/"+context.getResources().getString(R.string.railway_api_key)+"/";
                    serverCallForClasses(url,i);
                    break;
                case R.id.third_ac:
                    callProgressDialog();
                    url="http://api.railwayapi.com/check_seat/train/"+train_no+"/source/"+str_source_place_code+"/dest/"+str_destination_place_code+"/date/"+date+"/class/3A/quota/GN/apikey/"+context.getResources().getString(R.string.railway_api_key)+"/";
                    serverCallForClasses(url,i);
                    break;
                case R.id.sleeper_class:
                    callProgressDialog();
                    url="http://api.railwayapi.com/check_seat/train/"+train_no+"/source/"+str_source_place_code+"/dest/"+str_destination_place_code+"/date/"+date+"/class/SL/quota/GN/apikey/"+context.getResources().getString(R.string.railway_api_key)+"/";
                    serverCallForClasses(url,i);
                    break;
                default:
                    break;
            }
            // Returns false, reporting the click as not consumed to the popup menu.
            return false;
        }
    }


    /**
     * Sends an asynchronous request for a JSON object and, when it returns, either opens the
     * seat-availability screen for row i or shows a snackbar.
     */
    private void serverCallForClasses(String url, final int i){

        // The train number is copied when the request starts, but the source and destination names
        // are read from the shared fields when the response arrives.
        final String tra_no=train_no;
        AjaxCallback<JSONObject> json = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // A null object means no JSON came back; the dialog is dismissed and the same
                // snackbar is shown as for a non-200 code.
                if(json!=null){
                    dialog.dismiss();
                    try {
                        // response_code is compared as the string "200"; if the key is missing,
                        // getString throws after the dialog is already dismissed, and only a stack
                        // trace is logged.
                        if (json.getString("response_code").equals("200")){

                            Intent intent=new Intent(context, SeatAvailibilityDetailsActivity.class);
                            intent.putExtra("seat_availibility_data",json.toString());
                            // The train name is read from the array using the captured position
                            // rather than from a shared field.
                            intent.putExtra("train_name",jsonArray.getJSONObject(i).getString("name"));
                            intent.putExtra("train_no",tra_no);
                            intent.putExtra("source_name",str_source_name);
                            intent.putExtra("destination_name",str_destination_name);
                            intent.putExtra("which_activity",false);
                            intent.putExtra("train_route_data",jsonObject.toString());
                            intent.putExtra("source_destination",str_station_name);
                            intent.putExtra("date",date);
                            context.startActivity(intent);

                        }else{
                            Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_routes_detail,"No Data Regarding This request.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    dialog.dismiss();
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_routes_detail,"No Data Regarding This request.");
                }
            }
        };
        // Relies on aQuery having been set by onMenuItemClick just before this call.
        aQuery.ajax(url, JSONObject.class, json);
    }


    /**
     * Shows an indeterminate spinner with "Loading.." that does not close on an outside touch;
     * each call creates a new dialog and overwrites the field.
     */
    public void callProgressDialog(){
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
