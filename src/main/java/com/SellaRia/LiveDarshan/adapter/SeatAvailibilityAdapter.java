/*
 * Lists seat availability by date. Each object in the JSONArray becomes a row with its "status"
 * and "date" strings, read again in getView every time the row is bound.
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

public class SeatAvailibilityAdapter extends BaseAdapter{

    Context context;
    JSONArray array_seat_avail;

    LayoutInflater layoutInflater;

    public SeatAvailibilityAdapter(Context context, JSONArray array_seat_avail) {
        this.context = context;
        this.array_seat_avail=array_seat_avail;
        this.layoutInflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return array_seat_avail.length();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int i) {
        // Returns 0 for every index, so callers cannot get the row from here and must index
        // array_seat_avail themselves.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled row keeps its layout and just gets new
        // text.
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.adapter_seat_availibility_child, null);
        }
        TextView txt_status=(TextView) convertView.findViewById(R.id.txt_status);
        TextView txt_date=(TextView) convertView.findViewById(R.id.txt_date);

        // Status is set before date, so if "status" is missing neither field of this row is
        // updated.
        try {
            txt_status.setText(array_seat_avail.getJSONObject(position).getString("status"));
            txt_date.setText(array_seat_avail.getJSONObject(position).getString("date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
