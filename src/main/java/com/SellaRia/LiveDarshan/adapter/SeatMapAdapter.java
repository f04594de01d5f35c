/*
 * Pairs two string arrays index by index to list seat type codes beside their full names. The row
 * count comes from items_seatMapShortType alone. items_seatMapType therefore needs at least as
 * many entries, or getView throws ArrayIndexOutOfBoundsException.
 */
package com.SellaRia.LiveDarshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.activity.SeatMapActivity;

public class SeatMapAdapter extends BaseAdapter {
    Context context;
    String[] items_seatMapShortType, items_seatMapType;


    LayoutInflater layoutInflater;

    /**
     * Takes a SeatMapActivity rather than any Context, so it can only be built from that screen;
     * the activity is stored as the Context used for the inflater.
     */
    public SeatMapAdapter(SeatMapActivity context, String[] items_seatMapShortType, String[] items_seatMapType) {
        this.context=context;
        this.items_seatMapShortType=items_seatMapShortType;
        this.items_seatMapType=items_seatMapType;
        layoutInflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items_seatMapShortType.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=layoutInflater.inflate(R.layout.adapter_seat_map_child,null);
        }

        TextView textView=(TextView)convertView.findViewById(R.id.txt_seat_type_short);
        TextView textView1=(TextView)convertView.findViewById(R.id.txt_seat_type);
        // Position 0, for example, shows items_seatMapShortType[0] next to items_seatMapType[0].
        textView.setText(items_seatMapShortType[position]);
        textView1.setText(items_seatMapType[position]);

      return convertView;
    }

}
