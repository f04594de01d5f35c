/*
 * Shows one row per passenger of a PNR from the JSONArray given to the constructor. Each row holds
 * the passenger number, booking status and current status strings from that passenger's object.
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

public class PnrStatusAdapter extends BaseAdapter{

    Context context;
    JSONArray passengers;


    LayoutInflater inflater;

    public PnrStatusAdapter(Context context, JSONArray passengers) {
        this.context = context;
        this.passengers=passengers;
        this.inflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return passengers.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns null; getView reads rows from passengers by index instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view skips inflation; all three texts are overwritten below.
        if (view == null) {
            view = inflater.inflate(
                    R.layout.adapter_pnr_status_child, null);
        }

        TextView srNo=(TextView) view.findViewById(R.id.txt_sr_no);
        TextView bookingStatus=(TextView) view.findViewById(R.id.txt_booking_status);
        TextView currentStatus=(TextView) view.findViewById(R.id.txt_current_status);

        // A JSONException from any of the three keys is printed and leaves the remaining fields of
        // the row as they were.
        try {
            srNo.setText(passengers.getJSONObject(i).getString("no"));
            bookingStatus.setText(passengers.getJSONObject(i).getString("booking_status"));
            currentStatus.setText(passengers.getJSONObject(i).getString("current_status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
