/*
 * Displays trains at a station, one row per JSON object in the array handed to the constructor.
 * getView copies six string fields from each object into six text views without formatting: the
 * name, the scheduled and actual arrival and departure times, and the departure delay. Rows are
 * inflated only when no recycled view is given, and the strings are refreshed on every call.
 */
package com.SellaRia.LiveDarshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;

import org.json.JSONArray;
import org.json.JSONException;

public class LiveStationInfoAdapter extends BaseAdapter{

    Context context;
    JSONArray jsonArray;

    LayoutInflater layoutInflater;

    public LiveStationInfoAdapter(Context context, JSONArray jsonArray){

        super();
        this.context=context;
        this.jsonArray=jsonArray;

        layoutInflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the index rather than the JSON object.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.adapter_live_station_info_child, null);
        }

        TextView txt_train_name=(TextView) convertView.findViewById(R.id.txt_train_name);
        TextView txt_sched_arr_time=(TextView) convertView.findViewById(R.id.txt_sched_arr_time);
        TextView txt_est_arr_time=(TextView) convertView.findViewById(R.id.txt_est_arr_time);
        TextView txt_sched_dept_time=(TextView) convertView.findViewById(R.id.txt_sched_dept_time);
        TextView txt_east_dept_time=(TextView) convertView.findViewById(R.id.txt_east_dept_time);
        TextView txt_delay=(TextView) convertView.findViewById(R.id.txt_delay);

        // Fields are set in order, so a missing key leaves that field and every later one
        // unchanged in this row; the exception is only printed.
        try {
            txt_train_name.setText(jsonArray.getJSONObject(position).getString("name"));
            txt_sched_arr_time.setText(jsonArray.getJSONObject(position).getString("scharr"));
            txt_est_arr_time.setText(jsonArray.getJSONObject(position).getString("actarr"));
            txt_sched_dept_time.setText(jsonArray.getJSONObject(position).getString("schdep"));
            txt_east_dept_time.setText(jsonArray.getJSONObject(position).getString("actdep"));
            // Only the departure delay is shown; no arrival delay key is read.
            txt_delay.setText(jsonArray.getJSONObject(position).getString("delaydep"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
