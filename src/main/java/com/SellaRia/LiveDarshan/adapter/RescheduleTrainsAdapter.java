/*
 * Lists rescheduled trains, one row per JSON object in the array passed in. Each object supplies
 * top-level "number", "name", "time_diff" and "rescheduled_time" strings. Nested "from" and "to"
 * objects give the source and destination through their "name" key. getView inflates a row only
 * when no recycled view is given, then copies these six values into text views.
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

public class RescheduleTrainsAdapter extends BaseAdapter{

    Context context;
    /**
     * Read by index in getView; this class never adds to or removes from it.
     */
    JSONArray rescheduletrains_array;

    LayoutInflater layoutInflater;

    public RescheduleTrainsAdapter(Context context,
                               JSONArray rescheduletrains_array){

        super();
        this.context=context;
        this.rescheduletrains_array=rescheduletrains_array;

        layoutInflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return rescheduletrains_array.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the JSON entry.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.adapter_rescheduled_trains_child, null);
        }

        TextView txtTrainNo=(TextView) convertView.findViewById(R.id.txt_train_no);
        TextView txtTrainName=(TextView) convertView.findViewById(R.id.txt_train_name);
        TextView txtSource=(TextView) convertView.findViewById(R.id.txt_source);
        TextView txtDest=(TextView) convertView.findViewById(R.id.txt_dest);
        TextView txtRescheduleBy=(TextView) convertView.findViewById(R.id.txt_reschedule_by);
        TextView txtRescheduleTime=(TextView) convertView.findViewById(R.id.txt_reschedule_time);

        // The fields are filled top to bottom. A missing nested "from" object, for instance, stops
        // the fill before the destination and reschedule values are set, and the JSONException is
        // only printed.
        try {
            txtTrainNo.setText(rescheduletrains_array.getJSONObject(position).getString("number"));
            txtTrainName.setText(rescheduletrains_array.getJSONObject(position).getString("name"));
            txtSource.setText(rescheduletrains_array.getJSONObject(position).getJSONObject("from").getString("name"));
            txtDest.setText(rescheduletrains_array.getJSONObject(position).getJSONObject("to").getString("name"));
            // time_diff is shown as received, with no unit appended.
            txtRescheduleBy.setText(rescheduletrains_array.getJSONObject(position).getString("time_diff"));
            txtRescheduleTime.setText(rescheduletrains_array.getJSONObject(position).getString("rescheduled_time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
