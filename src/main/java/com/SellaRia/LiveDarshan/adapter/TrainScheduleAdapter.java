/*
 * Binds a JSON array of stops to a list. getCount gives the array length, and getView fills each
 * row's six text views from the object at that index. It reads the keys "fullname", "scharr",
 * "schdep", "distance", "day" and "halt", and adds " km" and " min" to two of them.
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

public class TrainScheduleAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    JSONArray jsonArray;

    public TrainScheduleAdapter(Context context,JSONArray jsonArray) {

        this.context = context;
        this.jsonArray = jsonArray;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the JSON object, so callers needing row data must index
        // the array themselves.
        return position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list has no recycled row to reuse; the six views are looked up
        // again on every call.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_train_schedule_child, null);
        }

        TextView txt_station_name = (TextView) convertView.findViewById(R.id.txt_station_name);
        TextView txt_train_arr_time = (TextView) convertView.findViewById(R.id.txt_train_arr_time);
        TextView txt_dep_time = (TextView)convertView.findViewById(R.id.txt_dep_time);
        TextView txt_distance = (TextView)convertView.findViewById(R.id.txt_distance);
        TextView txt_days = (TextView)convertView.findViewById(R.id.txt_days);
        TextView txt_halt = (TextView)convertView.findViewById(R.id.txt_halt);
        // A missing key throws at that field. Fields set before it keep their new text, and the
        // later views keep whatever text the row already had.
        try {
            txt_station_name.setText(jsonArray.getJSONObject(position).getString("fullname"));
            txt_train_arr_time.setText(jsonArray.getJSONObject(position).getString("scharr"));
            txt_dep_time.setText(jsonArray.getJSONObject(position).getString("schdep"));
            // A "distance" of "120" shows as "120 km"; "halt" likewise gets " min".
            txt_distance.setText(jsonArray.getJSONObject(position).getString("distance")+" km");
            txt_days.setText(jsonArray.getJSONObject(position).getString("day"));
            txt_halt.setText(jsonArray.getJSONObject(position).getString("halt")+" min");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

}
